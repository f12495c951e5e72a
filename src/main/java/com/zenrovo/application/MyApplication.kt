/*
 * Sets up the process in onCreate, in this order, before any activity runs: the static instance,
 * preferences, fonts, activity tracking, the Fresco and Picasso image loaders, then analytics.
 */
package com.zenrovo.application

import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco
import com.github.nitrico.fontbinder.FontBinder
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.zenrovo.utils.SharedPreferenceManager

class MyApplication : Application() {

    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so it is ready for everything below; as a lateinit, reading it before
        // onCreate throws.
        instance = this
        SharedPreferenceManager.initPrefs(this)
        FontBinder.init(this)
        // Registered here so that the tracker sees onActivityCreated for the first activity.
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler)
        Fresco.initialize(this)
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
            // Set once per process; a later application start keeps the first instance.
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    companion object {
        lateinit var instance: MyApplication
    }
}
