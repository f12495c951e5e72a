// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served here): an
// androidx Fragment whose view is a plain screen telling the cued video and its state.
// initialize() hands its player to the listener on the main looper; a released player ignores
// further calls.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;
    private TextView screen;

    public YouTubePlayerSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        showState();
        return screen;
    }

    @Override
    public void onDestroyView() {
        screen = null;
        super.onDestroyView();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        handler.post(() -> {
            if (!isAdded()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR);
                return;
            }
            boolean wasRestored = player != null;
            if (player == null) {
                player = new Player();
            }
            listener.onInitializationSuccess(this, player, wasRestored);
        });
    }

    private void showState() {
        if (screen == null) {
            return;
        }
        if (player == null || player.videoId == null) {
            screen.setText("YouTube");
        } else {
            screen.setText("YouTube " + player.videoId + ": " + player.state
                    + (player.fullscreen ? " (fullscreen)" : ""));
        }
    }

    private final class Player implements YouTubePlayer {
        String videoId;
        String state = "cued";
        boolean fullscreen;
        boolean released;

        @Override
        public void cueVideo(String videoId) {
            if (released) {
                return;
            }
            this.videoId = videoId;
            state = "cued";
            showState();
        }

        @Override
        public void play() {
            if (released || videoId == null) {
                return;
            }
            state = "playing";
            showState();
        }

        @Override
        public void pause() {
            if (released || !"playing".equals(state)) {
                return;
            }
            state = "paused";
            showState();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (released) {
                return;
            }
            this.fullscreen = fullscreen;
            showState();
        }

        /**
         * The style argument is ignored here; the library's PlayerStyle also offers MINIMAL and
         * CHROMELESS, which this stub's enum lacks.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // Only the default style (with controls) exists here.
        }

        @Override
        public void release() {
            released = true;
            if (player == this) {
                player = null;
            }
            showState();
        }
    }
}
