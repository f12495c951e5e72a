/*
 * Checks where SplashActivity sends the user under Robolectric. With nothing stored it opens
 * LoginActivity, but only after five full seconds of main-looper time. After a login it opens
 * DashBoardActivity, and a dashboard started from that same intent fills its home grid with ten
 * modules.
 */
package com.zenrovo

import androidx.recyclerview.widget.RecyclerView
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.activities.LoginActivity
import com.zenrovo.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensLoginAfterFiveSecondsWhenNothingIsStored() {
        val splash = TestSupport.start(SplashActivity::class.java)
        // At four seconds nothing has been started yet; the fifth second below triggers the start.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashOpensDashboardWithItsHomeGridForALoggedInUser() {
        TestSupport.logIn()
        val splash = TestSupport.start(SplashActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DashBoardActivity::class.java.name, next.component!!.className)

        // The dashboard is started with the exact intent the splash produced.
        val dashboard = TestSupport.start(DashBoardActivity::class.java, next)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val grid = dashboard.findViewById<RecyclerView>(R.id.recyclerView)
        // The home grid has ten modules for the demo login.
        assertEquals(10, grid.adapter!!.itemCount)
    }
}
