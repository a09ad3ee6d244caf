/*
 * Platform underline span that also carries a constant true value.
 */
package com.fenvaro.note.editor.view.span

import com.fenvaro.note.editor.view.base.BaseSpan

class UnderlineSpan: android.text.style.UnderlineSpan(), BaseSpan {
    override val value: Boolean = true
}
