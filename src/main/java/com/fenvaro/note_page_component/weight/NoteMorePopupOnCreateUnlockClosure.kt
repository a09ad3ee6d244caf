/*
 * Callback that clears the popup note's lock flag. It then shows a short toast with the decode
 * string resource, using the popup's context. The toast comes after the updateNoteLocked call.
 */
package com.fenvaro.note_page_component.weight

import android.widget.Toast
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.strings4note2.R

class NoteMorePopupOnCreateUnlockClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.updateNoteLocked(false)
        Toast.makeText(popup.context, toResString(R.string.decode), Toast.LENGTH_SHORT).show()
    }
}
