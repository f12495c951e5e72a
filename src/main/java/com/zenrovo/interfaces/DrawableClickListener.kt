/*
 * Callback that receives one of four positions: top, bottom, left or right.
 */
package com.zenrovo.interfaces

interface DrawableClickListener {

    enum class DrawablePosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    fun onClick(target: DrawablePosition)
}
