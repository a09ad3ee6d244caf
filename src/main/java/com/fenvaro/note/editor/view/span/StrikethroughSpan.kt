/*
 * Platform strikethrough span that also carries a constant true value.
 */
package com.fenvaro.note.editor.view.span

import com.fenvaro.note.editor.view.base.BaseSpan

class StrikethroughSpan: android.text.style.StrikethroughSpan(), BaseSpan {
    override val value: Boolean = true
}
