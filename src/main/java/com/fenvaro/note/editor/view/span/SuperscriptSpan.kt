/*
 * Platform superscript span that also carries a constant true value.
 */
package com.fenvaro.note.editor.view.span

import com.fenvaro.note.editor.view.base.BaseSpan

class SuperscriptSpan: android.text.style.SuperscriptSpan(), BaseSpan {
    override val value: Boolean = true
}
