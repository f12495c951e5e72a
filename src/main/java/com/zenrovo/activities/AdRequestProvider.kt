package com.zenrovo.activities

import com.google.android.gms.ads.AdRequest

import kotlin.jvm.functions.Function0

/**
 * Each call builds a new AdRequest with no extra options set.
 */
object AdRequestProvider : Function0<AdRequest> {
    override fun invoke(): AdRequest {
        return AdRequest.Builder().build()

    }
}
