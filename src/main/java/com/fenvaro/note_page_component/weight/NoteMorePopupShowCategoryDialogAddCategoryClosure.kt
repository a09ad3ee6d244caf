/*
 * Confirm handler for the name dialog: it builds a Category from the entered name and passes it to
 * the popup's addCategoryData.
 */
package com.fenvaro.note_page_component.weight

import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.data.bean.Category

class NoteMorePopupShowCategoryDialogAddCategoryClosure(
    private val popup: NoteMorePopup,
) : (EditTextDialog, String) -> Unit {
    override fun invoke(dialog: EditTextDialog, newName: String) {
        // The two currentTimeMillis calls are separate, so the first and fourth fields can differ
        // by a millisecond.
        val newCategory = Category(
            System.currentTimeMillis(),
            newName,
            "",
            System.currentTimeMillis(),
            true
        )
        popup.addCategoryData(newCategory)
        // Dismissed only after addCategoryData returns, so the dialog stays open until the
        // hand-off is done.
        dialog.dismiss()
    }
}
