/*
 * Sends Volley request failures to the caller's error listener, except HTTP 405, which is handled
 * as an auth-token case behind a one-permit semaphore. If the permit is free, it is released at
 * once and the error is passed on. If it is held, the thread waits one second and re-adds the same
 * request to the shared queue from RequestManagerApi. The method is static and synchronized, so
 * calls run one at a time on the class lock, including during that sleep.
 */
package com.zenrovo.data.volley;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public class OAuthRequestHandling {
    private static final String TAG = OAuthRequestHandling.class.getSimpleName();

    /**
     * Held weakly so the stored activity does not stay reachable through this static field.
     */
    private static WeakReference<Activity> context;
    /**
     * A single permit, so only one caller at a time counts as refreshing the token.
     */
    private static Semaphore refreshToken = new Semaphore(1);

    public static synchronized void processRequestError(Activity activity,
            final Request<?> request,
            VolleyError error,
            Response.ErrorListener responseListener)
    {
        context = new WeakReference<>(activity);
        // Volley leaves networkResponse null when no HTTP response arrived, such as on a timeout,
        // so there is no status code to check.
        if (error.networkResponse == null) {
            responseListener.onErrorResponse(error);
            return;
        }
        // Guarded so that a failure while building the body string, such as null data, cannot stop
        // the dispatch below.
        try {
            Log.d(TAG, "statusCode: " + error.networkResponse.statusCode );
            Log.e(TAG, "deliverError: " + new String(error.networkResponse.data));
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex);
        }
        switch (error.networkResponse.statusCode) {
            case 405:
                if (refreshToken.tryAcquire()) {
                    // TBD do the actual refresh; until then the permit goes back and the caller
                    // gets the error.
                    refreshToken.release();
                    responseListener.onErrorResponse(error);
                } else { // Token being refreshed
                    Log.d(TAG, "Another request is requesting the auth token - sleep and try again-->");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Log.e(TAG, "InterruptedException: " + ex);
                    }

                    Log.d(TAG, "Adding requst to queue again...");
                    Objects.requireNonNull(
                            Objects.requireNonNull(RequestManagerApi.Companion.getInstance())
                                    .getRequestQueue()
                    ).add(request);
                }
                break;

            // other error codes like 400, 500xx
            default:
                responseListener.onErrorResponse(error);
                break;
        }
    }
}
