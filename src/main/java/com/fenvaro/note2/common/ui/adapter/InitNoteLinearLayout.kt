/*
 * Works as a three-argument function of an item binding, the note list and a position; calling it
 * leaves the binding unchanged.
 */
package com.fenvaro.note2.common.ui.adapter

import com.fenvaro.note2.common.databinding.ItemNoteBinding
import com.fenvaro.note2.data.bean.Note

class InitNoteLinearLayout(isMultipleChoice: Boolean) :
    Function3<ItemNoteBinding, List<Note>, Int, Unit> {


    override fun invoke(
        binding: ItemNoteBinding,
        items: List<Note>,
        position: Int
    ) {
        // No per-item layout changes are applied here
    }
}
