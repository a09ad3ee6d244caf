/*
 * Works as a function of the staggered item binding, the note list and a position; the constructor
 * flag is not kept, and invoke changes nothing.
 */
package com.fenvaro.note2.common.ui.adapter

import com.fenvaro.note2.common.databinding.ItemNoteStaggeredBinding
import com.fenvaro.note2.data.bean.Note
import kotlin.jvm.functions.Function3

class InitNoteStaggeredLayout(isMultipleChoice:Boolean):Function3<ItemNoteStaggeredBinding, List<Note>, Int, Unit> {

    override fun invoke(
        binding: ItemNoteStaggeredBinding,
        items: List<Note>,
        position: Int
    ) {
        // No per-item layout changes are applied here
    }
}
