/*
 * Handles an alarm broadcast for one note: it reads the note id from the intent, loads that note,
 * and posts events on the default EventBus so subscribers can show a notification and refresh the
 * reminder detail and note list. It then resets the note's stored remind time to zero, after the
 * events are posted.
 */
package com.fenvaro.note2.detail.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvaro.note2.common.bus.CreateNotificationEvent
import com.fenvaro.note2.common.bus.UpdateDetailRemindEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import org.greenrobot.eventbus.EventBus

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.hasExtra("note_id")) {
            val id = intent.getLongExtra("note_id", 0L)
            // A zero id counts as missing, because it is also the default getLongExtra returns.
            if (id == 0L) {
                return
            }

            var note =
                DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
            // If no note has that id, nothing is posted or updated.
            if (note != null) {
                createNotification(note)
                updateNote(note)
            }
        }
    }

    fun createNotification(note: Note) {
        // The loaded note goes with this event, so subscribers get the note as it was before its
        // remind time is cleared.
        EventBus.getDefault().post(CreateNotificationEvent(note))
        EventBus.getDefault().post(UpdateDetailRemindEvent())
        EventBus.getDefault().post(UpdateNotesEvent())
    }

    // The reminder has fired, so clear its stored time.
    fun updateNote(note: Note) {
        DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId, 0L)
    }
}
