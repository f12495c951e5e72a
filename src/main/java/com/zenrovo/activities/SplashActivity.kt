/*
 * Shows a splash for five seconds, then opens the dashboard if a stored user exists and the login
 * flag is set, and otherwise opens login. The user is read once in onCreate, so any change to
 * preferences during the wait is not seen. Cancelling the timer in onDestroy keeps a closed splash
 * from routing anywhere.
 */
package com.zenrovo.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.zenrovo.R
import com.zenrovo.base_activities.BaseActivity
import com.zenrovo.models.User
import com.zenrovo.utils.SharedPreferenceManager

/**
 * Simple Splash Activity
 */
class SplashActivity : BaseActivity() {
    var user: User? = null

    val TAG = SplashActivity::class.java.simpleName
    var timer: CountDownTimer? = null

    override fun getScreenTitle(): String {
        return ""
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once here and checked later, when the timer finishes.
        user = SharedPreferenceManager.getUserObject()
        // Fires once after five seconds, unless the splash is closed first. The interval equals the
        // duration, so onTick has no work to do.
        timer = object : CountDownTimer(5000, 5000) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                startMainScreen()
            }
        }.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling prevents onFinish from starting another screen after the splash is gone.
        timer?.cancel()
    }

    private fun startMainScreen() {


        if (user != null) {


            // Both a stored user and the login flag are required; SignupActivity sets both after a
            // successful registration.
            if (user != null && SharedPreferenceManager.getIsLogin()) {
                startActivity(Intent(this, DashBoardActivity::class.java))

            } else {
                startActivity(Intent(this, LoginActivity::class.java))

            }
        } else {
            startActivity(Intent(this, LoginActivity::class.java))

        }
        // Closes the splash and any activities below it, so back from the next screen does not
        // return here.
        finishAffinity()
    }
}
