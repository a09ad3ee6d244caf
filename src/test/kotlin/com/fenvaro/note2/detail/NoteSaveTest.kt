package com.fenvaro.note2.detail

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 17: create, edit and leave a note; open it again. */
@RunWith(RobolectricTestRunner::class)
class NoteSaveTest {

    @Test
    fun widgetAndSelectorReachTheEditorByItsAction() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent("com.fenvaro.note2.action.DETAIL_PAGE").setPackage(context.packageName)
        val resolved = context.packageManager.resolveActivity(intent, 0)
        assertEquals(NoteDetailActivity::class.java.name, resolved?.activityInfo?.name)
    }

    @Test
    fun typedNoteIsSavedAsJsonFileAndRoomRowAndComesBack() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Shopping")
        activity.editor()!!.setText("milk and bread")
        controller.pause()

        waitUntil { storedNote(noteId)?.title == "Shopping" }
        assertEquals("milk and bread", storedNote(noteId)!!.content.trim())
        val json = File(NoteConfig.getNoteSavePath(noteId)).readText()
        assertTrue(json, json.contains("milk and bread") && json.contains("\"richEditorVersion\":1"))
        controller.stop().destroy()

        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.editor()?.text.toString().contains("milk and bread") }
        assertEquals("Shopping", reopened.dataBinding.titleEt.text.toString())
    }

    @Test
    fun newNoteLeftEmptyIsNotStored() {
        val controller = launch(newNoteIntent())
        val noteId = controller.get().viewModel.note!!.noteId
        controller.pause()
        Thread.sleep(1500)
        idle()
        assertNull(storedNote(noteId))
    }
}
