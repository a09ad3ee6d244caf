/*
 * Shows the notes of one calendar day as a page, where the position given to newInstance is a day
 * count from a fixed start date. initView turns that position into a Calendar, and initData asks the
 * CalendarViewModel, shared through CalendarActivity, to load that day's notes. Results come back
 * as EventBus events, and the handlers then show either the list or the empty layout.
 * UpdateNotesEvent and NoteMorePopupEvent change single items or reload the day. Popup events
 * carry the key "calender" plus the day's timeInMillis, so each page acts only on its own popups.
 */
package com.fenvaro.note2.ui.activity.calendar

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseAppFragment
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.databinding.FragmentNoteDayBinding
import com.fenvaro.note2.weight.popup.openNoteMorePopupWindow
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.tools.calendar.utils.CalendarUtils
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * position is the day index; it feeds both the date computation and the event filters below. It
 * is kept in the arguments, so a page the framework re-creates keeps its day.
 */
class NoteDayFragment :
    BaseAppFragment<FragmentNoteDayBinding>() {
    companion object {
        fun newInstance(position: Int): NoteDayFragment {
            return NoteDayFragment().apply { arguments = bundleOf("position" to position) }
        }
    }

    private val position: Int
        get() = requireArguments().getInt("position")

    /**
     * Scoped to the host activity so every day page shares one view model; if the host is not a
     * CalendarActivity, the cast throws ClassCastException on first access.
     */
    private val viewModel: CalendarViewModel by lazy {
        ViewModelProvider(requireActivity() as CalendarActivity)
            .get(CalendarViewModel::class.java)
    }

    /**
     * Stays null until initView runs; until then year and day read 0 and month reads 1.
     */
    private var calendar: Calendar? = null

    val year: Int
        get() = calendar?.get(Calendar.YEAR) ?: 0

    /**
     * Calendar months are 0-based, so the +1 gives 1..12 (January reads 1).
     */
    val month: Int
        get() = (calendar?.get(Calendar.MONTH) ?: 0) + 1

    val day: Int
        get() = calendar?.get(Calendar.DAY_OF_MONTH) ?: 0

    override fun getLayoutResId(): Int {
        return com.fenvaro.note2.R.layout.fragment_note_day
    }

    override fun initView() {
        // Each page is one day counted from 1900-01-01
        val nowDate = CalendarUtils.createDate(1900, 0, 1)
        // Adds position + 1 days to the start date, so position 0 is the day after it and position
        // 1 is two days after.
        nowDate.add(Calendar.DATE, position + 1)
        val date = nowDate.time
        val curCalendar = Calendar.getInstance()
        curCalendar.timeInMillis = date.time
        val calendarYear = curCalendar[Calendar.YEAR]
        val calendarMonth = curCalendar[Calendar.MONTH]
        val calendarDay = curCalendar[Calendar.DAY_OF_MONTH]
        // Stored last; loading, popup keys and update handling all do nothing while this is still
        // null.
        calendar = curCalendar
    }

    override fun initData() {
        super.initData()
        // The result is accepted in onNotesLoadedEvent only when its position equals this same
        // position.
        calendar?.let { viewModel.loadNoteData(position, it) }
    }

    override fun initListener() {
        super.initListener()
        // Registered here and unregistered in onDestroyView, so the handlers, which use
        // dataBinding, only run while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ViewPager2 may drop a page it scrolls past and attach it again; a layout its list asked for
     * in between is lost, so the page brought to the front lays its list out again.
     */
    override fun onResume() {
        super.onResume()
        dataBinding.noteListView.requestLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesLoadedEvent(event: NotesLoadedEvent) {
        when (event.type) {
            HintDataType.CALENDAR -> {
                // Every live day page is subscribed, so events for other days are dropped by
                // matching position.
                if (event.position == position) {
                    when {
                        event.noteData.isEmpty() -> {
                            dataBinding.noteListView.visibility = View.GONE
                            view?.findViewById<ViewGroup>(R.id.empty_layout)?.visibility =
                                View.VISIBLE
                            view?.findViewById<ViewGroup>(R.id.empty_content_layout)?.let {
                                val activity = requireActivity() as CalendarActivity
                                if (activity.isCalendarExpand) {
                                    val mActivityType = activity.minCalendarHeight
                                    val height = dataBinding.containerLayout.height / 2 - it.height / 2
                                    val height2 = mActivityType / 2 - it.height / 2
                                    // Only when the calendar is expanded. Example: container 1000,
                                    // empty content 200, minCalendarHeight 400 gives height 400
                                    // and height2 100, so translationY is -300 plus 18dp. This
                                    // moves the content's centre to the centre of a
                                    // minCalendarHeight-tall band at the top, then down by 18dp.
                                    it.translationY = -(height - height2).toFloat() + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        18f,
                                        Resources.getSystem().displayMetrics
                                    )
                                }

                            }
                        }

                        else -> {
                            view?.findViewById<ViewGroup>(R.id.empty_layout)?.visibility =
                                View.GONE
                            val noteListView = dataBinding.noteListView
                            // A new adapter list is set when none exists yet or it holds no
                            // models. Otherwise the list is diffed in place.
                            if (noteListView.adapter == null || noteListView.bindingAdapter.modelCount == 0 || event.noteData.isEmpty()) {
                                setNoteListData(event.noteData)
                            } else {
                                noteListView.bindingAdapter.setDifferModels(event.noteData)
                                // Posted so the scroll to the first item runs after the diffed
                                // list has been applied.
                                noteListView.post {
                                    dataBinding.noteListView.scrollToPosition(0)
                                }
                            }
                            dataBinding.noteListView.visibility = View.VISIBLE
                            // Reloaded after the notes change.
                            viewModel.loadCalendarSchemeData()
                        }
                    }
                }
            }

            else -> {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        calendar?.let { cal ->
            if (event.noteMorePopupType == "calender" + cal.timeInMillis) return
            // A specific id refreshes only that row; -1 reloads the whole day.
            if (event.updateNoteId != -1L) {
                viewLifecycleOwner.lifecycleScope.launch {
                    // collectLatest cancels work on an older emission when a newer note arrives.
                    viewModel.loadNote(event.updateNoteId).collectLatest {
                        if (dataBinding.noteListView.adapter != null) {
                            val noteListView = dataBinding.noteListView
                            val models = noteListView.bindingAdapter.models
                            if (models != null && !models.isEmpty()) {
                                for (save in models) {
                                    // Linear search for the row with the updated id. The fresh
                                    // note gets the event's cloud-success flag and the
                                    // repository's task flags, then replaces the row at the same
                                    // index. The loop breaks after the first match.
                                    if (save is Note
                                        && save.noteId == event.updateNoteId
                                    ) {
                                        it.noteCloudBackupSuccess = event.noteCloudSuccess
                                        it.noteCloudBackupTaskExist = (
                                            BackupRepository.getInstance(
                                                requireActivity().application
                                            ).isNoteCloudBackupTaskExist(it.noteId)
                                        )
                                        it.noteCloudBackupWaitTaskExist = (
                                            BackupRepository.getInstance(
                                                requireActivity().application
                                            ).isNoteCloudBackupWaitTaskExist(it.noteId)
                                        )
                                        noteListView.bindingAdapter.notifyItem(
                                            it, models.indexOf(
                                                save
                                            )
                                        )
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.loadNoteData(position, cal)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        calendar?.let { cal ->
            if (event.type == "calender" + cal.timeInMillis) {
                when (event.operatorType) {
                    "add" -> {

                    }

                    "update" -> {
                        // The freshly read note replaces the row at the index the popup reported.
                        NoteRepository.getInstance()
                            .getNote(event.noteId) { note ->
                                val noteListView = dataBinding.noteListView
                                noteListView.bindingAdapter
                                    .notifyItem(note, event.position)
                            }
                    }

                    "delete" -> {
                        val noteListView = dataBinding.noteListView
                        noteListView.bindingAdapter.removeItem(event.position)
                        // Once the last row is removed, a reload runs so the load result can show
                        // the empty layout.
                        if (noteListView.bindingAdapter.mutable.isEmpty()) {
                            viewModel.loadNoteData(position, cal)
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the host reload this day on demand; does nothing before initView.
     */
    fun loadData() {
        calendar?.let { viewModel.loadNoteData(position, it) }
    }

    private fun setNoteListData(notes: List<Note>) {
        val noteListView = dataBinding.noteListView
        // Each row's more-button opens a popup keyed to this day, which ties its
        // NoteMorePopupEvent back to this page. A row click opens the note detail page through
        // registerActivityForResult.
        noteListView.setNoteListData(
            notes, onItemLongClickCallback = { view: View, note: Note, position: Int ->
                val calendar = calendar
                if (calendar != null) {
                    view.openNoteMorePopupWindow(
                        "calender" + calendar.timeInMillis,
                        note,
                        position,
                        registerActivityForResult
                    )
                }
            }
        ) { note: Note ->
            NotePageHelper.startNoteDetailPage(requireContext(), note, registerActivityForResult)
        }
    }

    /**
     * Same shift as the expanded case, scaled by 1 - percent. With the numbers above, percent 0
     * gives -300 plus 18dp, percent 0.5 gives -150 plus 18dp, and percent 1 gives 18dp only.
     * Posted so the views' heights are measured first.
     */
    fun updateEmptyViewY(percent: Float) {
        view?.findViewById<ViewGroup>(R.id.empty_content_layout)?.let {
            it.post {
                val activity = requireActivity() as CalendarActivity
                val mActivityType = activity.minCalendarHeight
                val height = dataBinding.containerLayout.height / 2 - it.height / 2
                val height2 = mActivityType / 2 - it.height / 2
                it.translationY = (-(height - height2) * (1 - percent)).toFloat() +
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
                        )
            }
        }
    }

    val isScrollTop: Boolean
        get() {
            val recyclerView = dataBinding.noteListView
            // Offset 0 means the list is at its top; an empty list also reads 0.
            return recyclerView.computeVerticalScrollOffset() == 0
        }
}
