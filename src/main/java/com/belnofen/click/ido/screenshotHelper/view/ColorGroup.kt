/*
 * Groups color radio buttons and converts between the checked button and its color, where every
 * child is expected to be a ColorRadio.
 */
package com.belnofen.click.ido.screenshotHelper.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

class ColorGroup : RadioGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun getBtnId(): Int {
        return this.checkedRadioButtonId
    }

    fun getCheckColor(): Int {
        val radioButton = findViewById<ColorRadio>(this.checkedRadioButtonId)
        // When nothing is checked, the id is -1, the lookup finds no view, and -1 is returned.
        return radioButton?.color ?: -1
    }

    /**
     * Checks the first child whose color matches; with no match the current selection is left
     * unchanged.
     */
    fun setCheckColor(color: Int) {
        for (i in 0 until this.childCount) {
            val radioButton = getChildAt(i) as ColorRadio
            if (radioButton.color == color) {
                run {
                    radioButton.isChecked = true
                    return
                }
            }
        }
    }

}
