/*
 * Receives a request's outcome: a nullable response, or a VolleyError.
 */
package com.zenrovo.data.volley

import com.android.volley.VolleyError

public interface ResultListenerNG<T> {
    fun onSuccess(response: T?)
    fun onError(error: VolleyError)
}
