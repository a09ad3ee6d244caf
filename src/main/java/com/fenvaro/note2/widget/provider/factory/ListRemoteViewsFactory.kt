/*
 * Supplies the rows of a home-screen note-list widget through Android's RemoteViewsFactory.
 * loadNotes picks a DAO query from the filter in the companion's hintItem and the sort key from
 * NoteHelper, then swaps the result into the shared companion list under a lock on the companion
 * object. getCount and getViewAt read that list under the same lock. getViewAt fills one row with
 * title, content, lock state, a date, a divider and a click fill-in intent carrying the note id.
 * The host drives reloads through onCreate and onDataSetChanged, and the latter also calls
 * notifyTitle on NoteWidgetProvider4x2.
 */
package com.fenvaro.note2.widget.provider.factory

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintItemType
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider4x2
import java.util.Calendar

class ListRemoteViewsFactory(application: Application, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    var mApplication: Application
    var appWidgetId = 0

    init {
        mApplication = application
        // Falls back to 0 when the launching intent carries no widget id extra.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
    }

    companion object {
        /**
         * Because notes lives in the companion, it is one list shared by every factory instance,
         * and each read and write of it is wrapped in synchronized(Companion). hintItem is the
         * filter that both loadNotes and getViewAt read. Its default type, ALL_CATEGORY, reaches
         * the else branch of loadNotes.
         */
        val notes: MutableList<Note>?
        var hintItem: HintItem? = HintItem(
            HintItemType.ALL_CATEGORY,
            label = null,
            category = null,
            resTextId = com.fenvaro.strings4note2.R.string.fenvaro_all,
            isSelected = false,
        )

        init {
            notes = mutableListOf()
        }
    }

    override fun onCreate() {
        loadNotes()
    }

    /**
     * Reloads before asking the provider to refresh its title, so the title work runs after the
     * list is current.
     */
    override fun onDataSetChanged() {
        loadNotes()
        NoteWidgetProvider4x2.instance.notifyTitle()
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        // Reports 0 rows if the list is null.
        return synchronized(Companion) { notes?.size ?: 0 }
    }

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(mApplication.packageName, R.layout.layout_widget_note_list)

        // Reads the note and the last-row flag inside one lock, so both come from the same list
        // contents.
        val (note, isLast) = synchronized(Companion) {
            notes!![position] to (position == notes!!.size - 1)
        }
        val title = note.title
        // An empty title collapses the title view (GONE), so the row does not reserve space for
        // it.
        if (title.isEmpty()) {
            rv.setViewVisibility(R.id.note_title, View.GONE)
        } else {
            rv.setTextViewText(R.id.note_title, title)
            rv.setViewVisibility(R.id.note_title, View.VISIBLE)
        }

        // A locked note shows the lock icon and hides its content and spacer with INVISIBLE rather
        // than GONE, which keeps their space. An empty title is also switched to INVISIBLE here,
        // overriding the GONE set above.
        if (note.isLocked) {
            rv.setViewVisibility(R.id.widget_lock, View.VISIBLE)
            if (title.isEmpty()) {
                rv.setViewVisibility(R.id.note_title, View.INVISIBLE)
            }
            rv.setViewVisibility(R.id.note_empty_layout, View.INVISIBLE)
            rv.setViewVisibility(R.id.note_content, View.INVISIBLE)
        } else {
            val content = note.content
            rv.setViewVisibility(R.id.widget_lock, View.GONE)
            if (content.isEmpty()) {
                rv.setViewVisibility(R.id.note_content, View.GONE)
            } else {
                rv.setTextViewText(R.id.note_content, content)
                rv.setViewVisibility(R.id.note_content, View.VISIBLE)
            }

            // The spacer shows only when both title and content have text. For example, title "A"
            // with empty content gives GONE.
            if (title.isEmpty() || content.isEmpty()) {
                rv.setViewVisibility(R.id.note_empty_layout, View.GONE)
            } else {
                rv.setViewVisibility(R.id.note_empty_layout, View.VISIBLE)
            }
        }

        // Under the reminder filter the row shows the alert time, as hours and minutes if it falls
        // today and with month and day otherwise. Every other filter shows the last-updated date.
        if (hintItem?.hintItemType == HintItemType.ALL_REMIND) {
            val alertTime = note.alertTime
            var dateString = ""
            if (DateUtils.isToday(alertTime)) {
                dateString = TimeUtils.format_HH_mm(alertTime)
            } else {
                dateString = TimeUtils.format_MM_DD_HH_MM(alertTime)
            }
            rv.setTextViewText(R.id.note_date, dateString)
        } else {
            val lastUpdatedTime = note.lastUpdatedTime
            val dateString = TimeUtils.format_YYYY_MM_DD2(lastUpdatedTime)
            rv.setTextViewText(R.id.note_date, dateString)
        }

        // Hides the divider under the final row. With 3 notes, only position 2 gets GONE.
        if (isLast) {
            rv.setViewVisibility(R.id.divide_line_view, View.GONE)
        } else {
            rv.setViewVisibility(R.id.divide_line_view, View.VISIBLE)
        }

        // This fill-in intent is merged by the framework into the collection's pending-intent
        // template when container_layout is tapped.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val noteId = note.noteId
        intent.putExtra("note_id", noteId)
        rv.setOnClickFillInIntent(R.id.container_layout, intent)

        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are simply positions, which is consistent with hasStableIds returning false.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * The database query runs outside the lock, and only the list swap at the end is synchronized,
     * so readers wait only for the copy.
     */
    fun loadNotes() {
        val noteList: List<Note> = when (hintItem?.hintItemType) {
            HintItemType.CATEGORY -> {
                // The !! throws NullPointerException if a CATEGORY filter has no category or
                // category id.
                val categoryId = hintItem?.category?.id!!
                // Sort keys "creation", "title" and "alarm" select their own queries. Any other
                // value, including an unknown one, sorts by last update time.
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.getInstance().noteDao.getCategoryNotesSortCreateTime(
                        categoryId
                    )
                    "title" -> DatabaseManager.getInstance().noteDao.getCategoryNotesSortTitle(
                        categoryId
                    )
                    "alarm" -> DatabaseManager.getInstance().noteDao.getCategoryNotesSortRemindTime(
                        categoryId
                    )
                    else -> DatabaseManager.getInstance().noteDao.getCategoryNotesSortLastUpdateTime(
                        categoryId
                    )
                }
            }
            HintItemType.ALL_REMIND -> {
                // The current time in milliseconds is passed to whichever reminder query is
                // chosen.
                val currentTimeMillis = Calendar.getInstance().timeInMillis
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.getInstance().noteDao.getRemindNotesByMoreTimeSortCreateTime(
                        currentTimeMillis
                    )
                    "title" -> DatabaseManager.getInstance().noteDao.getRemindNotesByMoreTimeSortTitle(
                        currentTimeMillis
                    )
                    "alarm" -> DatabaseManager.getInstance().noteDao.getRemindNotesByMoreTimeSortRemindTime(
                        currentTimeMillis
                    )
                    else -> DatabaseManager.getInstance().noteDao.getRemindNotesByMoreTimeSortLastUpdateTime(
                        currentTimeMillis
                    )
                }
            }
            HintItemType.ALL_CHECKLIST -> {
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.getInstance().noteDao.getAllChecklistNotesSortCreateTime()
                    "title" -> DatabaseManager.getInstance().noteDao.getAllChecklistNotesSortTitle()
                    "alarm" -> DatabaseManager.getInstance().noteDao.getAllChecklistNotesSortRemindTime()
                    else -> DatabaseManager.getInstance().noteDao.getAllChecklistNotesSortLastUpdateTime()
                }
            }
            HintItemType.LABEL -> {
                // toString turns a missing label or name into the text "null" rather than failing.
                val labelName = hintItem?.label?.name.toString()
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.getInstance().noteDao.getLabelNotesByLabelNameSortCreateTime(
                        labelName
                    )
                    "title" -> DatabaseManager.getInstance().noteDao.getLabelNotesByLabelNameSortTitle(
                        labelName
                    )
                    "alarm" -> DatabaseManager.getInstance().noteDao.getLabelNotesByLabelNameSortRemindTime(
                        labelName
                    )
                    else -> DatabaseManager.getInstance().noteDao.getLabelNotesByLabelNameSortLastUpdateTime(
                        labelName
                    )
                }
            }
            else -> {
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortCreateTime()
                    "title" -> DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortTitle()
                    "alarm" -> DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortRemindTime()
                    else -> DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortLastUpdateTime()
                }
            }
        }

        // Doing clear and addAll under one lock means getCount and getViewAt never see a
        // half-filled list.
        synchronized(Companion) {
            notes?.apply {
                clear()
                addAll(noteList)
            }
        }
    }
}
