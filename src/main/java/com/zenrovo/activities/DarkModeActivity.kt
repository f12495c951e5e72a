/*
 * Full-screen activity showing the dark mode layout, which closes as soon as the user taps
 * anywhere on its root layout.
 */
package com.zenrovo.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenrovo.R

class DarkModeActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dark_mode)
        initListener()
    }

    private fun initListener()
    {
        // Any tap on the root layout finishes the activity.
        findViewById<ConstraintLayout>(R.id.parentLl).setOnClickListener { finish() }
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
    }

}
