// Stand-in for Google Mobile Ads' AdLoader (not served here): loadAd() hands a native video ad to
// the native-ad listener, then calls the AdListener's onAdLoaded, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * In this stub every load succeeds with one native video ad posted to the main looper, and the ad
 * unit id, request and options are ignored; the real loader fetches an ad over the network and may
 * call onAdFailedToLoad.
 */
public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onUnifiedNativeAdLoaded(new LoadedNativeAd(new VideoController()));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** The stand-in's only native ad is one silent video, which no option changes. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class LoadedNativeAd extends UnifiedNativeAd {
        private final MediaContent mediaContent;

        LoadedNativeAd(VideoController videoController) {
            this.mediaContent = new MediaContent(videoController);
        }

        @Override
        public MediaContent getMediaContent() {
            return mediaContent;
        }

        @Override
        public VideoController getVideoController() {
            return mediaContent.getVideoController();
        }

        @Override
        public void destroy() {
            mediaContent.getVideoController().release();
        }
    }
}
