/*
 * Loads a note into the detail view model. A new note is built in memory; a stored one is read
 * from the database together with its attachments, category, labels and colour. `note` and
 * `oldNote` are filled in parallel from separate objects, so changing one does not change the
 * other's fields or lists. After either path, the note's saved doodle lines are copied into the
 * temporary doodle store. Only then is the note posted to `noteState`, followed by
 * `bindNoteContent` and `loadCloudBackupState`.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.NoteEntity
import com.tencent.mmkv.MMKV

suspend fun NoteDetailViewModel.loadNoteContent(
    noteId: Long,
    creationTime: Long
) {
    // A noteId of -1 builds a new note whose id and creation time are both `creationTime`. For
    // example, `creationTime = 5000` gives `noteId = 5000`. Both objects get colour table 1 and
    // item 103.
    if (noteId == -1L) {
        note = Note(noteId = creationTime, creationTime = creationTime, lastUpdatedTime = System.currentTimeMillis(), isNewNote = true, colorTableId = 1, colorItemId = 103L)
        // Reusing `note`'s timestamp gives both copies the same `lastUpdatedTime` instead of two
        // separate clock reads.
        oldNote = Note(noteId = creationTime, creationTime = creationTime, lastUpdatedTime = note!!.lastUpdatedTime, isNewNote = true, colorTableId = 1, colorItemId = 103L)
        note!!.colorItem = DatabaseManager.instance.colorItemDao.getColorItemByItemId(note!!.colorItemId)
        note!!.colorItemSource = DatabaseManager.instance.colorItemSource.getColorItemSourceByColorItemId(note!!.colorItemId)
        oldNote.colorItem = DatabaseManager.instance.colorItemDao.getColorItemByItemId(oldNote.colorItemId)
        oldNote.colorItemSource = DatabaseManager.instance.colorItemSource.getColorItemSourceByColorItemId(oldNote.colorItemId)
        val colorItem = note?.colorItem
        if (colorItem != null) {
            // The callback posts the resolved colour source, which may be null, to
            // `colorBackgroundState`.
            val colorItemSource = NoteColorHelper.checkItemSourceDownload(
                colorItem.item_id
            ) { isDownload, colorItemSource ->
                colorBackgroundState.postValue(colorItemSource)
            }
        }
    } else {
        val dbNote = DatabaseManager.instance.noteDao.getNoteByNoteId(noteId)
        // A missing note posts null and returns early, so no doodle lines are copied and nothing
        // is bound.
        if (dbNote == null) {
            noteState.postValue(null)
            return
        }
        // A second query gives `oldNote` its own Note instance rather than sharing `dbNote`.
        oldNote = DatabaseManager.instance.noteDao.getNoteByNoteId(noteId)!!
        val list = DatabaseManager.instance.attachmentDao.getAttachmentsByNoteId(dbNote.noteId).map {
            NoteAttachment(
                it.id,
                it.noteId,
                "",
                it.path,
                it.name,
                it.mineType
            )
        }
        dbNote.attachments = list as MutableList<NoteAttachment>
        // `oldNote` gets its own list, but it holds the same attachment objects.
        oldNote.attachments.addAll(dbNote.attachments)
        try {
            // Categories are only looked up for ids above zero. A NullPointerException here is
            // printed and loading continues without a category.
            if (dbNote.categoryId > 0) {
                val category = DatabaseManager.instance.categoryDao.getCategoryById(dbNote.categoryId)
                category?.let {
                    dbNote.category = Category(it.id, it.name, it.description, it.updateTime, it.navigationVisible)
                    oldNote.category = Category(it.id, it.name, it.description, it.updateTime, it.navigationVisible)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val labelNotes = DatabaseManager.instance.labelNotesDao.getNoteLabels(dbNote.noteId)
        // Fresh lists replace any labels already on the notes. Label links whose label id no
        // longer resolves are skipped.
        dbNote.labels = ArrayList()
        oldNote.labels = ArrayList()
        labelNotes.forEach { labelNote ->
            val label = DatabaseManager.instance.labelDao.getLabelById(labelNote.labelId)
            label?.let {
                dbNote.labels?.add(Label(it))
                oldNote.labels?.add(Label(it))
            }
        }
        // Notes stored without a colour get the default colour item
        if (dbNote.colorItemId == 0L) {
            // The fallback colour is written back at once, so the next load of this note no longer
            // takes this branch.
            dbNote.colorItemId = 101L
            oldNote.colorItemId = 101L
            val noteEntity = NoteEntity(dbNote)
            DatabaseManager.instance.noteDao.insert(noteEntity)
        }
        dbNote.colorItem = DatabaseManager.instance.colorItemDao.getColorItemByItemId(dbNote.colorItemId)
        dbNote.colorItemSource = DatabaseManager.instance.colorItemSource.getColorItemSourceByColorItemId(dbNote.colorItemId)

        oldNote.colorItem =
            DatabaseManager.instance.colorItemDao.getColorItemByItemId(oldNote.colorItemId)
        oldNote.colorItemSource =
            DatabaseManager.instance.colorItemSource.getColorItemSourceByColorItemId(oldNote.colorItemId)
        // If the colour's source is unavailable, the note is stored with table and item 0. On the
        // next load, the zero-colour branch above then turns item 0 into 101.
        val colorItemSource = dbNote.colorItem?.let {
            NoteColorHelper.checkItemSourceDownload(it.item_id) { isDownload, colorItemSource ->
                // Reset the note's colour when its source is unavailable
                if (colorItemSource == null) {
                    dbNote.colorTableId = 0
                    dbNote.colorItemId = 0
                    val noteEntity = NoteEntity(dbNote)
                    DatabaseManager.instance.noteDao.insert(noteEntity)
                }
                colorBackgroundState.postValue(colorItemSource)
            }
        }
        note = dbNote
    }
    isDoodleLinesUpdate = false
    // Copy the note's saved doodle lines into the temporary store
    MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE).clearAll()
    MMKV.mmkvWithID("doodle-${noteId}-lines", MMKV.MULTI_PROCESS_MODE).allKeys()?.forEach { key ->
        getLine(noteId, key.toLong())?.let { line ->
            MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE).encode(key, line)
        }
    }
    // This is posted only after the doodle copy, so the UI never sees the note before its lines
    // are in the temporary store.
    noteState.postValue(note)
    bindNoteContent()
    loadCloudBackupState()
}
