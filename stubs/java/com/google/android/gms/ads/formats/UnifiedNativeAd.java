// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served here): a loaded native ad carrying
// one video (made by the stand-in AdLoader).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {

    public abstract MediaContent getMediaContent();

    public abstract VideoController getVideoController();

    /** Releases the ad; its video stops and reports nothing more. */
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
