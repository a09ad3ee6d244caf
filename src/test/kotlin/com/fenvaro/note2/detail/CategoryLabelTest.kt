/*
 * Opens the note detail screen through DetailTestSupport and checks that category and label
 * choices reach the database. One test calls the view model's add and update methods directly and
 * then reopens the note. Another picks a label in DetailLabelSelectorDialog while a second thread
 * holds a write transaction open. A third checks that the dialog is gone after recreate. Database
 * writes happen in the background, so each check polls with waitUntil instead of asserting at
 * once.
 */
package com.fenvaro.note2.detail

import android.view.View
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.weight.dialog.DetailLabelSelectorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Job 27: a category and labels chosen for a note are stored and shown when it opens again. */
@RunWith(RobolectricTestRunner::class)
class CategoryLabelTest {

    @Test
    fun categoryAndLabelsAreStoredOnTheNote() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Trip")
        // Pausing after a title is typed is what stores the new note; the category and label links
        // below need its row to exist.
        controller.pause()
        waitUntil { storedNote(noteId) != null }

        val viewModel = activity.viewModel
        // Fixed ids let the waits below find the rows by id.
        val category = Category(11L, "Travel", "", System.currentTimeMillis(), true)
        val label = Label(21L, "summer", System.currentTimeMillis(), true)
        viewModel.addCategoryData(category)
        viewModel.addLabelData(label)
        // Both rows must exist before the note is linked to them, so the adds are awaited first.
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
        // The screen is destroyed before reopening, so the second launch reads the note back from
        // the database.
        controller.stop().destroy()

        val reopened = launch(openNoteIntent(noteId)).get()
        assertEquals("Travel", reopened.viewModel.note!!.category?.name)
        assertEquals(listOf("summer"), reopened.viewModel.note!!.labels?.map { it.name })
    }

    @Test
    fun labelsChosenInTheDialogAreStoredAfterItCloses() {
        // The label is inserted before the screen opens, so the dialog has a tag to show.
        DatabaseManager.getInstance().labelDao.insert(LabelEntity(21L, "summer", 1L, true))
        val noteId = addNote("Trip").noteId
        val activity = launch(openNoteIntent(noteId)).get()
        activity.dataBinding.moreLayout.performClick()
        idle(500)
        activity.window.decorView.findViewById<View>(R.id.label_layout).performClick()
        idle(500)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DetailLabelSelectorDialog>().single()
        val tags = dialog.mChildViewBinding.selectTagLayout
        // Tags load in the background; clicking before one appears would fail.
        waitUntil { tags.childCount > 0 }
        tags.getChildAt(0).performClick()

        // The database stays busy until the dialog has closed and cleared its own lists, so the
        // note's labels are written after that.
        val busy = CountDownLatch(1)
        val done = CountDownLatch(1)
        // The thread opens a transaction, signals busy, and holds it until done is counted down or
        // five seconds pass. It never marks the transaction successful, so endTransaction rolls
        // back and commits nothing.
        thread {
            val database = DatabaseManager.getInstance().openHelper.writableDatabase
            database.beginTransaction()
            busy.countDown()
            done.await(5, TimeUnit.SECONDS)
            database.endTransaction()
        }
        // The lock is held before the dialog is confirmed, so the label write cannot finish before
        // the dialog closes.
        busy.await()
        dialog.mRootViewBinding.positiveTv.performClick()
        idle(500)
        // Releases the transaction so the pending label write can complete; exactly one link row
        // is expected afterwards.
        done.countDown()
        waitUntil { DatabaseManager.getInstance().labelNotesDao.getNoteLabels(noteId).size == 1 }
    }

    @Test
    fun theLabelDialogClosesWhenTheScreenTurns() {
        DatabaseManager.getInstance().labelDao.insert(LabelEntity(22L, "winter", 1L, true))
        val controller = launch(openNoteIntent(addNote("Ski").noteId))
        controller.get().dataBinding.moreLayout.performClick()
        idle(500)
        controller.get().window.decorView.findViewById<View>(R.id.label_layout).performClick()
        idle(500)
        // Exactly one dialog must be open before recreate, so the check after it is meaningful.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<DetailLabelSelectorDialog>().size)
        // The dialog's callbacks do not outlive the screen, so the turned screen closes it.
        controller.recreate()
        idle(500)
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is DetailLabelSelectorDialog })
    }
}
