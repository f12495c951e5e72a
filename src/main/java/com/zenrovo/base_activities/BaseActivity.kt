/*
 * Gives every screen a shared base that sets the layout and toolbar from the subclass's layout
 * resource and title, and records itself in the companion instance. It also starts two one-shot
 * CountDownTimers. The first clears the global-setting flag when the stored checkInTime is reached
 * and then rearms itself. The second calls updateData, which posts the stored user fields through
 * DataManager and saves the returned user into SharedPreferenceManager. startCounter links
 * onCreate and onStart so that a fresh launch and a return to the screen get different slide
 * animations.
 */
package com.zenrovo.base_activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.volley.VolleyError
import com.zenrovo.R
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import com.zenrovo.widgets.CustomFontTextView

abstract class BaseActivity : IBaseActivity() {

    /**
     * Set to 1 on a fresh launch and 2 on a restore; the first onStart after a fresh launch raises
     * 1 to 2 without animating. So any later onStart plays the return slide: create gives 1, the
     * first onStart gives 2, and coming back later animates.
     */
    var startCounter: Int = 0
    var toolbar: Toolbar? = null
    var actionBar: ActionBar? = null
    protected var toolbarTitleTxtView: CustomFontTextView? = null
    var mActivity: Activity? = null
    var isBackgorundTimeOut = false
    var countDownTimerForResetGlobalSetting: CountDownTimer? = null
    var countDownTimerForUpdateData: CountDownTimer? = null
    /**
     * These keys name the fields of the request map built in updateData.
     */
    val MEMBERSHIP_ID = "membership_id"
    val REWARD_POINTS = "reward_points"
    val REDEEM_AMOUNT = "redeem_amount"
    val REVENUE_ID = "revenue_id"
    val INVITE_ID = "invite_id"
    val BUTTON_ID = "button_id"
    val CHANNEL_ID = "channel_id"
    val EARNED_POINTS = "earned_points"
    val EARNED_AMOUNT = "earned_amount"

    /**
     * Does nothing when the layout has no toolbar; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public fun setBackgroundColor(hexCode: String) {
        if (toolbar != null) {
            toolbar!!.setBackgroundColor(Color.parseColor(hexCode))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        mActivity = this
        setActivityLaunchTransition(savedInstanceState)
        setContentView(getLayoutResource())
        setToolbar()
        // checkInTime is forced with !!, so it must be non-null whenever adMobGlobalSettings is
        // present.
        if (SharedPreferenceManager.getUserObject()?.adMobGlobalSettings != null) {
            val checkinTime = SharedPreferenceManager.getUserObject()?.adMobGlobalSettings?.checkInTime
            resetGlobalSetting(checkinTime!!)
        }
        // This runs only for a logged-in user, and getUpdateDataDate must not be null. An empty
        // date means no date was stored yet, so today is saved without a sync. A stored date other
        // than today triggers an immediate sync. Both branches arm the timer toward "12:00 am" for
        // the next sync.
        if (SharedPreferenceManager.getIsLogin()) {
            val updateDate = SharedPreferenceManager.getUpdateDataDate()
            if (updateDate!!.isNotEmpty()) {
                if (SharedPreferenceManager.getUpdateDataDate() != Common.getCurrentDate(Common.YYYY_MM_DD)) {
                    updateData()
                }
                val curTime = "12:00 am"
                startCountDownTimerForUpdateData(curTime)
            } else {
                SharedPreferenceManager.setUpdateDataDate(Common.getCurrentDate(Common.YYYY_MM_DD))

                val curTime = "12:00 am"
                startCountDownTimerForUpdateData(curTime)
            }
        }

    }

    /**
     * Cancels any earlier timer first, so each activity keeps at most one. "0" or a zero delay
     * leaves no timer running. Because the interval equals the total, onFinish fires once after
     * timeDiff milliseconds and onTick does nothing. onFinish disables the global setting and
     * rearms from whatever checkInTime is stored by then.
     */
    fun resetGlobalSetting(checkinTime: String) {
        if (countDownTimerForResetGlobalSetting != null) countDownTimerForResetGlobalSetting!!.cancel()
        if (checkinTime == "0") return
        val timeDiff = Common.getTimeStamp(checkinTime)
        if (timeDiff == 0L) return
        countDownTimerForResetGlobalSetting = object : CountDownTimer(timeDiff, timeDiff) {
            override fun onFinish() {
                Log.e("Reset Global Value----", "")
                SharedPreferenceManager.setIsGlobalSettingEnable(false)
                if (SharedPreferenceManager.getUserObject()?.adMobGlobalSettings != null) {
                    resetGlobalSetting(SharedPreferenceManager.getUserObject()?.adMobGlobalSettings?.checkInTime!!)
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    /**
     * Follows the same one-shot pattern as resetGlobalSetting, but onFinish syncs without
     * rearming. This timer is cancelled only in onDestroy, so it survives onStop; the
     * global-setting timer is cancelled in onStop.
     */
    private fun startCountDownTimerForUpdateData(checkinTimeOut: String) {
        if (countDownTimerForUpdateData != null) countDownTimerForUpdateData!!.cancel()
        if (checkinTimeOut == "0") return
        val timeDiff = Common.getTimeStamp(checkinTimeOut)
        if (timeDiff == 0L) return
        countDownTimerForUpdateData = object : CountDownTimer(timeDiff, timeDiff) {
            override fun onFinish() {
                Log.e("Update data Value----", "")
                updateData()
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    private fun setToolbar() {
        // A layout without R.id.toolbar skips all action-bar setup below.
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            actionBar = supportActionBar
            if (actionBar != null) {
                actionBar!!.setDisplayHomeAsUpEnabled(true)
                actionBar?.setDisplayShowTitleEnabled(true)
            }
            // The toolbar is optional, but if a layout has one, R.id.toolbarTitle inside it must
            // be a CustomFontTextView or this throws.
            toolbarTitleTxtView = toolbar!!.findViewById<CustomFontTextView>(R.id.toolbarTitle)
            toolbarTitleTxtView!!.setText(getScreenTitle())
            // The dashboard shows no up arrow and no title. Other screens show the icon_back
            // indicator, and onOptionsItemSelected turns a tap on it into finish().
            if (mActivity !is DashBoardActivity) {
                actionBar?.setDisplayHomeAsUpEnabled(true)
                actionBar?.setDisplayShowTitleEnabled(true)
                actionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.icon_back))
            } else {
                actionBar?.setDisplayHomeAsUpEnabled(false)
                actionBar?.setDisplayShowTitleEnabled(false)
            }

        }
    }

    /**
     * A fresh launch plays the left slide here. A recreated activity gets 2 instead, so its
     * onStart plays the right slide.
     */
    private fun setActivityLaunchTransition(savedInstanceState: Bundle?) {
        startCounter = 1
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        } else {
            startCounter = 2
        }
    }

    override fun onStart() {
        super.onStart()
        if (startCounter > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
        } else if (startCounter == 1) {
            startCounter++
        }
    }

    override fun onStop() {
        super.onStop();
        if (countDownTimerForResetGlobalSetting != null) countDownTimerForResetGlobalSetting!!.cancel();
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimerForUpdateData != null) countDownTimerForUpdateData!!.cancel()
        // The reference is cleared only if it still points here, so a newer screen created before
        // this one is destroyed keeps its registration.
        if (instance === this) instance = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * The stored user object is required, because memberShipTypeId is forced with !! before
     * anything is sent. When offline, any progress dialog is hidden and a network toast is shown
     * without a request. A response with statusCode 200 saves today's date, so the next onCreate
     * on the same day does not sync again. It also refreshes the user, points and membership
     * values. Any other response shows a toast. A Volley error shows the status message derived
     * from the error.
     */
    internal fun updateData() {
        val userObj = SharedPreferenceManager.getUserObject()
        val map = java.util.HashMap<Any, Any>()
        map.put(MEMBERSHIP_ID, userObj?.memberShipTypeId!!)
        map.put("user_id", userObj.userId)
        map.put(REWARD_POINTS, SharedPreferenceManager.getRewardPoints())
        map.put(REDEEM_AMOUNT, SharedPreferenceManager.getRedeemAmount())
        map.put(REVENUE_ID, userObj.revenueId)
        map.put(INVITE_ID, userObj.salesPersonId)
        map.put(BUTTON_ID, userObj.buttonId)
        map.put(CHANNEL_ID, userObj.channelId)
        map.put(EARNED_POINTS, userObj.earnedPoints)
        map.put(EARNED_AMOUNT, userObj.earnedAmount)
        if (Common.isDeviceOnline(this)) {
            Common.showProgressDialog(this)
            DataManager.getInstance(this@BaseActivity)!!.updateData(map, object : ResultListenerNG<LoginResponse> {
                override fun onSuccess(response: LoginResponse?) {
                    Common.hideProgressDialog()
                    if (response != null && response.statusCode == 200) {
                        SharedPreferenceManager.setUpdateDataDate(Common.getCurrentDate(Common.YYYY_MM_DD))
                        SharedPreferenceManager.setIsLogin(true)
                        SharedPreferenceManager.setUserObject(response.user)
                        SharedPreferenceManager.setRewardPoints(response.user?.rewardPointsLog)
                        SharedPreferenceManager.setRedeemAmount(
                            response.user?.redeemedAmountLog)
                        SharedPreferenceManager.setMembershipType(response.user?.memberShipType)
                        SharedPreferenceManager.setMembershipRewardPoint(response.user?.promotionalRewardPoints)
                    } else {
                        Toaster.showToast("Unable to update data")
                    }
                }

                override fun onError(error: VolleyError) {
                    Common.hideProgressDialog()
                    val statusMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@BaseActivity, statusMessage)
                }
            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }


    companion object {

        /**
         * Set in every onCreate, so it holds the most recently created screen until that screen is
         * destroyed; null before any onCreate and after.
         */
        var instance: BaseActivity? = null
    }
}
