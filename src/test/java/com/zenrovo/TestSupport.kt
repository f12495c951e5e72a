package com.zenrovo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shared steps of the tests: the server stand-in, waiting for Volley answers, logging in through the screen. */
object TestSupport {

    fun startServer() = StubServer.start(System.getProperty("stub.server.port", "18080").toInt())

    /** Runs the main looper until [done] holds (Volley answers arrive from its own threads) or fails after [millis]. */
    fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Logs in on LoginActivity and returns the intent it started (the dashboard's). */
    fun logIn(email: String = "demo@example.com", password: String = "demo1234"): Intent {
        startServer()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.editEmail).setText(email)
        login.findViewById<EditText>(R.id.editPassword).setText(password)
        login.findViewById<android.view.View>(R.id.btnSignIn).performClick()
        var next: Intent? = null
        // Dexter's permission activity starts first; the dashboard follows the server's answer
        waitFor {
            next = shadowOf(login).nextStartedActivity
            next?.component?.className == DashBoardActivity::class.java.name
        }
        assertEquals(DashBoardActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()
}
