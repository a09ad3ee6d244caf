/*
 * Seeds a checklist note and an archived note, starts the main screen and opens each drawer page
 * as a tap would. All notes lists the first note but not the archived one, the checklist and
 * archive pages list theirs, and trash and reminders show the empty state. Along the way it checks
 * toolbar titles and the add button's size and place in dp.
 */
package com.fenvaro.note2

import android.widget.TextView
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.strings4note2.R.string
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Test
    fun eachDrawerPageListsItsNotesOrItsEmptyState() {
        addNote("Packing list") { isChecklist = true }
        addNote("Old plans") { isArchived = true }
        val main = startMain()

        assertEquals(main.getString(string.fenvaro_note_all_notes), main.binding.toolbar.title.toString())
        val all = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        // waitFor rather than an assert, because the list fills after a background load.
        waitFor { "Packing list" in all.listedTitles() }
        assertFalse("Old plans" in all.listedTitles())
        // No add-note tip covers a list with notes; the add button is a button's size, clear of the drawer's edge.
        assertFalse(main.binding.addNoteTipView.isShown)
        // Child 1 of the tip layout is read as a TextView. The tip stays hidden but must still
        // carry text.
        assertTrue((main.binding.addNoteTipLayout.getChildAt(1) as TextView).text.isNotEmpty())
        val dp = main.resources.displayMetrics.density
        // View sizes are in pixels, so 48 and 20 dp are scaled by density. At density 2 the button
        // must be at least 96 px wide and high and sit at least 40 px from the left.
        main.binding.floatingLayout.run { assertTrue(width >= 48 * dp && height >= 48 * dp && left >= 20 * dp) }

        val checklist = main.openPage(R.id.navigation_check_bg_iv, "fragment_tag_checklist")
        assertEquals(main.getString(string.Checklist), main.binding.toolbar.title.toString())
        waitFor { "Packing list" in checklist.listedTitles() }

        val archive = main.openPage(R.id.navigation_archive_bg_iv, "fragment_tag_archive")
        waitFor { "Old plans" in archive.listedTitles() }

        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        waitFor { trash.showsEmptyState() }
        // The empty-state row must also be laid out with a height, not only bound.
        waitFor { (trash.getNoteListView().getChildAt(0)?.height ?: 0) > 0 }

        val reminders = main.openPage(R.id.navigation_remind_bg_iv, "fragment_tag_reminders")
        assertEquals(main.getString(string.fenvaro_note_reminders), main.binding.toolbar.title.toString())
        waitFor { reminders.showsEmptyState() }
    }
}
