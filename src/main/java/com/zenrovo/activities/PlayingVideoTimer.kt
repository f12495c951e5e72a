/*
 * Countdown started with an ad's video controller. If the video has still not started when time
 * runs out, the timer resumes the dashboard's fragments, pauses the dashboard web view and opens
 * the given module with its setting, interval and container size.
 */
package com.zenrovo.activities

import android.os.CountDownTimer
import android.webkit.WebView

import com.google.android.gms.ads.VideoController
import com.zenrovo.R

class PlayingVideoTimer(

    private val activity: DashBoardActivity,
    private val controller: VideoController,
    private val moduleName: String,

    private val setting: String,
    private val midRollInterval: String,
    private val containerSize: String,
    private val counter: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // The timer acts only while the playback state is unknown (the video never started). In
        // any other state the finish does nothing.
        if(controller.getPlaybackState()==VideoController.PLAYBACK_STATE_UNKNOWN){
            // Either fragment may be absent; only the ones that exist are resumed.
            if(activity.webviewWithoutAdsFragment!=null){
                activity.webviewWithoutAdsFragment?.onResumeData()
            }

            if(activity.playerFragment!=null){
                activity.playerFragment?.onResumeData()
            }
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not only this
            // one, and onPause then pauses this view.
            activity.findViewById<WebView>(R.id.webview).pauseTimers()
            activity.findViewById<WebView>(R.id.webview).onPause()
            // The module opens only after the fragments are resumed and the web view is paused.
            activity.openModule(moduleName, setting, midRollInterval, containerSize)
        }

    }
}
