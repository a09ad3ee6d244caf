/*
 * Activity-result callback that locks the popup's note only when the result is RESULT_OK. Any
 * other result code leaves the note unchanged.
 */
package com.fenvaro.note_page_component.weight

import android.app.Activity
import androidx.activity.result.ActivityResult

class NoteMorePopupOnCreateLockOnResultClosure(
    private val popup: NoteMorePopup,
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            popup.updateNoteLocked(true)
        }
    }
}
