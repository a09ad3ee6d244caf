/*
 * Loads notes from the database on background coroutines and fills in each one's attachments,
 * category, labels and colour data. getAllNotes picks a DAO query from the navigation item type
 * and the sort setting in NoteHelper, then enriches every note, reorders the list through
 * NoteHelper.repeatOrderNotes and posts it to allNotes. A generation counter, guarded by this
 * instance's lock, lets only the latest request post its list. setDetailNote and getNote fetch one
 * note by id and hand it to a callback on the main dispatcher, and getNote also fills in related
 * data. Both getAllNotes and getNote reset reminder times that have already passed to zero and
 * write that zero back.
 */
package com.fenvaro.note2.common.repository

import androidx.lifecycle.MutableLiveData
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteRepository {

    /**
     * Written only with postValue from an IO coroutine, so observers get the list on the main
     * thread.
     */
    val allNotes = MutableLiveData<List<Note>>()

    /**
     * Bumped on each getAllNotes call and read under the lock on this instance. If call A gets 1
     * and call B gets 2, and A finishes last, A sees 2 and drops its list.
     */
    private var loadGeneration = 0L

    companion object {
        /**
         * instance and getInstance return the same shared object, so every caller using them
         * shares allNotes and the generation counter.
         */
        val instance = SingletonHolder.holder

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function is renamed on the JVM to avoid a clash. Java callers use getRepositoryInstance.
         */
        @JvmName("getRepositoryInstance")
        fun getInstance(): NoteRepository = instance
    }

    object SingletonHolder {
        val holder = NoteRepository()
    }

    /**
     * 按当前导航项及排序方式查询便签列表，并补全附件、分类、标签与颜色信息
     */
    fun getAllNotes(currentHintItem: HintItem) {
        // Each call starts an independent coroutine; only the most recently requested load posts
        // its result.
        val generation = synchronized(this) { ++loadGeneration }
        // Each call gets a fresh scope that nothing here cancels. A superseded load still runs all
        // its queries and reminder writes; only its final post is skipped.
        CoroutineScope(Dispatchers.IO).launch {
            val noteList = when (currentHintItem.hintItemType) {
                HintItemType.ALL_CATEGORY -> {
                    // Sort keys "creation", "alarm" and "title" pick their own queries. Any other
                    // value, including null or unknown text, falls back to last update time.
                    when (NoteHelper.getNoteSortType()) {
                        "creation" -> {
                            DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortCreateTime()
                        }
                        "alarm" -> {
                            DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortRemindTime()
                        }
                        "title" -> {
                            DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortTitle()
                        }
                        else -> {
                            DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortLastUpdateTime()
                        }
                    }
                }
                HintItemType.CATEGORY -> {
                    when (NoteHelper.getNoteSortType()) {
                        "creation" -> {
                            // A CATEGORY item must carry a non-null category, since category!!
                            // throws otherwise.
                            DatabaseManager.getInstance().noteDao.getCategoryNotesSortCreateTime(currentHintItem.category!!.id)
                        }
                        "alarm" -> {
                            DatabaseManager.getInstance().noteDao.getCategoryNotesSortRemindTime(currentHintItem.category!!.id)
                        }
                        "title" -> {
                            DatabaseManager.getInstance().noteDao.getCategoryNotesSortTitle(currentHintItem.category!!.id)
                        }
                        else -> {
                            DatabaseManager.getInstance().noteDao.getCategoryNotesSortLastUpdateTime(currentHintItem.category!!.id)
                        }
                    }
                }
                else -> {
                    // Other item types give an empty list, which still goes through reordering and
                    // posting.
                    ArrayList<Note>()
                }
            }
            for (note in noteList) {
                // Each note costs one attachment query, a category query, one label-link query
                // plus one per label, and two colour queries when it has a colour.
                val attachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
                val noteAttachments = arrayListOf<NoteAttachment>()
                for (noteAttachmentEntity in attachments) {
                    noteAttachments.add(
                        NoteAttachment(
                            noteAttachmentEntity.id, noteAttachmentEntity.noteId,
                            noteAttachmentEntity.uriPath, noteAttachmentEntity.path,
                            noteAttachmentEntity.name, noteAttachmentEntity.mineType,
                            noteAttachmentEntity.fileSize, noteAttachmentEntity.mediaDuration
                        )
                    )
                }
                note.attachments = noteAttachments
                // Only NullPointerException is caught and logged here; other exceptions from the
                // category lookup end the coroutine.
                try {
                    // A category id of zero or below means no category, so note.category is left
                    // unchanged.
                    if (note.categoryId > 0) {
                        val categoryEntity = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
                        if (categoryEntity != null) {
                            val category = Category(
                                categoryEntity.id, categoryEntity.name,
                                categoryEntity.description, categoryEntity.updateTime,
                                categoryEntity.navigationVisible
                            )
                            note.category = category
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                //查询标签
                val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
                // Labels start from a fresh list each load. Links whose label no longer exists are
                // skipped.
                note.labels = arrayListOf()
                for (labelNote in labelNotes) {
                    val label = DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                    if (label != null) {
                        note.labels?.add(Label(label))
                    }
                }

                // A colour item id of 0 means no colour, so neither colour field is loaded.
                if (note.colorItemId != 0L) {
                    note.colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(note.colorItemId)
                    note.colorItemSource = DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(note.colorItemId)
                }
                // A time before the current clock, such as 1000 when now is 5000, is set to 0 on
                // the object and saved to the database.
                if (note.alertTime < System.currentTimeMillis()) {
                    note.alertTime = 0
                    DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId, 0)
                }
            }
            val repeatNotes = NoteHelper.repeatOrderNotes(noteList)
            // The check and the post share one lock with the increment, so no newer call can slip
            // in between them.
            synchronized(this@NoteRepository) {
                if (generation == loadGeneration) {
                    allNotes.postValue(repeatNotes)
                }
            }
        }
    }

    /**
     * 查询指定id的便签，并在主线程回调结果
     */
    fun setDetailNote(noteId: Long, result: (Note?) -> Unit) {
        // Returns the raw row, without attachments, category, labels or colour.
        CoroutineScope(Dispatchers.IO).launch {
            val note = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
            // A separate Main scope delivers the result, so callers can touch UI inside the
            // callback. A missing row gives null.
            CoroutineScope(Dispatchers.Main).launch {
                if (note != null) {
                    result.invoke(note)
                } else {
                    result.invoke(null)
                }
            }
        }
    }

    /**
     * Loads one note with the same enrichment and reminder reset as getAllNotes. It uses no
     * generation check and does not touch allNotes.
     */
    fun getNote(noteId: Long, callback: (Note) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // If no row matches the id, the coroutine ends quietly and callback is never invoked.
            val note = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId) ?: return@launch
            val attachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
            val noteAttachments = arrayListOf<NoteAttachment>()
            for (noteAttachmentEntity in attachments) {
                noteAttachments.add(
                    NoteAttachment(
                        noteAttachmentEntity.id, noteAttachmentEntity.noteId,
                        noteAttachmentEntity.uriPath, noteAttachmentEntity.path,
                        noteAttachmentEntity.name, noteAttachmentEntity.mineType,
                        noteAttachmentEntity.fileSize, noteAttachmentEntity.mediaDuration
                    )
                )
            }
            note.attachments = noteAttachments
            try {
                if (note.categoryId > 0) {
                    val categoryEntity = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
                    if (categoryEntity != null) {
                        val category = Category(
                            categoryEntity.id, categoryEntity.name,
                            categoryEntity.description, categoryEntity.updateTime,
                            categoryEntity.navigationVisible
                        )
                        note.category = category
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            //查询标签
            val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
            note.labels = arrayListOf()
            for (labelNote in labelNotes) {
                val label = DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                if (label != null) {
                    note.labels?.add(Label(label))
                }
            }

            if (note.colorItemId != 0L) {
                note.colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(note.colorItemId)
                note.colorItemSource = DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(note.colorItemId)
            }
            // As in the list load, a passed reminder is cleared in memory and saved before the
            // callback sees the note.
            if (note.alertTime < System.currentTimeMillis()) {
                note.alertTime = 0
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId, 0)
            }
            // The callback runs on the main dispatcher after all database work on IO has finished.
            CoroutineScope(Dispatchers.Main).launch {
                callback.invoke(note)
            }
        }
    }
}
