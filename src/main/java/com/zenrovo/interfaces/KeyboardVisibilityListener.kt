/*
 * Callback that receives a nullable Boolean whenever a visibility change is reported.
 */
package com.zenrovo.interfaces

interface KeyboardVisibilityListener{
    fun onKeyboardVisibilityChanged(aBoolean: Boolean?)
}
