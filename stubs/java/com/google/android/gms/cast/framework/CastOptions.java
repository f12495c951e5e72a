// Stand-in for the Cast framework's CastOptions (not served here): the receiver application id
// and the supported namespaces an OptionsProvider gives.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub keeps only the receiver application id and the namespaces; the real CastOptions holds
 * more settings, such as launch and media options.
 */
public class CastOptions {

    private final String receiverApplicationId;
    private final List<String> supportedNamespaces;

    private CastOptions(String receiverApplicationId, List<String> supportedNamespaces) {
        this.receiverApplicationId = receiverApplicationId;
        this.supportedNamespaces = supportedNamespaces;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public List<String> getSupportedNamespaces() {
        return supportedNamespaces;
    }

    public static final class Builder {
        private String receiverApplicationId;
        private List<String> supportedNamespaces = new ArrayList<>();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setSupportedNamespaces(List<String> supportedNamespaces) {
            this.supportedNamespaces = new ArrayList<>(supportedNamespaces);
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId, Collections.unmodifiableList(supportedNamespaces));
        }
    }
}
