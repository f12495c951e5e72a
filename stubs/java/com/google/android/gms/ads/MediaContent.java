// Stand-in for Google Mobile Ads' MediaContent (not served here): a native ad's media, one video.
package com.google.android.gms.ads;

public final class MediaContent {

    private final VideoController videoController;

    MediaContent(VideoController videoController) {
        this.videoController = videoController;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
