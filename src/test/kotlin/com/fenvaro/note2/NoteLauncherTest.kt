/*
 * Follows a note-opening intent with the LAUNCHER_PAGE action and a note_id extra. It must resolve
 * to NoteLauncherActivity, which forwards to the main screen. The main screen then starts the
 * detail page for the same note id.
 */
package com.fenvaro.note2

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.ui.activity.NoteLauncherActivity
import com.fenvaro.note2.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteLauncherTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Test
    fun theLauncherPageActionOpensThatNotesDetail() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        val note = addNote("Opened from a widget")
        val open = Intent("com.fenvaro.note2.action.LAUNCHER_PAGE").putExtra("note_id", note.noteId)
        assertEquals(NoteLauncherActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)

        val launcher = Robolectric.buildActivity(NoteLauncherActivity::class.java, open).setup().get()
        val toMain = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(toMain, 0)!!.activityInfo.name)

        // The forwarded intent is copied with MainActivity set as its class so Robolectric can
        // build it, while its action and extras are kept.
        val main = startMain(Intent(toMain).setClass(app, MainActivity::class.java))
        // The detail page is started after set-up, so the looper runs until one is queued. peek
        // leaves it in the queue for the read below.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val toDetail = shadowOf(main).nextStartedActivity
        assertEquals(NoteDetailActivity::class.java.name, toDetail.component?.className)
        // With a default of 0, a missing extra can never equal the note's nanoTime id.
        assertEquals(note.noteId, toDetail.getLongExtra("note_id", 0))
    }
}
