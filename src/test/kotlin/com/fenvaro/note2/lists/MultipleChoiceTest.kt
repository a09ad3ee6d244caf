package com.fenvaro.note2.lists

import android.view.View
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.note2.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceTest {

    /** The archived rows these tests leave would crowd the archive page of later tests. */
    @After
    fun clearNotes() = DatabaseManager.getInstance().clearAllTables()

    /** Taps with a pause, as the screen drops taps closer than 300 ms apart. */
    private fun View.tap() {
        Thread.sleep(350)
        performClick()
        idleFor(300)
    }


    @Test
    fun theTrashPageOffersRecover() {
        val note = addNote("Multi binned") { isTrash = true }
        val main = startMain()
        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        waitFor { "Multi binned" in trash.listedTitles() }

        main.binding.moreIv.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.more_selected_layout).performClick()
        idleFor(300)
        val intent = shadowOf(main).nextStartedActivity
        val multi = Robolectric.buildActivity(MultipleChoiceNoteActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, multi.findViewById<View>(R.id.footer_archive_layout).visibility)
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_note_recover_layout).tap()

        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)?.isTrash == false }
    }
}
