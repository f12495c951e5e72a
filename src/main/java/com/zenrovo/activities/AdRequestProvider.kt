/*
 * Function object that builds a new default AdRequest on every call.
 */
package com.zenrovo.activities

import com.google.android.gms.ads.AdRequest

object AdRequestProvider : () -> AdRequest {
    override fun invoke(): AdRequest {
        return AdRequest.Builder().build()

    }
}
