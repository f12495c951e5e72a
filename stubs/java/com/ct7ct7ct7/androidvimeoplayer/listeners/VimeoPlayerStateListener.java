// Stand-in for android-vimeo-player's VimeoPlayerStateListener (not served here).
package com.ct7ct7ct7.androidvimeoplayer.listeners;

public interface VimeoPlayerStateListener {
    void onPlaying(float duration);

    void onPaused(float seconds);

    void onEnded(float duration);
}
