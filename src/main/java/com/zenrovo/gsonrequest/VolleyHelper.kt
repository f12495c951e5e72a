package com.zenrovo.gsonrequest

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleyHelper private constructor(private val context: Context) {
    private var queue: RequestQueue? = null

    //this is the constructor method called with context
    //this is to initialize the requestQueue.
    init {
        // The queue is built at construction through the lazy getter below.
        this.queue = requestQueue
    }

    //this method is to return the request queue
    //generallly we are using this method to add a new request to queue
    val requestQueue: RequestQueue
        get() {
            // The application context keeps the queue from holding on to an Activity.
            if (queue == null) {
                //getting the request queue if its null
                queue = Volley.newRequestQueue(context.applicationContext)
            }
            //returning the request queue
            return queue!!
        }

    fun <T> addToRequestQueue(req: Request<T>) {

        //adding request to the queue
        requestQueue.add(req)
    }

    companion object {

        //this is the attribute of our singleton class
        //this is to save the instance of our singleton class
        private var INSTANCE: VolleyHelper? = null

        /**
         * Synchronized so concurrent first calls build only one instance. The context given to
         * later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): VolleyHelper {
            if (INSTANCE == null) {
                //if the objecy is null we are getting the new one
                INSTANCE = VolleyHelper(context)
            }
            //finally returning the object that we got
            return INSTANCE!!
        }
    }
}
