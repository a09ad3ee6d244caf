package com.fenvaro.note2.detail

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 27: a category and labels chosen for a note are stored and shown when it opens again. */
@RunWith(RobolectricTestRunner::class)
class CategoryLabelTest {

    @Test
    fun categoryAndLabelsAreStoredOnTheNote() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Trip")
        controller.pause()
        waitUntil { storedNote(noteId) != null }

        val viewModel = activity.viewModel
        val category = Category(11L, "Travel", "", System.currentTimeMillis(), true)
        val label = Label(21L, "summer", System.currentTimeMillis(), true)
        viewModel.addCategoryData(category)
        viewModel.addLabelData(label)
        waitUntil {
            DatabaseManager.getInstance().categoryDao.getCategoryById(11L) != null &&
                DatabaseManager.getInstance().labelDao.getLabelById(21L) != null
        }
        viewModel.updateNoteCategory(category)
        viewModel.updateNoteLabel(listOf(label))
        waitUntil {
            storedNote(noteId)?.categoryId == 11L &&
                DatabaseManager.getInstance().labelNotesDao.getNoteLabels(noteId).size == 1
        }
        controller.stop().destroy()

        val reopened = launch(openNoteIntent(noteId)).get()
        assertEquals("Travel", reopened.viewModel.note!!.category?.name)
        assertEquals(listOf("summer"), reopened.viewModel.note!!.labels?.map { it.name })
    }
}
