// Stand-in for Google Mobile Ads' VideoController (not served here): the native ad's video. play()
// starts it (onVideoStart) and it ends one second later (onVideoEnd), both on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class VideoController {

    public static final int PLAYBACK_STATE_UNKNOWN = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_ENDED = 3;

    static final long VIDEO_LENGTH_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoLifecycleCallbacks videoLifecycleCallbacks;
    private int playbackState = PLAYBACK_STATE_UNKNOWN;
    private boolean released;

    VideoController() {
    }

    public boolean hasVideoContent() {
        return true;
    }

    public void play() {
        if (released || playbackState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        playbackState = PLAYBACK_STATE_PLAYING;
        handler.post(() -> {
            if (videoLifecycleCallbacks != null) {
                videoLifecycleCallbacks.onVideoStart();
            }
        });
        handler.postDelayed(() -> {
            playbackState = PLAYBACK_STATE_ENDED;
            if (videoLifecycleCallbacks != null) {
                videoLifecycleCallbacks.onVideoEnd();
            }
        }, VIDEO_LENGTH_MILLIS);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.videoLifecycleCallbacks = callbacks;
    }

    /** Stops the video for good: its pending start and end are dropped (the ad was destroyed). */
    void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean isMuted) {
        }
    }
}
