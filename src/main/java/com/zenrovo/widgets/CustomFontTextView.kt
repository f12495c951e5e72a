/*
 * Holds applyFont, which all four custom widgets call, and the TextView member of that set.
 * applyFont chooses a font name from the bold flag of the current typeface and asks FontBinder for
 * that font. Each widget calls it from init, after the super constructor has read the XML
 * attributes.
 */
package com.zenrovo.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.github.nitrico.fontbinder.FontBinder
import com.zenrovo.common.AppConstant

/**
 * Bold text (android:textStyle) takes Roboto-Medium, any other style Roboto-Regular.
 */
internal fun TextView.applyFont() {
    val name = if (typeface?.isBold == true) AppConstant.medium else AppConstant.regular
    // When FontBinder returns nothing for the name, the current typeface is kept.
    FontBinder.get(name)?.let { typeface = it }
}

class CustomFontTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        applyFont()
    }
}
