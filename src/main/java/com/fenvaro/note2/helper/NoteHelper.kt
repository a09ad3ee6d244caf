/*
 * Opens the multiple-choice note page after an interstitial ad. The note list and the chosen
 * position go through static fields on MultipleChoiceNoteHelper, and only the page type travels in
 * the Intent.
 */
package com.fenvaro.note2.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.helper.MultipleChoiceNoteHelper

object NoteHelper {

    fun startNoteMultipleChoicePage(
        context: Context,
        pageType: String = "none",
        notes: List<Note>?,
        position: Int
    ) {
        // A null or empty list shows a toast and returns, so no ad is shown and no page opens.
        if (notes.isNullOrEmpty()) {
            Toast.makeText(context, R.string.please_add_notes_first, Toast.LENGTH_SHORT).show()
            return
        }
        (context as Activity).showInterstitialAds {
            // These fields are set inside the ad callback, before startActivity, so they hold the
            // new values when the page launches.
            MultipleChoiceNoteHelper.noteList = notes
            MultipleChoiceNoteHelper.position = position
            Intent(context, MultipleChoiceNoteActivity::class.java).apply {
                putExtra(Constants.MULTIPLE_PAGE_SOURCE, pageType)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
