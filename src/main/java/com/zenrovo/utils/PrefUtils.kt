/*
 * Keeps the kiosk-mode flag as a boolean in the app's default shared preferences; reading a flag
 * that was never set yields false.
 */
package com.zenrovo.utils

import android.content.Context
import android.preference.PreferenceManager

object PrefUtils {

    private val PREF_KIOSK_MODE = "pref_kiosk_mode"

    fun isKioskModeActive(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KIOSK_MODE, false)
    }

    fun setKioskModeActive(active: Boolean, context: Context) {
        // commit writes synchronously, blocking the calling thread until the write finishes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KIOSK_MODE, active).commit()
    }

}
