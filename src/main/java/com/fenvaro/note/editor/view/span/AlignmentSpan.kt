/*
 * Paragraph alignment span that also carries its alignment as value, and can clone itself with the
 * same alignment and direction flag. The init block fills value from the alignment handed to the
 * platform Standard span.
 */
package com.fenvaro.note.editor.view.span

import android.text.Layout.Alignment
import android.text.style.AlignmentSpan.Standard
import com.fenvaro.note.editor.view.base.BaseSpan
import java.util.EnumMap

class AlignmentSpan(align: Alignment = Alignment.ALIGN_NORMAL) :
    Standard(align), BaseSpan, ParagraphSpan {

    override var value: Alignment

    // RTL 时的对齐方式映射
    private val rtlMapping: MutableMap<Alignment, Alignment> =
        EnumMap<Alignment, Alignment>(Alignment::class.java).apply {
            put(Alignment.ALIGN_OPPOSITE, Alignment.ALIGN_NORMAL)
            put(Alignment.ALIGN_CENTER, Alignment.ALIGN_CENTER)
            put(Alignment.ALIGN_NORMAL, Alignment.ALIGN_OPPOSITE)
        }

    private var isRtl = false

    /**
     * Runs after rtlMapping is initialised, because property initialisers and init blocks execute
     * in source order.
     */
    init {
        value = if (isRtl) {
            rtlMapping[alignment]!!
        } else {
            alignment
        }
    }

    constructor(align: Alignment, isRtl: Boolean) : this(align) {
        this.isRtl = isRtl
        if (isRtl) value = rtlMapping[alignment]!!
    }


    override fun createClone(): ParagraphSpan = AlignmentSpan(alignment, isRtl)
}
