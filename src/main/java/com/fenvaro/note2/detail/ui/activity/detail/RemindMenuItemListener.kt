/*
 * Menu callback that opens the reminder dialog whatever item id it is given.
 */
package com.fenvaro.note2.detail.ui.activity.detail

class RemindMenuItemListener(private val activity: NoteDetailActivity) : (Int) -> Unit {
    override fun invoke(menuItemId: Int) {
        activity.showMenuRemindDialog()
    }
}
