/*
 * Loads the note for the editor, or builds a blank one when noteId is -1, and fills two copies on
 * the view model: currentNote for editing and oldNote as a baseline. For a stored note it reads
 * the row twice, then copies attachments, category and labels from their DAOs onto both, sets a
 * missing color, reads the content JSON file and calls loadCloudBackupState. Results reach
 * observers through postValue on noteLiveData and contentJsonLiveData. A missing row posts null
 * and stops early.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.NoteEntity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun loadNoteContent(
    scope: CoroutineScope,
    noteId: Long,
    viewModel: NoteEditorViewModel,
    date: Long
) {
    // -1 marks a note that has not been saved yet.
    if (noteId == -1L) {
        val newNote = Note(
            creationTime = date,
            lastUpdatedTime = date,
            isNewNote = true,
            colorItemId = 103L
        )
        // Built as a second Note with the same values, so oldNote and currentNote are distinct
        // objects.
        viewModel.oldNote = Note(
            creationTime = date,
            lastUpdatedTime = newNote.lastUpdatedTime,
            isNewNote = true,
            colorItemId = 103L
        )
        viewModel.currentNote = newNote
        viewModel.bindNotesBackground()
    } else {
        viewModel.currentNote = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
        if (viewModel.currentNote == null) {
            viewModel.noteLiveData.postValue(null)
            return
        }
        // Doodle use starts in a launched coroutine; the lines below do not wait for it.
        scope.launch {
            initNoteDoodleUse(viewModel)
        }
        // A second query supplies oldNote instead of reusing currentNote; the !! assumes the row
        // still exists after the check above.
        viewModel.oldNote = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)!!
        //load attachment
        val attachmentEntityList: List<AttachmentEntity> =
            DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(
                viewModel.currentNote!!.noteId
            )
        // Each entity becomes a NoteAttachment with an empty string as its third argument.
        viewModel.currentNote?.attachments = attachmentEntityList.map {
            NoteAttachment(
                it.id,
                it.noteId,
                "",
                it.path,
                it.name,
                it.mineType
            )
        }.toMutableList()
        // addAll puts the same NoteAttachment instances into oldNote's list, so both lists share
        // those elements.
        viewModel.oldNote?.attachments?.addAll(viewModel.currentNote!!.attachments)
        // Any NullPointerException during the category lookup is printed and ignored, leaving
        // category unset.
        try {
            // A categoryId of 0 or below skips the lookup.
            if (viewModel.currentNote!!.categoryId > 0) {
                val categoryEntity =
                    DatabaseManager.getInstance().categoryDao.getCategoryById(viewModel.currentNote!!.categoryId)
                if (categoryEntity != null) {
                    if (viewModel.currentNote != null) {
                        viewModel.currentNote!!.category = Category(
                            id = categoryEntity.id,
                            name = categoryEntity.name,
                            description = categoryEntity.description,
                            updateTime = categoryEntity.updateTime,
                            isNavigationVisible = categoryEntity.navigationVisible
                        )
                    }
                    if (viewModel.oldNote != null) {
                        viewModel.oldNote!!.category = Category(
                            id = categoryEntity.id,
                            name = categoryEntity.name,
                            description = categoryEntity.description,
                            updateTime = categoryEntity.updateTime,
                            isNavigationVisible = categoryEntity.navigationVisible
                        )
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val labelNotesList = DatabaseManager.getInstance().labelNotesDao
            .getNoteLabels(viewModel.currentNote!!.noteId)
        // Both label lists start empty here, and a labelId with no matching label is skipped.
        viewModel.currentNote?.labels = mutableListOf()
        viewModel.oldNote?.labels = mutableListOf()
        labelNotesList.forEach {
            val labelEntity = DatabaseManager.getInstance().labelDao.getLabelById(it.labelId)
            if (labelEntity != null) {
                viewModel.currentNote?.labels?.add(Label(labelEntity))
                viewModel.oldNote?.labels?.add(Label(labelEntity))
            }
        }

        // A colorItemId of 0 gets the new-note default 103 on both copies and is written back
        // through insert.
        if (viewModel.currentNote != null && viewModel.currentNote!!.colorItemId == 0L) {
            viewModel.currentNote?.colorItemId = 103
            viewModel.oldNote?.colorItemId = 103
            DatabaseManager.getInstance().noteDao
                .insert(NoteEntity(viewModel.currentNote!!))
        }
        viewModel.bindNotesBackground()

        //load contentJson
        val path = NoteConfig.getNoteSavePath(noteId)
        val contentJsonFile = File(path)
        // If the file is missing or unreadable, the exception is printed and contentJsonLiveData
        // is not posted.
        try {
            val mJsonString = contentJsonFile.readText()
            viewModel.contentJsonLiveData.postValue(mJsonString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.loadCloudBackupState()
    }
    // For a new note this posts the blank note built above.
    viewModel.noteLiveData.postValue(viewModel.currentNote)
}
