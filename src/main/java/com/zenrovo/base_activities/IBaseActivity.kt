/*
 * Declares the layout resource and screen title every BaseActivity subclass must supply.
 */
package com.zenrovo.base_activities

import androidx.appcompat.app.AppCompatActivity

abstract class IBaseActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int
    abstract fun getScreenTitle(): String
}
