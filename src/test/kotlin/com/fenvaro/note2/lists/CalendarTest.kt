/*
 * Opens the calendar from the main screen's calendar button and checks three things: days with
 * notes are marked in the month grid, the pager's day page lists the notes created on the day
 * shown, and the add button passes that day on to the note editor. One test taps a day cell at the
 * centre computed from the month view's item size. Another recreates the activity to check that
 * the day pages restored from saved state still list their notes. Notes are dated through their
 * creation time, and the database is cleared before each test.
 */
package com.fenvaro.note2.lists

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.media.allViews
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.calendar.CalendarActivity
import com.fenvaro.note2.ui.activity.calendar.NoteDayFragment
import com.fenvaro.note2.waitFor
import com.fenvaro.tools.calendar.BaseMonthView
import com.fenvaro.tools.calendar.CalendarView
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /**
     * Clears the notes and renews the event bus before each test.
     */
    @Before
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    /**
     * Walks the view tree depth first and returns every BaseMonthView in child order; the children
     * of a month view are not searched.
     */
    private fun View.monthViews(): List<BaseMonthView> = when (this) {
        is BaseMonthView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).monthViews() }
        else -> emptyList()
    }

    /** The calendar opened from the main screen's calendar button. */
    private fun openCalendar(): CalendarActivity {
        // The button starts CalendarActivity through an intent, which is taken from the main
        // screen's shadow and built into a running activity.
        val main = startMain()
        main.binding.calendarIv.performClick()
        idleFor(300)
        return Robolectric.buildActivity(CalendarActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun aDayWithNotesIsMarkedListsThemAndItsAddButtonUsesThatDay() {
        // Picks day 10 of this month, or day 12 when today is the 10th, at 9 o'clock.
        val day = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 10) 12 else 10)
            set(Calendar.HOUR_OF_DAY, 9)
        }
        // Calendar.MONTH counts from 0, so 1 is added to match the month numbering of the month
        // views.
        val (y, m, d) = Triple(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH])
        addNote("Dentist") { creationTime = day.timeInMillis }
        val calendar = openCalendar()
        val calendarView = calendar.findViewById<CalendarView>(R.id.calendar_view)

        // Month views bind their items after layout, so each poll idles first and then looks for a
        // marked cell of that day in that month.
        waitFor {
            idleFor(100)
            calendarView.monthViews().filter { it.year == y && it.month == m }.flatMap { it.items }
                .any { it.day == d && it.month == m && it.hasScheme() }
        }
        // The neighbouring day without notes, 11 for day 10 or 13 for day 12, must stay unmarked.
        assertFalse(calendarView.monthViews().filter { it.year == y && it.month == m }.flatMap { it.items }
            .any { it.day == (if (d == 10) 11 else 13) && it.month == m && it.hasScheme() })

        calendarView.scrollToCalendar(y, m, d)
        idleFor(300)
        val pager = calendar.findViewById<ViewPager2>(R.id.note_vp)
        waitFor {
            idleFor(100)
            // ViewPager2's FragmentStateAdapter tags its page fragments with "f" plus the item id;
            // here the current position serves as that id.
            val page = calendar.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")?.view
            val list = page?.findViewById<RecyclerView>(R.id.note_list_view)
            list?.adapter != null && list.bindingAdapter.models.orEmpty().filterIsInstance<Note>().map { it.title } == listOf("Dentist")
        }

        calendar.findViewById<View>(R.id.floating_layout).performClick()
        val editor = shadowOf(calendar).nextStartedActivity
        assertEquals(NoteDetailActivity::class.java.name, editor.component?.className)
        // The add button's intent must carry a creation time that falls on the chosen day; 0 is
        // the fallback when the extra is missing.
        val created = Calendar.getInstance().apply { timeInMillis = editor.getLongExtra("intent_creation_time", 0) }
        assertEquals(listOf(y, m, d), listOf(created[Calendar.YEAR], created[Calendar.MONTH] + 1, created[Calendar.DAY_OF_MONTH]))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFarDayTappedOnTheCalendarListsItsNotes() {
        val day = Calendar.getInstance().apply {
            // Moving 5 days forward from day 15 or earlier, or back from day 16 or later, keeps
            // the day in the current month: day 28 becomes 23, and day 3 becomes 8.
            add(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) <= 15) 5 else -5)
            set(Calendar.HOUR_OF_DAY, 9)
        }
        val (y, m, d) = Triple(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH])
        addNote("Dentist") { creationTime = day.timeInMillis }
        addNote("Haircut") { creationTime = day.timeInMillis }
        val calendar = openCalendar()
        idleFor(500)
        // The month is drawn, as on a phone's screen, before its day five days away is tapped.
        val month = calendar.findViewById<CalendarView>(R.id.calendar_view).monthViews()
            .single { it.year == y && it.month == m && it.isShown }
        // Draws the view into a bitmap of its own size.
        month.draw(Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888)))
        // Cells run row by row, 7 to a row: cell 9 is column 2 of row 1, so the touch lands at 2.5
        // item widths and 1.5 item heights, the centre of that cell.
        val cell = month.items.indexOfFirst { it.day == d && it.month == m }
        val (x, top) = (cell % 7 + 0.5f) * month.itemWidth to (cell / 7 + 0.5f) * month.itemHeight
        // A down and an up at the same point make the tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, top, 0))

        val pager = calendar.findViewById<ViewPager2>(R.id.note_vp)
        waitFor {
            idleFor(100)
            // The current page must show the tapped day and list both titles on text views that
            // are visible and laid out.
            val page = calendar.supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? NoteDayFragment
            val shown = page?.view?.findViewById<RecyclerView>(R.id.note_list_view)?.allViews().orEmpty()
                .filter { it is TextView && it.isShown && it.height > 0 }.map { (it as TextView).text.toString() }
            listOf(page?.year, page?.month, page?.day) == listOf(y, m, d) && shown.containsAll(listOf("Dentist", "Haircut"))
        }
    }

    @Test
    fun todaysPageStillListsItsNotesWhenTheScreenTurns() {
        // The note is dated now, so today's page is the one shown when the calendar opens.
        val today = Calendar.getInstance()
        addNote("Dentist") { creationTime = today.timeInMillis }
        val main = startMain()
        main.binding.calendarIv.performClick()
        idleFor(300)
        val controller = Robolectric.buildActivity(CalendarActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Idles, then fetches the activity, pager and page again on each call, because recreate
        // replaces all of them.
        fun shownPageListsTodaysNote(): Boolean {
            idleFor(100)
            val calendar = controller.get()
            val pager = calendar.findViewById<ViewPager2>(R.id.note_vp)
            val page = calendar.supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? NoteDayFragment
            val list = page?.view?.findViewById<RecyclerView>(R.id.note_list_view)
            return listOf(page?.year, page?.month, page?.day) ==
                listOf(today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH]) &&
                list?.adapter != null && list.bindingAdapter.models.orEmpty().filterIsInstance<Note>().map { it.title } == listOf("Dentist")
        }
        waitFor { shownPageListsTodaysNote() }

        // The turned screen takes its day pages back from the saved state; each keeps its own day.
        controller.recreate()
        waitFor { shownPageListsTodaysNote() }
    }
}
