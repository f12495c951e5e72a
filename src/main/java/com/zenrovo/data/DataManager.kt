/*
 * Sends the app's account requests to the server and hands each parsed response to a caller's
 * ResultListenerNG. Each public method appends an Action path to BuildConfig.SERVER_BASE_URL and
 * fills a parameter map. Most of them also add a "key" made by Common.getMD5Key over chosen fields
 * plus a seconds timestamp, and add that timestamp as its own field. The map then goes to a
 * private helper that builds a MultipartRequest, sets its retry policy and adds it to the
 * RequestManagerApi queue. The companion object keeps one shared instance and a weak activity
 * reference that the multipart builders need, so getInstance must have run with a live activity
 * before those calls.
 */
package com.zenrovo.data

import android.app.Activity
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.zenrovo.BuildConfig
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.application.MyApplication
import com.zenrovo.common.Common
import com.zenrovo.data.volley.MultipartRequest
import com.zenrovo.data.volley.RequestManagerApi
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.gsonrequest.GsonRequest
import com.zenrovo.gsonrequest.VolleyHelper
import com.zenrovo.models.StatusMessage
import com.zenrovo.response_models.AdditionalDataResponse
import com.zenrovo.response_models.CategoriesResponse
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.response_models.MembershipPlanResponse
import com.zenrovo.utils.Logger
import com.zenrovo.utils.SharedPreferenceManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class DataManager {
    val TAG = DataManager::class.java.simpleName

    /**
     * Used by every public method except updateProfile. The map becomes the request's fields, type
     * tells the request what to parse the body into, and the listener gets the result. Unlike the
     * multipart helpers, it needs no activity.
     */
    private fun <T> makeRequest(method: Int,
                                url: String, params: HashMap<Any, Any>,
                                type: Class<T>, resultListener: ResultListenerNG<T>) {
        Logger.d(TAG, "Url : $url")
        Logger.d(TAG, "Params : $params")

        val gsonRequest = MultipartRequest(method, url, params, type, resultListener)
        gsonRequest.setTimeoutJsonRequest()
        RequestManagerApi.getInstance()!!.addToRequestQueue(gsonRequest)
    }

    /**
     * Sends one file under entityName beside the fields. It reads mActivity with !!, so it throws
     * when no activity is held or the held one has been collected.
     */
    private fun <T> makeMultipartRequest(url: String,
                                         params: HashMap<Any, Any>,
                                         type: Class<T>, resultListener: ResultListenerNG<T>,
                                         entityName: String, paramsFile: File) {
        Logger.d(TAG, "Url : $url")
        Logger.d(TAG, "Params : $params")
        Logger.d(TAG, "Image : $paramsFile")

        val gsonRequest = MultipartRequest(mActivity!!, url, params, type, resultListener, entityName, paramsFile)
        gsonRequest.setTimeoutMultipartRequest()
        RequestManagerApi.getInstance()!!.addToRequestQueue(gsonRequest)
    }

    /**
     * Sends each entry of fileMap as a file part named by its key. updateProfile calls this one,
     * possibly with an empty map. It has the same activity requirement as the single-file variant.
     */
    private fun <T> makeMultipartRequest(url: String,
                                         params: HashMap<Any, Any>,
                                         type: Class<T>, resultListener: ResultListenerNG<T>,
                                         fileMap: HashMap<String, File>) {
        Logger.d(TAG, "Url : $url")
        Logger.d(TAG, "Params : $params")
        Logger.d(TAG, "Images map : $fileMap")

        val gsonRequest = MultipartRequest(mActivity!!, url, params, type, resultListener, fileMap)
        gsonRequest.setTimeoutMultipartRequest()
        RequestManagerApi.getInstance()!!.addToRequestQueue(gsonRequest)
    }

    /**
     * Sends a list of files that all share one part name, with the same activity requirement as
     * the other multipart helpers.
     */
    private fun <T> makeMultipartRequestWithArray(url: String,
                                                  params: HashMap<Any, Any>,
                                                  type: Class<T>, resultListener: ResultListenerNG<T>,
                                                  fileArrayName: String, fileArray: ArrayList<File>) {
        Logger.d(TAG, "Url : $url")
        Logger.d(TAG, "Params : $params")
        Logger.d(TAG, "Images map : $fileArray")

        val gsonRequest = MultipartRequest(mActivity!!, url, params, type, resultListener, fileArrayName, fileArray)
        gsonRequest.setTimeoutMultipartRequest()
        RequestManagerApi.getInstance()!!.addToRequestQueue(gsonRequest)
    }

    /**
     * Sends two named file lists in one request. Both lists are logged under the same label.
     */
    private fun <T> makeMultipartRequestWithTwoArray(url: String,
                                                     params: HashMap<Any, Any>,
                                                     type: Class<T>, resultListener: ResultListenerNG<T>,
                                                     fileArrayName: String, fileArray: ArrayList<File>,
                                                     fileArrayName2: String, fileArray2: ArrayList<File>) {
        Logger.d(TAG, "Url : $url")
        Logger.d(TAG, "Params : $params")
        Logger.d(TAG, "Images map : $fileArray")
        Logger.d(TAG, "Images map : $fileArray2")

        val gsonRequest = MultipartRequest(mActivity!!, url, params, type, resultListener,
                fileArrayName, fileArray, fileArrayName2, fileArray2)
        gsonRequest.setTimeoutMultipartRequest()
        RequestManagerApi.getInstance()!!.addToRequestQueue(gsonRequest)
    }


    /**
     * Uses a separate queue from VolleyHelper and sends a JSONObject body as a GsonRequest rather
     * than a MultipartRequest. It also needs a live activity.
     */
    private fun <T> addRequest(method: Int, url: String, clt: Class<T>, params: JSONObject,
                               interfaceGsonRequestListener: ResultListenerNG<T>) {
        Log.d(TAG, "Params : " + params)
        Log.d(TAG, "Url : $url")

        val queue =
                VolleyHelper.getInstance(MyApplication.instance).requestQueue
        val gsonRequest = GsonRequest(mActivity!!, method, url, clt, params, interfaceGsonRequestListener)

        queue.add(gsonRequest)
    }


    /**
     * DefaultRetryPolicy takes timeout in ms, retry count and backoff multiplier. Here that is
     * 5,000,000 ms (about 83 minutes), one retry, and a multiplier of 1, so the retry gets the
     * same timeout. Responses are kept out of Volley's cache, so each call reaches the server.
     */
    private fun MultipartRequest<*>.setTimeoutJsonRequest() {
        val retryPolicy = DefaultRetryPolicy(5000000, 1, 1f)
        this.setShouldCache(false)
        setRetryPolicy(retryPolicy)
    }


    /**
     * Identical to setTimeoutJsonRequest, but changing one does not change the other.
     */
    private fun MultipartRequest<*>.setTimeoutMultipartRequest() {
        val retryPolicy = DefaultRetryPolicy(5000000, 1, 1f)
        this.setShouldCache(false)
        setRetryPolicy(retryPolicy)
    }

    /**
     * Each constant's string is the path segment appended directly to SERVER_BASE_URL, so the base
     * URL must end where the segment should start. toString returns that segment for the call
     * sites.
     */
    private enum class Action(val string: String) {
        LOGIN("r2e2user_login"),
        LOGOUT("r2e2_user_logout"),
        USER_CATEGORIES("r2e2user_categories"),
        REGISTRATION("r2e2user_registration"),
        UPDATE_PROFILE("r2e2user_update_profile"),
        MEMBER_SHIP_TYPE("r2e2member_ship_type"),
        FORGOT_PASSWORD("r2e2user_forgot_password"),
        CHANGE_PASSWORD("r2e2user_reset_password"),
        UPDATE_DATA("r2e2user_update_cron"),
        GET_ADDITIONAL_PROFILE("r2e2user_additional_profile");

        override fun toString(): String {
            return string
        }
    }

    /**
     * toString gives the wire field name. Reads of caller data look up that string, while new
     * entries below are stored with the constant itself as key; the Any-typed map holds both.
     */
    private enum class Parameter(val string: String) {
        FIRSTNAME("first_name"),
        LASTNAME("last_name"),
        EMAIL("email"),
        PASSWORD("password"),
        KEY("key"),
        TIMESTAMP("timestamp"),
        DEVICE_TOKEN("device_token"),
        USERID("userId"),
        USER_ID("user_id"),
        ROOM_ID("room_id"),
        USER_IMAGE("user_profile_image");

        override fun toString(): String {
            return string
        }
    }


    /**
     * The caller's map must hold email and password as Strings, or the casts throw before any
     * request is made. The map is changed in place, since key and timestamp are added to it.
     */
    fun login(itemObj: HashMap<Any, Any>, resultListener: ResultListenerNG<LoginResponse>) {
        val action = Action.LOGIN.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        // Seconds since the epoch as a string: a clock of 5,000,999 ms gives "5000". The same
        // string goes into both the hash and the timestamp field, so both come from this one
        // reading.
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        // request signature: MD5 of the identifying fields followed by the timestamp
        val key = (itemObj[Parameter.EMAIL.toString()] as String) + (itemObj[Parameter.PASSWORD.toString()] as String) + timestamp
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, LoginResponse::class.java, resultListener)
    }

    /**
     * The caller's map must hold userId (camel case, unlike user_id elsewhere) as a String. The
     * signature covers only that id and the timestamp.
     */
    fun logout(itemObj: HashMap<Any, Any>, resultListener: ResultListenerNG<StatusMessage>) {
        val action = Action.LOGOUT.toString()
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = (itemObj[Parameter.USERID.toString()] as String) + timestamp
        // Replaces whatever device token the caller put in before the request is sent.
        itemObj[Parameter.DEVICE_TOKEN] = ""
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        makeRequest(Request.Method.POST, url, itemObj, StatusMessage::class.java, resultListener)
    }

    /**
     * Sends no signature or timestamp; the map stays empty and the request is a GET.
     */
    fun getUserCategories(resultListener: ResultListenerNG<CategoriesResponse>) {
        val action = Action.USER_CATEGORIES.toString()
        val itemObj = HashMap<Any, Any>()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action)
        makeRequest(Request.Method.GET, url, itemObj, CategoriesResponse::class.java, resultListener)
    }

    /**
     * Signed the same way as login, over email, password and timestamp, and parsed into the same
     * LoginResponse type.
     */
    fun registration(itemObj: HashMap<Any, Any>, resultListener: ResultListenerNG<LoginResponse>) {
        val action = Action.REGISTRATION.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = (itemObj[Parameter.EMAIL.toString()] as String) + (itemObj[Parameter.PASSWORD.toString()] as String) + timestamp
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, LoginResponse::class.java, resultListener)
    }


    fun updateProfile(itemObj: HashMap<Any, Any>, uploadFile: File?,
                      resultListener: ResultListenerNG<LoginResponse>) {
        val action = Action.UPDATE_PROFILE.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = ((itemObj[Parameter.USER_ID.toString()] as String) +
                (itemObj[Parameter.FIRSTNAME.toString()] as String)
                + (itemObj[Parameter.LASTNAME.toString()] as String) + (itemObj[Parameter.EMAIL.toString()] as String)
                + timestamp)
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        // An empty map here means the request carries fields only.
        val fileMap = HashMap<String, File>()
        if (uploadFile != null) {
            fileMap[Parameter.USER_IMAGE.toString()] = uploadFile
        }
        makeMultipartRequest(url, itemObj, LoginResponse::class.java, resultListener, fileMap)
    }

    /**
     * An unsigned GET with an empty map, like getUserCategories.
     */
    fun getMembershipPlans(resultListener: ResultListenerNG<MembershipPlanResponse>) {
        val action = Action.MEMBER_SHIP_TYPE.toString()
        val itemObj = HashMap<Any, Any>()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action)
        makeRequest(Request.Method.GET, url, itemObj, MembershipPlanResponse::class.java, resultListener)
    }

    /**
     * Builds its own map from the email alone, signed over email plus timestamp.
     */
    fun forgotPassword(email: String, resultListener: ResultListenerNG<StatusMessage>) {
        val action = Action.FORGOT_PASSWORD.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = email + timestamp
        val itemObj = HashMap<Any, Any>()
        itemObj[Parameter.EMAIL] = email
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, StatusMessage::class.java, resultListener)
    }

    /**
     * Needs a stored user from SharedPreferenceManager. With none, the !! below throws before a
     * request is queued.
     */
    fun changePassword(password: String, resultListener: ResultListenerNG<StatusMessage>) {
        val action = Action.CHANGE_PASSWORD.toString()
        val userObj = SharedPreferenceManager.getUserObject()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = userObj?.userId + timestamp
        val itemObj = HashMap<Any, Any>()
        itemObj[Parameter.USER_ID] = userObj?.userId!!
        itemObj[Parameter.PASSWORD] = password
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, StatusMessage::class.java, resultListener)
    }


    /**
     * Same signature shape as logout, but over user_id rather than userId. The caller's map is
     * sent with key and timestamp added.
     */
    fun updateData(itemObj: HashMap<Any, Any>, resultListener: ResultListenerNG<LoginResponse>) {
        val action = Action.UPDATE_DATA.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = (itemObj[Parameter.USER_ID.toString()] as String) + timestamp
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, LoginResponse::class.java, resultListener)
    }

    /**
     * Takes the user id from the stored user rather than from the caller. A stored user must
     * exist, or the !! below throws.
     */
    fun getAdditionalData(resultListener: ResultListenerNG<AdditionalDataResponse>) {
        val userObj = SharedPreferenceManager.getUserObject()
        val itemObj = HashMap<Any, Any>()
        val action = Action.GET_ADDITIONAL_PROFILE.toString()
        val url = String.format(BuildConfig.SERVER_BASE_URL + action, itemObj)
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val key = userObj?.userId + timestamp
        itemObj[Parameter.USER_ID] = userObj?.userId!!
        itemObj[Parameter.KEY] = Common.getMD5Key(key).toString()
        itemObj[Parameter.TIMESTAMP] = timestamp
        makeRequest(Request.Method.POST, url, itemObj, AdditionalDataResponse::class.java, resultListener)
    }

    companion object {
        /**
         * Weak, so holding it does not keep a finished activity alive. It may read as null later
         * even after being set.
         */
        private var activityRef: WeakReference<Activity>? = null
        /**
         * Read fresh on every access, so it becomes null once the activity has been collected.
         */
        internal val mActivity: Activity? get() = activityRef?.get()
        /**
         * Created once and then reused; getInstance replaces only the activity reference, not this
         * instance.
         */
        var singleton: DataManager? = null

        /**
         * Every call overwrites the shared activity reference, so the most recent caller decides
         * which activity later multipart requests use.
         */
        fun getInstance(activity: Activity?): DataManager? {
            // A null argument falls back to ApplicationLifecycleHandler's current activity. If
            // that is null too, the reference holds null.
            activityRef = WeakReference(activity ?: ApplicationLifecycleHandler.getCurrentActivity())
            if (singleton == null) singleton = DataManager()
            return singleton
        }
    }
}
