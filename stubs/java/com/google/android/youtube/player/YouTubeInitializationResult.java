// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** The player fragment was no longer added to an activity when its player was to be made. */
    INTERNAL_ERROR
}
