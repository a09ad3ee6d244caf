/*
 * Sorts and summarizes notes for the note list and note statistics. The list helpers read the
 * saved sort choice from shared preferences. In alarm mode, notes are grouped by reminder state
 * before pinned ones are lifted to the top. getNoteInfos gathers labels, word and character
 * counts, attachment counts, category and formatted times into one StatsSingleNote.
 */
package com.fenvaro.note2.common.helper

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.ui.adapter.NoteAdapter
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.DateUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.utils.count.CountFactory
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.StatsSingleNote
import java.util.Collections

class NoteHelper {
    companion object{

        /**
         * Gives a list of the old note pages its adapter; setData picks the layout manager.
         */
        fun initListView(recyclerView: RecyclerView) {
            recyclerView.adapter = NoteAdapter(false)
        }

        /**
         * Falls back to last_modification when no sort choice has been saved.
         */
        fun getNoteSortType():String?{
            return App.sharedPreferences.getString(Constants.NOTE_LIST_SORT_STATE,
                "last_modification")
        }

        /**
         * Returns notes with higher topTime first in both modes; the alarm ordering below applies
         * only when the saved sort is alarm and the list is non-empty.
         */
        fun repeatOrderNotes(dbNotes: List<Note>): List<Note> {
            if (TextUtils.equals(getNoteSortType(), "alarm") && dbNotes.isNotEmpty()) {
                val comparator=object : Comparator<Note> {
                    override fun compare(o1: Note, o2: Note): Int {
                        return o2.lastUpdatedTime.compareTo(o1.lastUpdatedTime)
                    }
                }
                val comparator2=object : Comparator<Note> {
                    override fun compare(o1: Note, o2: Note): Int {
                        return o2.alertTime.compareTo(o1.alertTime)
                    }
                }
                val comparator3=object : Comparator<Note> {
                    override fun compare(o1: Note, o2: Note): Int {
                        return o1.alertTime.compareTo(o2.alertTime)
                    }
                }
                val noAlarmNotes: MutableList<Note> = ArrayList()
                //已经过期的Note
                val alarmNotes: MutableList<Note> = ArrayList()
                //还有提醒时间的Note
                val alarmNotes2: MutableList<Note> = ArrayList()
                // A zero alertTime means no reminder; a future time goes to the upcoming group and
                // any other nonzero time to the expired group.
                for (note in dbNotes) {
                    when {
                        note.alertTime==0.toLong() -> {
                            noAlarmNotes.add(note)
                        }
                        DateUtils.isFuture(note.alertTime) -> {
                            alarmNotes2.add(note)
                        }
                        else -> {
                            alarmNotes.add(note)
                        }
                    }
                }
                // Notes without a reminder show the newest update first, expired ones the most
                // recently expired first, and upcoming ones the soonest first.
                Collections.sort(noAlarmNotes,comparator)
                Collections.sort(alarmNotes,comparator2)
                Collections.sort(alarmNotes2,comparator3)
                // The order is upcoming, then expired, then none; e.g. upcoming at 100 and 50,
                // expired at 10 and 20 and one unset note give 50, 100, 20, 10, unset.
                val pn: MutableList<Note> = ArrayList(alarmNotes2)
                pn.addAll(alarmNotes)
                pn.addAll(noAlarmNotes)
                val compa= Comparator<Note> { o1, o2 ->
                    o2.topTime.compareTo(o1.topTime)
                }
                // Collections.sort is stable, so sorting by topTime afterwards moves pinned notes
                // ahead while notes with equal topTime keep the grouped order.
                Collections.sort(pn,compa)
                return pn
            }
            val compa= Comparator<Note> { o1, o2 ->
                o2.topTime.compareTo(o1.topTime)
            }
            // This sorts the caller's list in place and returns that same list, so the passed list
            // must be mutable.
            Collections.sort(dbNotes,compa)
            return dbNotes
        }

        @JvmStatic
        fun getNoteInfos(note: Note):StatsSingleNote{
            val noteInfo=StatsSingleNote()
            //标签
            val labels = note.labels
            // Each label name is followed by a semicolon, e.g. work and home give work;home; and
            // null or empty labels give an empty string.
            val names = StringBuilder()
            if (labels != null) {
                if (labels.isNotEmpty()) {
                    for (label in labels) {
                        names.append(label.name)
                        names.append(";")
                    }
                }
            }
            noteInfo.tags = names.toString()
            //单词数
            val words = getWords(note)
            //单词字符数
            val chars = getChars(note)
            noteInfo.words = words
            noteInfo.chars = chars

            var image = 0
            var video = 0
            var record = 0
            var sketch = 0
            //附件
            if (note.attachments.isNotEmpty()) {
                for (attachment in note.attachments) {
                    // Only these four types are counted; any other mineType, such as audio or
                    // file, adds to none of the counts.
                    when (attachment.mineType) {
                        "image" -> {
                            image++
                        }
                        "video" -> {
                            video++
                        }
                        "recorder" -> {
                            record++
                        }
                        "sketch" -> {
                            sketch++
                        }
                    }
                }
            }
            noteInfo.images = image
            noteInfo.videos = video
            noteInfo.audioRecordings = record
            noteInfo.sketches = sketch
            //分类
            note.category?.let {
                noteInfo.category = note.category
            }
            noteInfo.lastUpdateTimeFormat = TimeUtils.formatYearTime(note.lastUpdatedTime)
            noteInfo.createTimeFormat = TimeUtils.formatYearTime(note.creationTime)
            return noteInfo
        }

        /**
         * Word and character counts both come from the counter that CountFactory.getWordCounter()
         * returns.
         */
        fun getWords(note: Note): Int {
            return CountFactory.getWordCounter().countWords(note)
        }

        fun getChars(note: Note): Int {
            return CountFactory.getWordCounter().countChars(note)
        }
    }
}
