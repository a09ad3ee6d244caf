/*
 * Shows a month calendar above a horizontal pager of per-day note pages and keeps the two in step.
 * Each pager position stands for one day counted from startDate: a date's index is
 * daysBetween(startDate, date) minus one. When the calendar reports a selection or a month page
 * change, clickCalendar moves the pager. When the pager settles on a page, the calendar scrolls to
 * that fragment's date. The view model supplies the calendar scheme data, which is reloaded on
 * each UpdateNotesEvent, and the selected day is kept in the calendar field so the floating button
 * can open a new note stamped with that date.
 */
package com.fenvaro.note2.ui.activity.calendar

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note2.R
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.isDarkMode
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.extension.toResColor
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.ActivityCalendarBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.tools.calendar.CalendarLayout
import com.fenvaro.tools.calendar.listener.OnCalendarSelectListener
import com.fenvaro.tools.calendar.utils.CalendarUtils
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.fenvaro.tools.calendar.model.Calendar as CalendarModel

/**
 * Acts as its own listener for calendar selection and for the calendar layout's expand/collapse
 * scroll; both are registered in initListener.
 */
class CalendarActivity :
    BaseActivity<ActivityCalendarBinding, CalendarViewModel>(),
    OnCalendarSelectListener,
    CalendarLayout.OnCalendarScrollListener {

    companion object {
        /**
         * The pager's item count is this value minus one, which bounds how far past startDate the
         * pager can reach.
         */
        private const val NOTE_DAYS_COUNT = 73049
    }

    /**
     * Origin of the day index used in initView and clickCalendar; changing it shifts which date
     * every pager position corresponds to.
     */
    private val startDate = CalendarUtils.createDate(1900, 0, 1)

    /**
     * Starts as the current moment; clickCalendar overwrites its date part and startDetail
     * overwrites its time part before reading timeInMillis.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun getLayoutResId(): Int = R.layout.activity_calendar

    override fun initViewModel(): ViewModelInit<CalendarViewModel> {
        return ViewModelInit(1, CalendarViewModel::class.java)
    }

    override fun refreshStatusBar(
        isDarkTheme: Boolean,
        statusBarColor: Int,
        statusBarDarkFont: Boolean,
        navigationBarColor: Int,
        navigationBarDarkIcon: Boolean
    ) {
        // Both the status bar and the navigation bar get the calendar background colour for the
        // active theme, replacing the colours passed in.
        super.refreshStatusBar(
            isDarkTheme,
            if (isDarkTheme) R.color.calendar_bg_night else R.color.calendar_bg,
            statusBarDarkFont,
            if (isDarkTheme) R.color.calendar_bg_night else R.color.calendar_bg,
            navigationBarDarkIcon
        )
    }

    override fun initView() {
        updateTitle(dataBinding.calendarView.currentDate)
        updateCalendarView()
        dataBinding.noteVp.apply {
            adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return NoteDayFragment.newInstance(position)
                }

                override fun getItemCount(): Int {
                    return NOTE_DAYS_COUNT - 1
                }
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // FragmentStateAdapter tags each fragment "f" plus its item id, which by
                    // default is the position, so this finds the shown page; if it has not been
                    // created yet the lookup gives null and nothing happens.
                    val fragment = supportFragmentManager.findFragmentByTag("f$currentItem")
                    if (fragment is NoteDayFragment) {
                        // onMonthViewScroll only moves the empty view of the page that is current
                        // at that moment, so a newly selected page is reset to offset 0 while the
                        // calendar is expanded.
                        if (isCalendarExpand) {
                            fragment.updateEmptyViewY(0f)
                        }
                        // Passing false moves the calendar to the page's date without animation.
                        dataBinding.calendarView
                            .scrollToCalendar(fragment.year, fragment.month, fragment.day, false)
                    }
                }
            })
            val calendar = CalendarUtils.createDate(
                dataBinding.calendarView.curYear,
                dataBinding.calendarView.curMonth,
                dataBinding.calendarView.curDay
            )
            // Runs after the adapter is set so the index falls within the item count; for example,
            // if daysBetween gives 10, page 9 is shown directly.
            setCurrentItem(
                CalendarUtils.daysBetween(startDate, calendar)
                    .toInt() - 1, false
            )
        }
    }

    override fun initData() {
        super.initData()
        // This is the first load; onNotesUpdateEvent repeats it whenever notes change.
        viewModel.loadCalendarSchemeData()
    }

    override fun initListener() {
        super.initListener()
        // Paired with the unregister in release, so the activity receives events only between
        // those two calls.
        EventBus.getDefault().register(this)
        viewModel.calendarSchemes.observe(this) {
            dataBinding.calendarView.setSchemeDate(it!!)
        }
        dataBinding.backIv.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        dataBinding.floatingLayout.setOnClickListener {
            openNoteDetailPage()
        }
        dataBinding.calendarView.setOnCalendarSelectListener(this)
        dataBinding.calendarLayout.setOnCalendarScrollListener(this)
    }

    override fun release() {
        super.release()
        EventBus.getDefault().unregister(this)
    }

    override fun onSkinStateChangeListener(skinName: String, isDarkTheme: Boolean) {
        super.onSkinStateChangeListener(skinName, isDarkTheme)
        updateCalendarView(isDarkTheme)
    }

    override fun onCalendarOutOfRange(calendar: CalendarModel?) {

    }

    override fun onCalendarSelect(calendar: CalendarModel?, isClick: Boolean) {
        // A selection always smooth-scrolls the pager, while onCalendarPageChange below moves it
        // without animation.
        clickCalendar(calendar, true)
    }

    override fun onCalendarPageChange(calendar: CalendarModel?) {
        clickCalendar(calendar, false)
    }

    /**
     * Forwards the calendar's collapse/expand progress to the visible day page so its empty view
     * follows the calendar's height.
     */
    override fun onMonthViewScroll(percent: Float) {
        val fragment = supportFragmentManager.findFragmentByTag(
            "f${dataBinding.noteVp.currentItem}"
        )
        if (fragment is NoteDayFragment) {
            fragment.updateEmptyViewY(percent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        viewModel.loadCalendarSchemeData()
    }

    // Theme 1 is forced light, 2 is forced dark, anything else follows the system
    private fun updateCalendarView(isDarkTheme: Boolean = when (
            ThemeRepository.getInstance(
                this
            ).currentTheme
        ) {
            1 -> false
            2 -> true
            else -> isDarkMode(this)
        }) {
        // The dark branch uses the night colour resources and the light branch uses the day ones;
        // both keep main_color as the first text colour.
        if (isDarkTheme) {
            dataBinding.calendarView.apply {
                setWeekBarTextColor(toResColor(R.color.calendar_week_bar_text_night))
                setWeekBarBackgroundColor(toResColor(R.color.calendar_bg_night))
                setMonthViewBackgroundColor(toResColor(R.color.calendar_bg_night))
                setTextColor(
                    toResColor(R.color.main_color),
                    toResColor(R.color.calendar_month_text_night),
                    toResColor(R.color.calendar_month_other_text_night)
                )
            }
            dataBinding.calendarShadowView!!
        } else {
            dataBinding.calendarView.apply {
                setWeekBarTextColor(toResColor(R.color.calendar_week_bar_text))
                setWeekBarBackgroundColor(toResColor(R.color.calendar_bg))
                setMonthViewBackgroundColor(toResColor(R.color.calendar_bg))
                setTextColor(
                    toResColor(R.color.main_color),
                    toResColor(R.color.calendar_month_text),
                    toResColor(R.color.calendar_month_other_text)
                )
            }
        }
    }

    private fun updateTitle(calendar: CalendarModel) {
        // Only the language code is compared, so every Chinese region takes the numeric-month
        // format.
        val language = Locale.getDefault().language
        dataBinding.titleTv.text = when {
            TextUtils.equals(Locale.CHINESE.language, language)
                    || TextUtils.equals(Locale.SIMPLIFIED_CHINESE.language, language)
                    || TextUtils.equals(Locale.TRADITIONAL_CHINESE.language, language) -> {
                // The Chinese format receives the year and then the month number, while the other
                // format receives a month name and then the year.
                String.format(
                    toResString(R.string.calendar_title),
                    calendar.year,
                    calendar.month
                )
            }
            else -> {
                String.format(
                    toResString(R.string.calendar_title),
                    toResString(
                        when (calendar.month) {
                            // Any month outside 1 to 12 falls back to the January string.
                            1 -> R.string.fenvaro_note_january
                            2 -> R.string.fenvaro_note_february
                            3 -> R.string.fenvaro_note_march
                            4 -> R.string.fenvaro_note_april
                            5 -> R.string.fenvaro_note_may
                            6 -> R.string.fenvaro_note_june
                            7 -> R.string.fenvaro_note_july
                            8 -> R.string.fenvaro_note_august
                            9 -> R.string.fenvaro_note_SEPTEMBER
                            10 -> R.string.fenvaro_note_october
                            11 -> R.string.fenvaro_note_november
                            12 -> R.string.fenvaro_note_december
                            else -> R.string.fenvaro_note_january
                        }
                    ),
                    calendar.year
                )
            }
        }
    }

    /**
     * A null note means a new note; an existing locked note must pass LockActivity before its
     * detail page opens.
     */
    private fun openNoteDetailPage(note: Note? = null) {
        if (note == null) {
            startDetail()
        } else {
            if (!note.isNewNote && note.isLocked) {
                val intent = Intent(this, LockActivity::class.java)
                intent.action = "LOCK_STATE_DECODE"
                intent.putExtra("LOCK_PAGE_NOTE_TITLE", note.title)
                intent.putExtra("note_id", note.noteId)
                // On RESULT_OK the note id is read back from the result (0 if absent), the note is
                // loaded through NoteRepository, and only then is the detail page started.
                registerActivityForResult.launch(intent) { result ->
                    if (result.resultCode == RESULT_OK) {
                        result.data?.let { data ->
                            val noteId = data.getLongExtra("note_id", 0L)
                            NoteRepository.getInstance().setDetailNote(noteId) {
                                startDetail(it)
                            }
                        }
                    }
                }
            } else {
                startDetail(note)
            }
        }
    }

    private fun startDetail(note: Note? = null) {
        // The intent is built and started inside the callback, so the detail page opens only when
        // showInterstitialAds invokes it.
        showInterstitialAds(this) {
            val intent = Intent(this, NoteDetailActivity::class.java)
            if (note != null) {
                val noteId = note.noteId
                intent.putExtra("note_id", noteId)
            } else {
                // A new note gets the selected day combined with the current clock time; for
                // example, with 5 March selected at 14:30:12.345, the creation time becomes 5
                // March 14:30:12.345.
                val instance = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, instance[Calendar.HOUR_OF_DAY])
                calendar.set(Calendar.MINUTE, instance[Calendar.MINUTE])
                calendar.set(Calendar.SECOND, instance[Calendar.SECOND])
                calendar.set(Calendar.MILLISECOND, instance[Calendar.MILLISECOND])
                intent.putExtra("intent_creation_time", calendar.timeInMillis)
            }
            startActivity(intent)
        }
    }

    private fun clickCalendar(calendar: CalendarModel?, isClick: Boolean) {
        calendar?.let {
            updateTitle(it)
            val targetCalendar = CalendarUtils.createDate(
                it.year,
                it.month,
                it.day
            )
            // Uses the same start-date origin and minus-one offset as initView, so a calendar date
            // and its pager page always agree.
            val daysFromStart = CalendarUtils.daysBetween(startDate, targetCalendar).toInt()
            dataBinding.noteVp.setCurrentItem(daysFromStart - 1, isClick)

            // Calendar.set takes a 0-based month while the model month is 1-based, as the month
            // mapping in updateTitle shows; for example, 2024/3/5 becomes set(2024, 2, 5), which
            // is 5 March.
            this.calendar[it.year, it.month - 1] = it.day
        }
    }

    /**
     * The pager's height minus the calendar view's height, read live from the current layout.
     */
    val minCalendarHeight: Int
        get() = dataBinding.noteVp.height - dataBinding.calendarView.height

    /**
     * Reads the calendar layout's expand state; onPageSelected uses it to decide whether to reset
     * a page's empty view.
     */
    val isCalendarExpand: Boolean
        get() = dataBinding.calendarLayout.isExpand
}
