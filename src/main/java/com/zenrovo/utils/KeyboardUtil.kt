/*
 * Reports keyboard visibility by watching the height of the activity's content view on every
 * global layout pass. A shrink reads as the keyboard opening and a growth as it closing.
 */
package com.zenrovo.utils

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

import com.zenrovo.interfaces.KeyboardVisibilityListener

object KeyboardUtil {
    fun setKeyboardVisibilityListener(
        activity: Activity,
        keyboardVisibilityListener: KeyboardVisibilityListener
    ) {
        val parentView = activity.findViewById<View>(android.R.id.content)
        parentView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Zero means no layout has been seen yet, so the first pass only records a height.
                private var mPreviousHeight: Int = 0

                override fun onGlobalLayout() {
                    val currentHeight = parentView.height
                    if (mPreviousHeight != 0) {
                        // For example, 1800 to 1000 pixels reports true, 1000 back to 1800 reports
                        // false, and an unchanged height reports nothing.
                        if (mPreviousHeight > currentHeight) {
                            keyboardVisibilityListener.onKeyboardVisibilityChanged(true)

                        } else if (mPreviousHeight < currentHeight) {
                            keyboardVisibilityListener.onKeyboardVisibilityChanged(false)

                        }
                    }
                    mPreviousHeight = currentHeight
                }
            })
    }
}
