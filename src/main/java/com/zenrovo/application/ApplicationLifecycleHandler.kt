/*
 * Keeps track of the activity in front, so code that has no Context of its own can still reach
 * one. Created, started and resumed events all overwrite one shared reference. A destroy event
 * clears that reference only when it is for the same activity. Pause, stop and save-state events
 * change nothing, so an activity in the background is still returned until it is destroyed.
 */
package com.zenrovo.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the activity most recently created, started or resumed until it is destroyed.
 */
object ApplicationLifecycleHandler : Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity: if A opened B, B is recorded, and A's later destroy leaves B in
        // place rather than clearing it.
        if (currentActivity === activity) currentActivity = null
    }
}
