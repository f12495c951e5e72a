// Stand-in for android-vimeo-player's VimeoPlayerView (not served here): a view that plays a
// 30-second stand-in clip for the given video id, counting its seconds on the main looper and
// calling the ready, state, time and error listeners; its screen tells the id and the state.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerErrorListener;
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerReadyListener;
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerStateListener;
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerTimeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the view loads no web page and plays no real video: every clip lasts 30 seconds and
 * its clock is a one-second tick on the main looper, while the real player shows the named video
 * and reports its own length and position.
 */
public class VimeoPlayerView extends FrameLayout implements LifecycleEventObserver {

    private static final float CLIP_SECONDS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VimeoPlayerReadyListener> readyListeners = new ArrayList<>();
    private final List<VimeoPlayerStateListener> stateListeners = new ArrayList<>();
    private final List<VimeoPlayerTimeListener> timeListeners = new ArrayList<>();
    private final List<VimeoPlayerErrorListener> errorListeners = new ArrayList<>();
    private final TextView screen;
    private final Runnable tick = this::tick;
    private int videoId;
    private float second;
    private boolean playing;
    private String state = "ready";
    private float volume = 1f;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        screen.setText("Vimeo");
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** baseUrl is the page the real player names as its referrer; the stand-in loads no page. */
    public void initialize(int videoId, String baseUrl) {
        if (videoId <= 0) {
            handler.post(() -> {
                for (VimeoPlayerReadyListener l : readyListeners) l.onInitFailed();
                for (VimeoPlayerErrorListener l : errorListeners) l.onError("Invalid video id", "initialize", "InvalidParameter");
            });
            return;
        }
        this.videoId = videoId;
        second = 0f;
        showState("ready");
        handler.post(() -> {
            for (VimeoPlayerReadyListener l : readyListeners) l.onReady("Vimeo video " + videoId, CLIP_SECONDS);
        });
    }

    public void addReadyListener(VimeoPlayerReadyListener listener) {
        readyListeners.add(listener);
    }

    public void addStateListener(VimeoPlayerStateListener listener) {
        stateListeners.add(listener);
    }

    public void addTimeListener(VimeoPlayerTimeListener listener) {
        timeListeners.add(listener);
    }

    public void addErrorListener(VimeoPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    public void play() {
        if (videoId == 0 || playing) {
            return;
        }
        if (second >= CLIP_SECONDS) {
            second = 0f;
        }
        playing = true;
        showState("playing");
        handler.post(() -> {
            for (VimeoPlayerStateListener l : stateListeners) l.onPlaying(CLIP_SECONDS);
        });
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        showState("paused");
        float at = second;
        handler.post(() -> {
            for (VimeoPlayerStateListener l : stateListeners) l.onPaused(at);
        });
    }

    /**
     * In this stub the volume is only stored and printed on the screen, since nothing makes sound;
     * the real player sets the video's volume.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        showState(state);
    }

    /** The stand-in draws no fullscreen button to show or hide. */
    public void setFullscreenVisibility(boolean show) {
    }

    public void onDestroy() {
        playing = false;
        videoId = 0;
        handler.removeCallbacksAndMessages(null);
        screen.setText("Vimeo");
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    private void tick() {
        second = Math.min(second + 1f, CLIP_SECONDS);
        for (VimeoPlayerTimeListener l : timeListeners) l.onCurrentSecond(second);
        if (second >= CLIP_SECONDS) {
            playing = false;
            showState("ended");
            for (VimeoPlayerStateListener l : stateListeners) l.onEnded(CLIP_SECONDS);
        } else {
            showState("playing");
            handler.postDelayed(tick, 1000);
        }
    }

    private void showState(String state) {
        this.state = state;
        if (videoId == 0) {
            return;
        }
        screen.setText("Vimeo " + videoId + ": " + state + " " + (int) second + "/" + (int) CLIP_SECONDS
                + " s, volume " + volume);
    }
}
