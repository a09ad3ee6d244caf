package com.fenvaro.note2.detail

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlinx.coroutines.runBlocking
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/**
 * Starts the note editor the way the main screen does and waits for the background work it
 * starts (loading on Dispatchers.IO, saving on its own scope).
 */
object DetailTestSupport {

    fun newNoteIntent(checklist: Boolean = false): Intent =
        Intent(ApplicationProvider.getApplicationContext(), NoteDetailActivity::class.java).apply {
            if (checklist) putExtra("intent_check_list", true)
        }

    fun openNoteIntent(noteId: Long): Intent = newNoteIntent().putExtra("note_id", noteId)

    /** Creates, starts and resumes the activity, then waits until its note is bound. */
    fun launch(intent: Intent): ActivityController<NoteDetailActivity> {
        val controller = Robolectric.buildActivity(NoteDetailActivity::class.java, intent).setup()
        waitUntil { controller.get().viewModel.note != null && controller.get().editor() != null }
        idle(600)
        return controller
    }

    fun NoteDetailActivity.editor(): RichEditorView? =
        dataBinding.richEditorDoodleLayout.richEditorLayout.currentEditor

    fun storedNote(noteId: Long): Note? = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)

    /** Runs the main looper for the given time, so delayed posts of the screen run too. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Runs suspending editor work on a background thread while the main looper keeps running,
     * since the editor switches to the main thread inside it.
     */
    fun <T> awaitOffMain(block: suspend () -> T): T {
        val result = AtomicReference<Result<T>>()
        Thread { result.set(runCatching { runBlocking { block() } }) }.start()
        waitUntil { result.get() != null }
        return result.get().getOrThrow()
    }

    fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // Advancing the looper clock lets the screen's delayed posts and delays run too.
            idle(20)
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met within $timeoutMillis ms")
    }
}
