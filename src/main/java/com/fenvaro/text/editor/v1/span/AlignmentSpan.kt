/*
 * Wraps the platform standard alignment span so that its alignment can be read back through
 * getValue and copied by createClone.
 */
package com.fenvaro.text.editor.v1.span

import android.text.Layout
import android.text.style.AlignmentSpan.Standard

import com.fenvaro.text.editor.v1.base.BaseSpan

internal class AlignmentSpan(
    align: Layout.Alignment
) : Standard(align), BaseSpan, ParagraphSpan {
    override fun getValue(): Layout.Alignment {
        return alignment
    }

    override fun createClone(): ParagraphSpan {
        return AlignmentSpan(getValue())
    }
}
