/*
 * Checks the hint chip rows above the notes and reminders pages. Picking a category chip filters
 * the notes list to that category, and the edit chip starts the manager screen. A reminder set for
 * tomorrow's midnight must be listed under the chip labelled with that date. Chips are found by
 * laying out the hint layout's list by hand and matching the text of each bound row.
 */
package com.fenvaro.note2.lists

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.weight.hint.HintLayout
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.notes.NotesFragment
import com.fenvaro.note2.ui.activity.main.notes.RemindersFragment
import com.fenvaro.note2.ui.activity.manager.ManagerActivity
import com.fenvaro.note2.waitFor
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryChipsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /** The chip row showing [name], once the hint list has bound it. */
    private fun HintLayout.chip(name: String): View? {
        // The hint layout's first child is taken as its list; measuring it and laying it out at
        // 2000 by 200 pixels creates the row views so their text can be compared.
        val list = getChildAt(0) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.hint_tv)?.text == name }
    }

    @Test
    fun aCategoryChipFiltersTheListAndTheEditChipOpensTheManager() {
        // nanoTime gives an id that is unlikely to clash with categories from other tests.
        val categoryId = System.nanoTime()
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(categoryId, "Chip trips"))
        addNote("Chip ticket") { this.categoryId = categoryId }
        addNote("Chip groceries")
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as NotesFragment
        waitFor { "Chip groceries" in notes.listedTitles() }

        var chip: View? = null
        // Polls until the chip exists and keeps it for the click.
        waitFor { notes.binding.hintLayout.chip("Chip trips")?.also { chip = it } != null }
        chip!!.findViewById<View>(R.id.hint_layout).performClick()
        waitFor { notes.listedTitles() == listOf("Chip ticket") }
        // The hint layout reports the chosen category, and the note without a category is filtered
        // out.
        assertEquals(categoryId, notes.binding.hintLayout.getSelectedItem()?.id)
        assertFalse("Chip groceries" in notes.listedTitles())

        notes.binding.hintEditLayout.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ManagerActivity::class.java.name, started.component?.className)
        // The manager is started with action 2, the value CategoryManagerTest uses for categories.
        assertEquals(2, started.getIntExtra("action", 0))
    }

    @Test
    fun aReminderAtMidnightIsListedUnderTheTomorrowChip() {
        // The first instant of tomorrow in the system zone, the edge between two days.
        val midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        addNote("Midnight call") { alertTime = midnight }
        val main = startMain()
        val reminders = main.openPage(R.id.navigation_remind_bg_iv, "fragment_tag_reminders") as RemindersFragment

        var chip: View? = null
        // The chip is found by the date label TimeUtils formats for that instant, so the midnight
        // reminder must fall under tomorrow's chip.
        waitFor { reminders.binding.hintLayout.chip(TimeUtils.format_MM_DD(midnight))?.also { chip = it } != null }
        chip!!.findViewById<View>(R.id.hint_layout).performClick()
        waitFor { "Midnight call" in reminders.listedTitles() }
    }
}
