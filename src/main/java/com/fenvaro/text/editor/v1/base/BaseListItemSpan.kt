/*
 * Base for list item spans that add a leading margin but leave the text paint unchanged.
 */
package com.fenvaro.text.editor.v1.base

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.LeadingMarginSpan
import android.text.style.UpdateLayout

abstract class BaseListItemSpan : CharacterStyle(), LeadingMarginSpan, UpdateLayout {
    override fun updateDrawState(ds: TextPaint) {

    }
}
