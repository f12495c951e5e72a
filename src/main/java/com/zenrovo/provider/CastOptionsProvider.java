/*
 * Supplies the Cast framework's options: the receiver application id is read from the app_name
 * string resource, and one custom message namespace is declared as supported.
 */
package com.zenrovo.provider;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.zenrovo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides Cast options for the {@link com.google.android.gms.cast.framework.CastContext}.
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * Namespace for custom Cast messages; it is the only entry in the supported list built below.
     */
    public static final String CUSTOM_NAMESPACE = "urn:x-cast:custom_namespace";

    @Override
    public CastOptions getCastOptions(Context context) {

        List<String> supportedNamespaces = new ArrayList<>();
        supportedNamespaces.add(CUSTOM_NAMESPACE);

        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.app_name))
                .setSupportedNamespaces(supportedNamespaces)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here means no session providers are added beyond the framework's own.
        return null;
    }
}
