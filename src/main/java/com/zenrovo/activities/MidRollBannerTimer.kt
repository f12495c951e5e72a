/*
 * Countdown for a mid-roll banner on the dashboard that does nothing on each tick and acts only
 * when the countdown ends.
 */
package com.zenrovo.activities

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.zenrovo.R
import com.zenrovo.common.Common

class MidRollBannerTimer(

    private val activity: DashBoardActivity,
    private val counter: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {

        val adMobView = activity.findViewById<RelativeLayout>(R.id.adMobView)
        // Points are redeemed and the banner setting reset only while the ad view is visible;
        // otherwise the finish does nothing.
        if(adMobView.visibility==View.VISIBLE){
            Log.d("Banner setting====","120 seconds")

            Common.redeemPointsForBanner()
            activity.resetMidRollBannerSetting()
        }
    }
}
