/*
 * Platform subscript span that also carries a constant true value.
 */
package com.fenvaro.note.editor.view.span

import com.fenvaro.note.editor.view.base.BaseSpan

class SubscriptSpan: android.text.style.SubscriptSpan(), BaseSpan {
    override val value: Boolean = true
}
