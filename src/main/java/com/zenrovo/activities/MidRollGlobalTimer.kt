/*
 * Countdown for the global mid-roll ad on the dashboard. When it ends it either reschedules the
 * global setting or asks the dashboard to refresh the ad.
 */
package com.zenrovo.activities

import android.os.CountDownTimer
import android.util.Log

import com.zenrovo.application.ApplicationLifecycleHandler

class MidRollGlobalTimer(

    private val activity: DashBoardActivity,
    private val timeout: String,
    private val containerSize: String,
    private val counter: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // While the dark mode screen is in front, no ad is shown; the global setting is reset with
        // the same timeout and size.
        if(ApplicationLifecycleHandler.getCurrentActivity() is DarkModeActivity){
            Log.d("Global setting====",timeout)

            activity.resetMidRollGlobalSetting(timeout,containerSize)
        }else{

            // The container size is passed for both size arguments, with an empty first argument
            // and the GLOBAL action.
            activity.refreshAd("",DashBoardActivity.Action.GLOBAL.string,timeout,containerSize,containerSize,false)
        }

    }
}
