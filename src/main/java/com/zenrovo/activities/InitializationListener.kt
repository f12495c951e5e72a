/*
 * Mobile Ads initialization callback that ignores the reported status, so completion starts no
 * further work.
 */
package com.zenrovo.activities

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object InitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
