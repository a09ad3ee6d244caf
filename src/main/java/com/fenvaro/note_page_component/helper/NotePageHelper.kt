/*
 * Opens a note's detail screen from inside an interstitial ad callback, sending saved locked notes
 * through the lock screen first. The single entry point takes a context that must be an Activity,
 * because it is cast before the ad is shown. It also takes a result launcher that receives the
 * lock screen's outcome. Both paths pass the note id to the detail screen under the same "note_id"
 * extra key.
 */
package com.fenvaro.note_page_component.helper

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.lock.ui.activity.LockActivity
import androidx.activity.result.ActivityResult

abstract class NotePageHelper {

    companion object {
        fun startNoteDetailPage(context: Context, note: Note?, result: ActivityResultUtils<Intent, ActivityResult>) {
            // A null note does nothing: no ad is shown and no screen opens.
            if (note == null)
                return
            (context as Activity).showInterstitialAds {
                // New notes skip the lock check even when flagged locked, so only saved locked
                // notes need unlocking.
                if (!note.isNewNote && note.isLocked) {
                    val intent = Intent(context, LockActivity::class.java)
                    intent.action = "LOCK_STATE_DECODE"
                    intent.putExtra("LOCK_PAGE_NOTE_TITLE", note.title)
                    intent.putExtra(
                        "note_id",
                        note.noteId
                    )
                    // Open the detail page only after the lock screen reports a successful unlock
                    result.launch(intent) {
                        // A cancelled unlock, or one that returns no data intent, leaves the user
                        // on the current page.
                        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                            val detailIntent =
                                Intent(context, NoteDetailActivity::class.java)
                            detailIntent.putExtra(
                                "note_id",
                                note.noteId
                            )
                            context.startActivity(detailIntent)
                        }
                    }
                } else {
                    // Unlocked notes and new notes go straight to the detail page.
                    val intent = Intent(context, NoteDetailActivity::class.java)
                    intent.putExtra(
                        "note_id",
                        note.noteId
                    )
                    context.startActivity(intent)
                }
            }
        }
    }
}
