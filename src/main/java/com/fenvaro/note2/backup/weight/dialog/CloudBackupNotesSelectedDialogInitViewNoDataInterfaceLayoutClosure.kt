package com.fenvaro.note2.backup.weight.dialog

// Maps every item of the registered type to the same layout.
class CloudBackupNotesSelectedDialogInitViewNoDataInterfaceLayoutClosure(
    private val layout: Int
) : (Any, Int) -> Int {

    override fun invoke(item: Any, position: Int): Int = layout
}
