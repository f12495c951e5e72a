/*
 * Keeps one Volley RequestQueue in the companion object, created from MyApplication.instance the
 * first time the companion requestQueue is read. Both addToRequestQueue overloads tag the request
 * and add it through that lazy getter. cancelPendingRequests and the instance requestQueue only
 * read the stored field, so they see a queue only after a request has been added.
 */
package com.zenrovo.data.volley

import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.zenrovo.application.MyApplication

open class RequestManagerApi private constructor() {
    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // An empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches requests
        // added through the one-argument overload.
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        Companion.requestQueue!!.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = TAG
        Companion.requestQueue!!.add(req)
    }

    fun cancelPendingRequests(tag: Any) {
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }

    val requestQueue: RequestQueue
        get() {
            // Throws IllegalStateException until the companion getter has created the queue.
            check(mRequestQueue != null) { "Not initialized" }
            return mRequestQueue!!
        }

    companion object {
        val TAG: String = RequestManagerApi::class.java.simpleName
        var singleton: RequestManagerApi? = null
        var mRequestQueue: RequestQueue? = null

        fun getInstance(): RequestManagerApi? {
                if (singleton == null) singleton = RequestManagerApi()
                return singleton
            }

        // Lazily creates the shared queue on first use
        val requestQueue: RequestQueue?
            get() {
                if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(MyApplication.instance)
                return mRequestQueue
            }
    }
}
