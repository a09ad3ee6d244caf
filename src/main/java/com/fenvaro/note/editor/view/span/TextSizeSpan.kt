/*
 * Text size span in dip units that exposes its size as value.
 */
package com.fenvaro.note.editor.view.span

import android.text.style.AbsoluteSizeSpan
import com.fenvaro.note.editor.view.base.BaseSpan

class TextSizeSpan(size: Int) : AbsoluteSizeSpan(size, true), BaseSpan {
    override var value: Int = size
}
