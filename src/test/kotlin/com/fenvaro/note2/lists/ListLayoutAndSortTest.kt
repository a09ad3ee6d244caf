/*
 * Robolectric tests that drive the main screen's toolbar "more" popup to change the notes list's
 * sort order, its grid or list layout and the fields its rows show. Each test stores notes with
 * addNote, starts the main screen, waits for the notes page to list them, then taps a popup row
 * through tapMore and answers whatever dialog opens. Each change is checked twice: once in
 * App.sharedPreferences and once in the list itself. Row views are reached through rowOf, which
 * lays the list out before it returns a holder's view, so row checks run on freshly bound rows.
 */
package com.fenvaro.note2.lists

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.ui.fragment.color.ColorItemsFragment
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.media.allViews
import com.fenvaro.note2.media.tapView
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ListLayoutAndSortTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /** Opens the toolbar's "more" popup and taps the row [rowId]. */
    private fun MainActivity.tapMore(rowId: Int) {
        binding.moreIv.performClick()
        // latestPopupWindow is the newest popup the shadow application has seen, so moreIv must be
        // clicked first for the lookup to find the toolbar's popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(rowId).performClick()
        // Lets the tap's work run before callers look for the dialog it opens or read the stored
        // preference.
        idleFor(300)
    }

    /**
     * Compares index positions. For example, ["x", a, b] gives 1 < 2, which is true. A title
     * missing from the list has index -1, so a missing a counts as coming first; the callers first
     * wait until both titles are listed.
     */
    private fun List<String>.order(a: String, b: String) = indexOf(a) < indexOf(b)

    @Test
    fun theSortDialogStoresTheChoiceAndTheListReSorts() {
        // One minute in the past. Alpha gets the older update time and beta the older creation
        // time, so the two sort keys put the notes in opposite orders.
        val old = System.currentTimeMillis() - 60_000
        addNote("Sort alpha") { lastUpdatedTime = old }
        addNote("Sort beta") { creationTime = old }
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { notes.listedTitles().containsAll(listOf("Sort alpha", "Sort beta")) }
        // Before any choice is made, the test expects the list ordered by update time with the
        // newest first, which puts beta above alpha.
        assertTrue(notes.listedTitles().order("Sort beta", "Sort alpha"))

        main.tapMore(R.id.more_sort_type_layout)
        // The sort dialog is found by its fragment tag, and its views are read from the dialog
        // window's decor view.
        val dialog = main.supportFragmentManager.findFragmentByTag("NoteSortDialog") as DialogFragment
        val root = dialog.dialog!!.window!!.decorView
        // The radio is checked directly, so only the positive button's click is exercised.
        root.findViewById<RadioButton>(R.id.create_time_rb).isChecked = true
        root.findViewById<View>(R.id.positive_tv).performClick()

        // The choice is stored as the string "creation". A null default means a missing key fails
        // the assertion.
        assertEquals("creation", App.sharedPreferences.getString(Constants.NOTE_LIST_SORT_STATE, null))
        // Re-sorting is not immediate, so the check waits. By creation time, alpha (created now)
        // comes above beta (created a minute ago).
        waitFor { notes.listedTitles().order("Sort alpha", "Sort beta") }
    }

    @Test
    fun theLayoutRowSwitchesBetweenGridAndList() {
        addNote("Layout note")
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Layout note" in notes.listedTitles() }
        // The test expects a staggered grid as the layout when no preference is stored.
        assertTrue(notes.getNoteListView().layoutManager is StaggeredGridLayoutManager)

        // A single tap on this row flips grid to list, with no dialog in between.
        main.tapMore(R.id.more_item_type_layout)
        // The default passed is the grid value, so the assertion fails if the tap stored nothing.
        assertEquals(
            Constants.NOTE_LIST_LINEAR_LAYOUT,
            App.sharedPreferences.getInt(Constants.NOTE_LIST_LAYOUT_STATE, Constants.NOTE_LIST_GRID_LAYOUT)
        )
        assertTrue(notes.getNoteListView().layoutManager is LinearLayoutManager)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aPlainNotesRowShowsItsOwnColourAfterTheLayoutSwitch() {
        // A first start: the colours come from the app's bundled data.
        val db = DatabaseManager.getInstance()
        // Emptying every table makes the colour items load again from bundled data when the main
        // screen starts.
        db.clearAllTables()
        // The newest note is stored with colour item 0 (no colour), as the old-data import keeps it.
        addNote("No colour note") { colorItemId = 0; lastUpdatedTime += 60_000 }
        val main = startMain()
        // The colour popup needs the colour rows in place, so the test waits until item id 3 has
        // been stored.
        waitFor { db.colorItemSource.getColorItemSourceByColorItemId(3) != null }
        // One note is left plain, one takes the third colour of the editor's background popup.
        val plain = launch(newNoteIntent())
        plain.get().dataBinding.titleEt.setText("Plain note")
        // Taking the editor through pause, stop and destroy is expected to save the titled note;
        // it is later waited for in the list.
        plain.pause().stop().destroy()
        val blue = launch(newNoteIntent())
        blue.get().dataBinding.titleEt.setText("Blue note")
        // Opens the editor's background popup, which hosts a ColorItemsFragment.
        blue.get().tapView(R.id.rich_editor_menu_note_bg_iv)
        waitUntil { blue.get().supportFragmentManager.fragments.any { it is ColorItemsFragment && it.view != null } }
        val grid = blue.get().supportFragmentManager.fragments.filterIsInstance<ColorItemsFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.color_list_view)
        // getChildAt(2) is the third tile, so at least three children must be laid out first.
        waitUntil { grid.childCount > 2 }
        grid.getChildAt(2).findViewById<View>(R.id.item_layout).performClick()
        // Confirms the chosen colour reached the editor before it is closed and the note is saved.
        waitUntil { blue.get().dataBinding.editorBackgroundView.mainColor == Color.parseColor("#D7E9FB") }
        blue.pause().stop().destroy()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { notes.listedTitles().containsAll(listOf("Blue note", "Plain note")) }

        // To the list and back to the grid: the rows are bound again on recycled holders, the
        // first two (No colour note, Blue note) each on the other's.
        main.tapMore(R.id.more_item_type_layout)
        main.tapMore(R.id.more_item_type_layout)
        // Gives null when the background is not a ColorDrawable, so an uncoloured or differently
        // drawn row fails the assertions.
        fun rowColour(title: String) = notes.getNoteListView().rowOf(title).findViewById<View>(R.id.color_bg_view)
            .also { idleFor(100) }.let { (it.background as? ColorDrawable)?.color }
        assertEquals(Color.parseColor("#D7E9FB"), rowColour("Blue note"))
        // A note left uncoloured and a note stored with colour item 0 are both expected to show
        // white, not the colour bound before on the reused holder.
        assertEquals(Color.WHITE, rowColour("Plain note"))
        assertEquals(Color.WHITE, rowColour("No colour note"))
    }

    @Test
    fun theShownFieldsDialogStoresFieldsAndLayout() {
        addNote("Fields note")
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Fields note" in notes.listedTitles() }

        main.tapMore(R.id.more_show_type_layout)
        // The shown-fields dialog is found by its tag "SortInfoDialog".
        val dialog = main.supportFragmentManager.findFragmentByTag("SortInfoDialog") as DialogFragment
        val root = dialog.dialog!!.window!!.decorView
        root.findViewById<CheckBox>(R.id.note_content_cb).isChecked = false
        root.findViewById<RadioButton>(R.id.note_show_linear_rb).isChecked = true
        // Checking the list radio is expected to uncheck the grid one, as one choice excludes the
        // other.
        assertFalse(root.findViewById<RadioButton>(R.id.note_show_grid).isChecked)
        root.findViewById<View>(R.id.positive_tv).performClick()
        idleFor(300)

        // Both reads default to true, so only a stored false passes the first assertion, and the
        // untouched category stays on.
        assertFalse(App.sharedPreferences.getBoolean(Constants.NOTE_CONTENT_SHOW, true))
        assertTrue(App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true))
        assertEquals(
            Constants.NOTE_LIST_LINEAR_LAYOUT,
            App.sharedPreferences.getInt(Constants.NOTE_LIST_LAYOUT_STATE, Constants.NOTE_LIST_GRID_LAYOUT)
        )
        // Choosing list in this dialog both stores the linear value and switches the live layout
        // manager.
        assertTrue(notes.getNoteListView().layoutManager is LinearLayoutManager)
    }

    /** Taps a field's box in the shown-fields dialog, opened from the more popup, and OK. */
    private fun MainActivity.tapInTheShownFieldsDialog(fieldBoxId: Int) {
        tapMore(R.id.more_show_type_layout)
        val root = (supportFragmentManager.findFragmentByTag("SortInfoDialog") as DialogFragment).dialog!!.window!!.decorView
        // performClick toggles the box from its stored state, so calling this twice turns a field
        // off and back on.
        root.findViewById<View>(fieldBoxId).performClick()
        root.findViewById<View>(R.id.positive_tv).performClick()
        idleFor(300)
    }

    @Test
    fun turningTheCategoryOffLeavesNoCategoryTextOnTheRow() {
        // nanoTime serves as a category id unlikely to clash with one already stored.
        val errands = System.nanoTime()
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(errands, "Errands"))
        addNote("Bread") { categoryId = errands }
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Bread" in notes.listedTitles() }
        // The rows are rebound from recycled holders, so any row may keep the text it showed.
        fun categoryShown() = notes.getNoteListView().apply { rowOf("Bread") }.allViews()
            .any { it is TextView && it.isShown && it.text.toString() == "Errands" }
        assertTrue(categoryShown())

        // The category box starts checked, so one tap turns it off.
        main.tapInTheShownFieldsDialog(R.id.note_category_cb)

        assertFalse(App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true))
        assertFalse(categoryShown())
    }

    @Test
    fun turningTheContentOffAndOnShowsThePreviewAgain() {
        // The stored content ends in a "[SplitLine]" marker. The row's preview is expected to read
        // only "Buy milk".
        addNote("Shopping") { content = "Buy milk[SplitLine]" }
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Shopping" in notes.listedTitles() }
        fun previewShown() = notes.getNoteListView().rowOf("Shopping").findViewById<TextView>(R.id.content_tv)
            .let { it.isShown && it.text.toString() == "Buy milk" }
        assertTrue(previewShown())

        main.tapInTheShownFieldsDialog(R.id.note_content_cb)
        // Turning content off must hide the preview, and turning it on again must show the same
        // text.
        assertFalse(previewShown())
        main.tapInTheShownFieldsDialog(R.id.note_content_cb)
        assertTrue(previewShown())
    }
}
