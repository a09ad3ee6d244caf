/*
 * Opens the search screen from the main screen's "more" popup, as a user would. Checks which notes
 * the result list shows for typed text, the checklist, reminders and label chips, and for a locked
 * result. openSearch waits until the notes page lists every given title before it taps, then
 * builds SearchActivity from the intent the main screen started, so notes must be added first.
 * Results are read from the list of the fragment tagged "fragment_show_note".
 */
package com.fenvaro.note2.lists

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.weight.LabelTagLayout
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import com.fenvaro.search_component.ui.activity.SearchActivity
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Before
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    /** Opens search from the main screen's "more" popup. */
    private fun openSearch(vararg titles: String): SearchActivity {
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { notes.listedTitles().containsAll(titles.toList()) }
        main.binding.moreIv.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.more_search_layout).performClick()
        // Robolectric records started activities without launching them, so the captured intent is
        // replayed to build the search screen with its extras.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    private fun SearchActivity.results(): RecyclerView =
        supportFragmentManager.findFragmentByTag("fragment_show_note")!!.requireView()
            .findViewById(R.id.note_list_view)

    private fun RecyclerView.titles() =
        adapter?.let { bindingAdapter.models.orEmpty().filterIsInstance<Note>().filter { it.noteId != 0L }.map { it.title } }.orEmpty()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun typedTextListsTheMatchingNoteOnly() {
        addNote("Grocery list") { content = "milk and eggs" }
        addNote("Diary") { content = "a quiet day" }
        val search = openSearch("Grocery list", "Diary")

        search.findViewById<EditText>(R.id.search_et).setText("Grocery")
        idleFor(300)
        waitFor { search.results().titles() == listOf("Grocery list") }
        // The match is laid out and shown on the screen, under the search bar.
        waitFor { search.results().childCount == 1 }
        // The row's bottom must not pass the list's height, which puts the row inside the visible
        // part of the list.
        val row = search.results().getChildAt(0)
        assertTrue(search.results().isShown && row.height > 0 && row.bottom <= search.results().height)
    }

    @Test
    fun typedTextWithAQuoteMarkListsTheMatchingNote() {
        // The title holds a double quote, so a typed query containing the quote must still match
        // it as plain text.
        addNote("Shelf 12\" wide") { content = "pine board" }
        addNote("Diary") { content = "a quiet day" }
        val search = openSearch("Shelf 12\" wide", "Diary")

        search.findViewById<EditText>(R.id.search_et).setText("12\"")
        idleFor(300)
        waitFor { search.results().titles() == listOf("Shelf 12\" wide") }
    }

    @Test
    fun theChecklistChipListsOnlyChecklists() {
        addNote("Groceries") { isChecklist = true }
        addNote("Diary")
        val search = openSearch("Groceries", "Diary")

        search.findViewById<View>(R.id.search_checklist_layout).performClick()
        idleFor(300)
        waitFor { search.results().titles() == listOf("Groceries") }
    }

    @Test
    fun typedTextInTheRemindersChipListsTheMatchingUpcomingReminder() {
        // One hour in milliseconds: the dentist note is due in 24 hours and the milk note in one,
        // and the plumber note has no alert.
        val hour = 60 * 60 * 1000L
        addNote("Call the dentist") { alertTime = System.currentTimeMillis() + 24 * hour }
        addNote("Buy milk") { alertTime = System.currentTimeMillis() + hour }
        addNote("Call the plumber")
        val search = openSearch("Call the dentist", "Buy milk", "Call the plumber")

        search.findViewById<View>(R.id.search_reminders_layout).performClick()
        idleFor(300)
        waitFor { search.results().titles().toSet() == setOf("Call the dentist", "Buy milk") }

        search.findViewById<EditText>(R.id.search_et).setText("Call")
        idleFor(300)
        // The typed word narrows the reminders chip. The plumber note also contains "Call" but has
        // no alert, so only the dentist note stays.
        waitFor { search.results().titles() == listOf("Call the dentist") }
    }

    @Test
    fun aLockedResultOpensThroughTheLockScreen() {
        val note = addNote("Secret plan") { isLocked = true; isChecklist = true }
        val search = openSearch("Secret plan")

        search.findViewById<View>(R.id.search_checklist_layout).performClick()
        idleFor(300)
        waitFor { search.results().titles() == listOf("Secret plan") }
        search.results().rowOf("Secret plan").findViewById<View>(R.id.item_note_lock_layout).performClick()
        idleFor(300)
        val lock = shadowOf(search).nextStartedActivity
        assertEquals(LockActivity::class.java.name, lock.component?.className)
        assertEquals("LOCK_STATE_DECODE", lock.action)

        // The lock screen's success is faked by handing the search screen RESULT_OK with the
        // note's id; the search screen must then start the detail screen for that same id.
        shadowOf(search).receiveResult(lock, Activity.RESULT_OK, Intent().putExtra("note_id", note.noteId))
        idleFor(300)
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(NoteDetailActivity::class.java.name, detail.component?.className)
        assertEquals(note.noteId, detail.getLongExtra("note_id", 0))
    }

    @Test
    fun aLabelChipListsThatLabelsNotesAndSearchesAmongThem() {
        // Two labels: Work with Report and Invoice, and Home with Pasta; only Work's chip is
        // tapped below.
        addLabel("Work", "Report", "Invoice")
        addLabel("Home", "Pasta")
        val search = openSearch("Report", "Invoice", "Pasta")

        val chips = search.supportFragmentManager.findFragmentByTag("fragment_search")!!.requireView()
            .findViewById<ViewGroup>(R.id.label_flexbox)
        // The test waits for the Work chip to appear before clicking it; every child of the
        // flexbox is cast to LabelTagLayout.
        waitFor { chips.children.any { (it as LabelTagLayout).getTxt() == "Work" } }
        chips.children.first { (it as LabelTagLayout).getTxt() == "Work" }.performClick()
        idleFor(300)
        waitFor { search.results().titles().toSet() == setOf("Report", "Invoice") }

        search.findViewById<EditText>(R.id.search_et).setText("Invoice")
        idleFor(300)
        // Typed text searches within the chosen label's notes, so only Invoice remains.
        waitFor { search.results().titles() == listOf("Invoice") }
    }
}
