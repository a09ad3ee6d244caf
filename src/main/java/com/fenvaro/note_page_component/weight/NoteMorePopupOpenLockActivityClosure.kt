/*
 * Generic activity-result wrapper that runs the supplied callback only when the result code is
 * RESULT_OK. Cancelled or other results do nothing.
 */
package com.fenvaro.note_page_component.weight

import android.app.Activity
import androidx.activity.result.ActivityResult

class NoteMorePopupOpenLockActivityClosure(
    private val callback: () -> Unit,
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            callback()
        }
    }
}
