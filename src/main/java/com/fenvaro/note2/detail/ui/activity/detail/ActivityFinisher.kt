/*
 * Closes the note detail activity when invoked.
 */
package com.fenvaro.note2.detail.ui.activity.detail

class ActivityFinisher(private val activity: NoteDetailActivity) {
    operator fun invoke(){
        activity.finish()
    }
}
