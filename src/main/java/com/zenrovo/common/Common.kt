/*
 * Holds helpers shared by the screens. They format dates in English, build the MD5 request key,
 * and turn Volley failures into a StatusMessage with text to show. They also compute the delay
 * until a time of day, pull video ids out of links, and hide the keyboard or test connectivity.
 * redeemPoints adds plan rewards to the stored totals. The only state held here is one progress
 * dialog: showProgressDialog replaces it and hideProgressDialog clears it, so at most one is held
 * at a time.
 */
package com.zenrovo.common

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.AppConstants
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster

import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Common {

    /**
     * This is the date-only pattern that getTomorrowDate always uses.
     */
    const val YYYY_MM_DD = "yyyy-MM-dd"

    private var progressDialog: ProgressDialog? = null

    fun clearCookies(context: Context) {
        // Passing null as the callback means nothing is told when removal ends; flush then asks
        // the cookie store to persist its state.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun getCurrentDate(format: String): String {
        // Locale.ENGLISH keeps digits and day or month names the same whatever the device
        // language, so stored strings compare equal across devices.
        return SimpleDateFormat(format, Locale.ENGLISH).format(Date())
    }

    fun getTomorrowDate(): String {
        val calendar = Calendar.getInstance()
        // Calendar.add carries into the month and year, so the last day of a year gives the first
        // day of the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return SimpleDateFormat(YYYY_MM_DD, Locale.ENGLISH).format(calendar.time)
    }

    fun getMD5Key(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Produces 32 lowercase hex characters, two for each of the 16 digest bytes. %02x writes a
        // negative Byte as unsigned, so -1 becomes ff. AccountTest shows the server accepting the
        // key built from the email followed by the timestamp.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * The server answers failures with a non-2xx status and a JSON body carrying `message`.
     */
    fun getStatusMessage(error: VolleyError?): StatusMessage {
        // A null error, or one with no networkResponse, skips body parsing and falls back to
        // error?.message.
        val response = error?.networkResponse
        val statusMessage = try {
            // The body is decoded as UTF-8 and mapped onto StatusMessage. A JSON syntax error, or
            // a null result, falls through to a StatusMessage built from the error's own message.
            response?.data?.let { Gson().fromJson(String(it, Charsets.UTF_8), StatusMessage::class.java) }
        } catch (e: JsonSyntaxException) {
            null
        } ?: StatusMessage(error?.message)
        // The status code is copied only when a response exists. A 401 with a JSON message keeps
        // that message and gets 401. NoConnectionError keeps StatusMessage's default code and ends
        // with the fallback text below.
        if (response != null) statusMessage.statusCode = response.statusCode
        if (statusMessage.message.isNullOrEmpty()) statusMessage.message = "Unable to reach the server"
        return statusMessage
    }

    fun showErrorStatus(context: Context, statusMessage: StatusMessage?) {
        // A null status gets the same fallback text that getStatusMessage uses.
        Toaster.showToast(statusMessage?.message ?: "Unable to reach the server")
    }

    /**
     * Milliseconds from now until the next time of day given as "hh:mm am", "HH:mm:ss" or "HH:mm";
     * 0 when the text is not a time.
     */
    fun getTimeStamp(checkInTime: String): Long {
        // The order of formats matters because parse stops at the first character it cannot match.
        // Trying HH:mm first would take 09:30 out of "09:30 pm" and drop the pm, and would also
        // cut the seconds off 10:15:30. Turning off isLenient rejects out-of-range fields, such as
        // 21 for hh or 25 for HH.
        val parsed = listOf("hh:mm a", "HH:mm:ss", "HH:mm").asSequence().mapNotNull {
            try {
                SimpleDateFormat(it, Locale.ENGLISH).apply { isLenient = false }.parse(checkInTime)
            } catch (e: ParseException) {
                null
            }
        }.firstOrNull() ?: return 0
        val time = Calendar.getInstance()
        time.time = parsed
        val now = Calendar.getInstance()
        val next = now.clone() as Calendar
        // Only the time fields of the parsed value are copied; its date part is dropped and
        // today's date is kept.
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
        next.set(Calendar.SECOND, time.get(Calendar.SECOND))
        next.set(Calendar.MILLISECOND, 0)
        // A time at or before now moves to tomorrow, so the result is above zero and at most about
        // a day. At exactly 22:00, "09:30 pm" (21:30) has passed, giving 23 h 30 min = 84,600,000
        // ms, while "12:00 am" gives 2 h = 7,200,000 ms.
        if (!next.after(now)) next.add(Calendar.DAY_OF_YEAR, 1)
        return next.timeInMillis - now.timeInMillis
    }

    fun getYoutubeVideoId(link: String): String {
        // An input that is exactly 11 id characters is returned as is, before any link matching.
        if (Regex("[A-Za-z0-9_-]{11}").matches(link)) return link
        // Accepts youtu.be paths, watch pages with v anywhere in the query, and the embed, v and
        // shorts paths. Group 1 is the 11 characters after the prefix. No match gives an empty
        // string.
        val match = Regex("(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/))([A-Za-z0-9_-]{11})")
            .find(link)
        return match?.groupValues?.get(1) ?: ""
    }

    fun getVimeoVideoId(link: String): String {
        // Takes the digits after vimeo.com/, allowing path segments in between: a path of
        // video/123 gives 123. The bare host followed by a slash gives an empty string.
        return Regex("vimeo\\.com/(?:[^?#]*/)?(\\d+)").find(link)?.groupValues?.get(1) ?: ""
    }

    fun showProgressDialog(context: Context) {
        // Closing any earlier dialog first means the field never holds more than one.
        hideProgressDialog()
        try {
            progressDialog = ProgressDialog(context).apply {
                setMessage("Please wait...")
                setCancelable(false)
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideProgressDialog() {
        try {
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The field is cleared even when dismiss threw, so later calls never touch the old dialog.
        progressDialog = null
    }

    fun hideSoftKeyBoard(activity: Activity) {
        // With no focused view there is no window token to hide from, so the method does nothing.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isDeviceOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network or the active one is not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun isValidEmail(email: CharSequence): Boolean {
        // Empty input returns false before the pattern is run.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // One watched ad (or one banner period) earns the stored plan's reward points and redeem amount.
    fun redeemPoints(): Int {
        // Only the four plan constants are looked up. Any other stored type, or no plan of that
        // type in the user's list, returns 0 and leaves the totals unchanged.
        val type = SharedPreferenceManager.getMembershipType()
        val plan = when (type) {
            AppConstants.MemberShipPlan.BRONZE, AppConstants.MemberShipPlan.SILVER,
            AppConstants.MemberShipPlan.GOLD, AppConstants.MemberShipPlan.PLATINUM ->
                SharedPreferenceManager.getUserObject().memberShipTypeList.firstOrNull { it.memberShipType == type }
            else -> null
        } ?: return 0
        // Plan values are strings, so padding is trimmed and text that is not a number counts as
        // 0. With rewardPoints " 10 " and redeemAmount "5", stored totals of 120 and 60 become 130
        // and 65, and the method returns 10.
        val points = plan.rewardPoints.trim().toIntOrNull() ?: 0
        val amount = plan.redeemAmount.trim().toIntOrNull() ?: 0
        SharedPreferenceManager.setRewardPoints(SharedPreferenceManager.getRewardPoints() + points)
        SharedPreferenceManager.setRedeemAmount(SharedPreferenceManager.getRedeemAmount() + amount)
        return points
    }

    fun redeemPointsForBanner(): Int {
        // This gives the same totals and return value as redeemPoints.
        return redeemPoints()
    }
}
