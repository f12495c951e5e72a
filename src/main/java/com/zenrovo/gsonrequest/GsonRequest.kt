/*
 * Sends a Volley JSON request whose body is the text of a JSON object, then turns the UTF-8
 * response body into an instance of the given class with Gson. The public constructor wraps a
 * ResultListenerNG into Volley success and error listeners. Parsing copies the HTTP status code
 * into StatusMessage results. Errors carrying an HTTP 405 response go to OAuthRequestHandling
 * together with the activity and this request; all other errors go straight to the error listener.
 */
package com.zenrovo.gsonrequest

import android.app.Activity
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.google.gson.Gson
import com.zenrovo.data.volley.OAuthRequestHandling
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.Logger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONObject

class GsonRequest<T> : JsonRequest<T> {

    private val gson = Gson()
    private var clazz: Class<T>? = null
    private val headers = HashMap<String, String>()
    private var listener: Response.Listener<T>? = null
    private var mActivity: Activity? = null


    override fun getHeaders(): Map<String, String> {

        Logger.d("", "header:$headers")
        return headers
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String>? {
        return super.getParams()

    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url             URL of the request to make
     * @param clazz           Relevant class object, for Gson's reflection
     * @param listener        Listener to receive the JSON response
     * @param errorListener   Error listener
     */

    private constructor(activity: Activity, method: Int, url: String, clazz: Class<T>, requestBody: String,
                listener: Response.Listener<T>?, errorListener: Response.ErrorListener?) : super(method, url, requestBody, listener, errorListener) {
        this.clazz = clazz
        this.listener = listener
        this.mActivity = activity
    }

    /**
     * A null body becomes an empty string, so the request is still sent with a body.
     */
    constructor(activity: Activity, method: Int, url: String, clazz: Class<T>, requestBody: JSONObject?
                ,interfaceGsonRequestListener: ResultListenerNG<T>) :
            this(activity, method, url, clazz, requestBody?.toString() ?: "",
                    Response.Listener { response -> interfaceGsonRequestListener.onSuccess(response) },
                    Response.ErrorListener { error -> interfaceGsonRequestListener.onError(error)})


    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {

        try {
            val json = String(
                    response.data,
                    Charset.forName("UTF-8"))
            Logger.d("", "response : $json")
            // Any Gson failure, such as malformed JSON or a type mismatch, is caught below and
            // returned as a ParseError.
            val responseObject: T = gson.fromJson(json, clazz)
            // The JSON body carries no HTTP status, so it is copied here for callers that read
            // statusCode.
            if (responseObject is StatusMessage) {
                responseObject.statusCode = response.statusCode
            }
            // The cache entry comes from the response headers, so Volley caching follows the
            // server's cache directives.
            return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: Exception) {
            return Response.error(ParseError(e))
        }

    }


    override fun deliverError(error: VolleyError) {
        // A missing networkResponse, as after a timeout or lost connection, also takes this
        // branch, because only a real 405 goes to the OAuth handling.
        if (error.networkResponse == null || error.networkResponse.statusCode != 405) {
            errorListener!!.onErrorResponse(error)
        } else
            OAuthRequestHandling.processRequestError(mActivity!!, this, error, errorListener!!)

    }


    override fun deliverResponse(response: T) {

        // The public constructor always passes a listener, so the non-null assertion holds for
        // requests built through it.
        listener!!.onResponse(response)
    }

}
