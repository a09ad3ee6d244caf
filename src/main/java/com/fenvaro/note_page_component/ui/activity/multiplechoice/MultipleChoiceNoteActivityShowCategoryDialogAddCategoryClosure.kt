/*
 * Builds a Category from the name typed into the dialog, passes it to the view model to add, then
 * dismisses the dialog.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity

class MultipleChoiceNoteActivityShowCategoryDialogAddCategoryClosure(
    private val activity: MultipleChoiceNoteActivity
) : Function2<EditTextDialog, String, Unit> {
    override fun invoke(dialog: EditTextDialog, newName: String) {
        // The two clock reads are separate calls, so their values can differ by a millisecond.
        val category = Category(
            System.currentTimeMillis(),
            newName, "", System.currentTimeMillis(), true, 0
        )
        activity.viewModel.addCategoryData(category)
        dialog.dismiss()
    }
}
