/*
 * Drives the main screen's toolbar "more" popup and a note's long-press popup. Each row must have
 * height and show its string, and a click must start the expected activity or add the expected
 * dialog fragment. notesPage starts the main screen and waits until the notes page lists the given
 * title, so popups open only after the list has loaded. tapMore reads the application's latest
 * PopupWindow, so each tap must show a fresh popup before its row is looked up.
 */
package com.fenvaro.note2.lists

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.note2.waitFor
import com.fenvaro.note2.weight.popup.NoteMorePopup
import com.fenvaro.search_component.ui.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rows of the toolbar's "more" popup and of the long-press popup show their words and lead on. */
@RunWith(RobolectricTestRunner::class)
class PopupRowsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Before
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    /**
     * Collects the text of every TextView under this view, depth first, so a row's label is found
     * however deeply its layout nests it.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The row takes room on the screen and shows [text]. */
    private fun View.assertShows(text: Int) {
        // Measured at exactly 600 px wide with unbounded height, so the row's own content decides
        // measuredHeight.
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertTrue(measuredHeight > 0)
        assertTrue(context.getString(text) in texts())
    }

    private fun MainActivity.tapMore(rowId: Int, text: Int) {
        binding.moreIv.performClick()
        // latestPopupWindow is the popup that the click above just showed; the row is found in it
        // by id.
        val row = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(rowId)
        row.assertShows(text)
        row.performClick()
        // Lets the click's effects, a started activity or a committed dialog, settle before the
        // caller checks them.
        idleFor(300)
    }

    /**
     * Returns the first NoteMorePopup found in a depth-first walk of the view tree, or null if
     * there is none.
     */
    private fun View.popup(): NoteMorePopup? =
        this as? NoteMorePopup ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).popup() } }

    private fun notesPage(title: String): Pair<MainActivity, BaseNoteFragment<*>> {
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { title in notes.listedTitles() }
        return main to notes
    }

    @Test
    fun moreRowsOpenSearchSortShownFieldsAndMultiSelect() {
        addNote("Row note")
        val (main, _) = notesPage("Row note")

        main.tapMore(R.id.more_search_layout, R.string.search_hint)
        // nextStartedActivity removes the intent it returns, so the check for the select row below
        // reads a later intent.
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.tapMore(R.id.more_sort_type_layout, R.string.note_sort)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("NoteSortDialog"))
        main.tapMore(R.id.more_show_type_layout, R.string.note_show_fields)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("SortInfoDialog"))
        main.tapMore(R.id.more_selected_layout, R.string.note_select)
        assertEquals(MultipleChoiceNoteActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun longPressRowsShowTheirWordsAndCategoryOpensItsDialog() {
        // 3,600,000 ms is one hour, so the note has a reminder set in the future when the popup
        // opens.
        addNote("Pressed note") { alertTime = System.currentTimeMillis() + 3_600_000 }
        val (main, notes) = notesPage("Pressed note")
        notes.getNoteListView().rowOf("Pressed note").findViewById<View>(R.id.click_layout).performLongClick()
        idleFor(500)
        // The long-press popup is reached through no field; it is looked for among the main
        // window's views.
        val popup = main.window.decorView.popup()!!

        popup.remindLayout!!.assertShows(R.string.remove_reminders_hint)
        popup.shareLayout!!.assertShows(R.string.fenvaro_note_share)
        popup.widgetLayout!!.assertShows(R.string.fenvaro_note_widget)
        popup.categoryLayout!!.assertShows(R.string.fenvaro_note_category)
        popup.categoryLayout!!.performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is DetailCategorySelectorDialog } }
    }
}
