/*
 * Reads android:color once, in the constructor; a missing attribute gives 0, a fully transparent
 * tint. Setting color later does not retint the button.
 */
package com.belnofen.click.ido.screenshotHelper.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RadioButton

/**
 * A ColorGroup button standing for one colour, given in the layout as android:color; the button
 * is tinted with it.
 */
class ColorRadio : RadioButton {
    var color = 0

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val array = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.color))
        color = array.getColor(0, 0)
        array.recycle()
        buttonTintList = ColorStateList.valueOf(color)
    }
}
