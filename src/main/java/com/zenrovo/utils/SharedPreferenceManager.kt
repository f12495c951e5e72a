/*
 * Keeps the app's persisted settings and session data in one private SharedPreferences store named
 * app_prefs and exposes a typed getter and setter pair per key. initPrefs must run first, since it
 * opens the store that every accessor reads. Getters that use !! throw NullPointerException before
 * that call, while the ?. getters return null and every setter silently does nothing. The user
 * record is kept as a Gson JSON string and rebuilt on read.
 */
package com.zenrovo.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zenrovo.models.User

object SharedPreferenceManager {
    /**
     * Null until initPrefs runs; internal so other code in the module can read the raw store.
     */
    internal var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private val appPrefInstance = this

    private const val APP_PREFERENCE_TAG = "app_prefs"
    private const val OAUTH_TOKEN = "auth_token"
    private const val REWARD_POINTS = "reward_points"
    private const val REDEEM_AMOUNT = "redeem_amount"
    private const val MEMBERSHIP_TYPE = "membership_type"
    private const val MEMBERSHIP_REWARD_POINT = "membership_reward_point"
    private const val TIMEOUT="timeout"
    private const val CONTAINER_SIZE="container_size"
    private const val UPDATE_DATA_DATE="update_data_date"
    private const val IS_LOGIN="isLogin"
    private const val IS_WEBVIEW_SHOWING="isWebviewShowing"
    private const val USER_OBJECT="user_object"
    private const val IS_GLOBAL_SETTING="isGlobalSetting"

    /**
     * Returns the object itself, the same as referring to SharedPreferenceManager directly.
     */
    fun getInstance(): SharedPreferenceManager {
        return appPrefInstance
    }

    /**
     * Calling this again replaces the store and editor with ones from the new context.
     */
    fun initPrefs(context: Context) {
        sharedPreferences = context.getSharedPreferences(APP_PREFERENCE_TAG, Context.MODE_PRIVATE)
        editor = sharedPreferences!!.edit()
    }

    private fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences
    }


    /**
     * Yields "" when no token was saved.
     */
    fun getOAuthToken(): String? {
        return sharedPreferences!!.getString(OAUTH_TOKEN, "")
    }

    /**
     * Each setter opens a fresh editor and uses apply, which updates memory at once and writes to
     * disk in the background; a null token removes the key.
     */
    fun setOAuthToken(token: String?) {
        sharedPreferences?.edit()?.putString(OAUTH_TOKEN, token)?.apply()
    }

    fun getRewardPoints(): Int {
        return sharedPreferences!!.getInt(REWARD_POINTS, 0)
    }

    /**
     * points!! is evaluated only after edit() returns an editor, so a null argument throws only
     * once the store exists.
     */
    fun setRewardPoints(points: Int?) {
        sharedPreferences?.edit()?.putInt(REWARD_POINTS, points!!)?.apply()
    }

    fun getRedeemAmount(): Int {
        return sharedPreferences!!.getInt(REDEEM_AMOUNT, 0)
    }

    fun setRedeemAmount(points: Int?) {
        sharedPreferences?.edit()?.putInt(REDEEM_AMOUNT, points!!)?.apply()
    }

    fun getMembershipType(): String? {
        return sharedPreferences!!.getString(MEMBERSHIP_TYPE, "")
    }

    fun setMembershipType(memberShipType: String?) {
        sharedPreferences?.edit()?.putString(MEMBERSHIP_TYPE, memberShipType)?.apply()
    }

    fun getMembershipRewardPoint(): String? {
        return sharedPreferences!!.getString(MEMBERSHIP_REWARD_POINT, "")
    }

    fun setMembershipRewardPoint(memberShipRewardPoint: String?) {
        sharedPreferences?.edit()?.putString(MEMBERSHIP_REWARD_POINT, memberShipRewardPoint)?.apply()
    }

    /**
     * Unlike the !! getters, this returns null instead of throwing when uninitialized; an unset
     * value reads as "0".
     */
    fun getTimeout(): String? {
        return sharedPreferences?.getString(TIMEOUT, "0")
    }

    fun setTimeout(timeout: String) {
        sharedPreferences?.edit()?.putString(TIMEOUT,timeout)?.apply()
    }

    fun getContainerSize(): String? {
        return sharedPreferences?.getString(CONTAINER_SIZE, "")
    }

    fun setContainerSize(size: String) {
        sharedPreferences?.edit()?.putString(CONTAINER_SIZE,size)?.apply()
    }

    fun getUpdateDataDate(): String? {
        return sharedPreferences?.getString(UPDATE_DATA_DATE, "")
    }

    fun setUpdateDataDate(date: String) {
        sharedPreferences?.edit()?.putString(UPDATE_DATA_DATE,date)?.apply()
    }

    fun setIsLogin(isLogin: Boolean){
        sharedPreferences?.edit()?.putBoolean(IS_LOGIN,isLogin)?.apply()
    }

    /**
     * Reads false both when never set and after an explicit false.
     */
    fun getIsLogin(): Boolean {
        return sharedPreferences!!.getBoolean(IS_LOGIN, false)
    }

    fun setIsWebViewShowing(isWebviewShowing:Boolean){
        sharedPreferences?.edit()?.putBoolean(IS_WEBVIEW_SHOWING,isWebviewShowing)?.apply()
    }
    fun getIsWebViewShowing(): Boolean {
        return sharedPreferences!!.getBoolean(IS_WEBVIEW_SHOWING, false)
    }

    fun setIsGlobalSettingEnable(isGlobalSetting:Boolean){
        sharedPreferences?.edit()?.putBoolean(IS_GLOBAL_SETTING,isGlobalSetting)?.apply()
    }

    fun getIsGlobalSettingEnable(): Boolean {
        return sharedPreferences!!.getBoolean(IS_GLOBAL_SETTING, false)
    }

    /**
     * Gson parses the empty default into null, so a missing record gives a fresh User().
     */
    fun getUserObject(): User {
        val gson= Gson()
        val user= gson.fromJson(sharedPreferences!!.getString(USER_OBJECT,""),User::class.java)
        if(user!=null) {
            return user
        }
        return User()
    }

    /**
     * A null argument is stored as the JSON text null, which reads back as null and so again as a
     * default User().
     */
    fun setUserObject(userObject: User?) {
        val gson= Gson()
        val json=gson.toJson(userObject)

        sharedPreferences!!.edit().putString(USER_OBJECT, json)?.apply()
    }
}
