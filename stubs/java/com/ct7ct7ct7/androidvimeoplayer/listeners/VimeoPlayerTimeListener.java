// Stand-in for android-vimeo-player's VimeoPlayerTimeListener (not served here).
package com.ct7ct7ct7.androidvimeoplayer.listeners;

public interface VimeoPlayerTimeListener {
    void onCurrentSecond(float second);
}
