// Stand-in for Google Mobile Ads' VideoOptions (not served here). The stand-in's ad video has no
// sound, so starting it muted changes nothing.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
