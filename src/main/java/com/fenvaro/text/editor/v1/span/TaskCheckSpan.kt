/*
 * Holds a toggleable checked flag for a stretch of text; when checked, the text draws with alpha
 * 100 and struck through, and otherwise it is fully opaque with no strikethrough.
 */
package com.fenvaro.text.editor.v1.span

import android.text.TextPaint
import android.text.style.CharacterStyle

internal class TaskCheckSpan: CharacterStyle() {
    private var checked = false

    fun toggleCheck(){
        checked = !checked
    }

    val isChecked get() = checked

    override fun updateDrawState(tp: TextPaint?) {
        if (isChecked){
            tp?.alpha = 100
            tp?.isStrikeThruText = true
        }else{
            tp?.alpha = 255
            tp?.isStrikeThruText = false
        }
    }
}
