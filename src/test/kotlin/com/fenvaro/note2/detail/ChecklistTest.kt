package com.fenvaro.note2.detail

import com.fenvaro.note.editor.view.span.ListCheckSpan
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 19: a checklist note started from the Checklist page is saved as one and listed there. */
@RunWith(RobolectricTestRunner::class)
class ChecklistTest {

    @Test
    fun checklistNoteIsSavedAndListedOnTheChecklistPage() {
        // The first new note shows the toolbar guide; later ones open straight into the editor.
        launch(newNoteIntent()).pause().stop().destroy()
        val controller = launch(newNoteIntent(checklist = true))
        val activity = controller.get()
        idle(1000)
        val editor = activity.editor()!!
        editor.text!!.insert(editor.selectionStart, "buy milk")
        assertTrue(editor.text!!.getSpans(0, editor.length(), ListCheckSpan::class.java).isNotEmpty())
        val noteId = activity.viewModel.note!!.noteId
        controller.pause()

        waitUntil { storedNote(noteId)?.isChecklist == true }
        val listed = DatabaseManager.getInstance().noteDao.getAllChecklistNotesSortCreateTime()
        assertTrue(listed.any { it.noteId == noteId })
    }
}
