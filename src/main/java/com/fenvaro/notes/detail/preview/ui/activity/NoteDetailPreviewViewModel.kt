/*
 * Loads a note that is stored as a cloud drive directory and hands its parts to a preview screen
 * through LiveData. loadData lists the directory once and caches that file list. It then works
 * through a fixed chain: note.json, the background, category.json, labels.json, attachments.json,
 * the note's own editor file, and finally the doodle data, which is written into DoodleRepository
 * under one fixed doodle id. Most steps post null when their file is missing or a
 * CancellationException is thrown, and some of them end the chain early. downloadAttachment reads
 * the directory id, file list and attachments cached by loadData, so loadData must run first.
 */
package com.fenvaro.notes.detail.preview.ui.activity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenvaro.note.doodle.database.entities.LineEntity
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.detail.preview.model.PreviewAttachment
import com.fenvaro.notes.detail.preview.model.PreviewCategory
import com.fenvaro.notes.detail.preview.model.PreviewLabel
import com.fenvaro.notes.detail.preview.model.PreviewNote
import com.fenvaro.notes.detail.preview.repository.NotesDetailPreviewRepository
import com.fenvaro.notes.detail.preview.utils.FileUtils
import com.fenvaro.tools.drive.core.model.DriveFile

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each piece of the note has its own private MutableLiveData and a read-only LiveData view. Values
 * are posted from an IO coroutine, so observers receive them on the main thread.
 */
class NoteDetailPreviewViewModel(private val application: Application) : AndroidViewModel(application){
    private val _backgroundItemState = MutableLiveData<BackgroundItemEntity?>()
    val backgroundItemState:LiveData<BackgroundItemEntity?> = _backgroundItemState

    private val _noteLiveData = MutableLiveData<PreviewNote?>()
    val noteLiveData: LiveData<PreviewNote?> = _noteLiveData

    private val _categoryLiveData = MutableLiveData<PreviewCategory?>()
    val categoryLiveData: LiveData<PreviewCategory?> = _categoryLiveData

    private val _labelsLiveData = MutableLiveData<List<PreviewLabel>?>()
    val labelsLiveData: LiveData<List<PreviewLabel>?> = _labelsLiveData

    private val _attachmentsLiveData = MutableLiveData<List<PreviewAttachment>?>()
    val attachmentsLiveData: LiveData<List<PreviewAttachment>?> = _attachmentsLiveData

    private val _editorLiveData = MutableLiveData<String?>()
    val editorLiveData: LiveData<String?> = _editorLiveData

    private val _linesLiveData = MutableLiveData<List<LineEntity>?>()
    val linesLiveData: LiveData<List<LineEntity>?> = _linesLiveData

    /**
     * Carries the requested attachment id together with the downloaded attachment, or null when
     * the id is unknown.
     */
    private val _downloadAttachmentLiveData = MutableLiveData<Pair<Long, PreviewAttachment?>>()
    val downloadAttachmentLiveData: LiveData<Pair<Long, PreviewAttachment?>> = _downloadAttachmentLiveData

    /**
     * Set by loadData. downloadAttachment returns without posting anything while this is still
     * null.
     */
    private var driveDirectoryId : String? = null
    // Fixed doodle id under which the preview's lines and pens are stored
    private val DOODLE_ID = 123456L
    /**
     * Cached listing of the note directory. The loadData steps and downloadAttachment search it by
     * file name.
     */
    private var noteDirectoryFiles : List<DriveFile>? = null
    /**
     * Parsed attachments whose paths have been rewritten to local files. findAttachment searches
     * this list.
     */
    private var attachments : List<PreviewAttachment>? = null

    /**
     * Sets driveDirectoryId synchronously, before the coroutine starts, so a downloadAttachment
     * call made right after this one already sees the id.
     */
    fun loadData(driveDirectoryId : String){
        this.driveDirectoryId = driveDirectoryId
        viewModelScope.launch(Dispatchers.IO) {
            // Removes lines and pens stored under DOODLE_ID by an earlier load, so strokes from
            // another note cannot mix with this one.
            DoodleRepository.clearLine(DOODLE_ID)
            DoodleRepository.clearLinePen(DOODLE_ID)
            // If listing the directory is cancelled, only a null note is posted and every later
            // step is skipped.
            noteDirectoryFiles = try {
                NotesDetailPreviewRepository.loadCloudNoteDirectory(driveDirectoryId)
            }catch(e:CancellationException){
                _noteLiveData.postValue(null)
                return@launch
            }
            val noteJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "note.json"
            }
            if(noteJsonFile == null){
                _noteLiveData.postValue(null)
                return@launch
            }
            val previewNote = try {
                NotesDetailPreviewRepository.loadCloudNoteJsonFile(driveDirectoryId,noteJsonFile)
            }catch(e:CancellationException){
                null
            }
            _noteLiveData.postValue(previewNote)
            // When note.json could not be parsed, the chain stops here. Category, labels,
            // attachments, editor and lines are then never posted, and their observers keep
            // whatever they last held.
            previewNote ?: return@launch
            val noteBackgroundItemEntity = NotesBackground.getBackgroundItem(previewNote.colorItemId)
            _backgroundItemState.postValue(noteBackgroundItemEntity)
            val categoryJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "category.json"
            }
            if(categoryJsonFile == null){
                _categoryLiveData.postValue(null)
            }else {
                val category = try {
                    NotesDetailPreviewRepository.loadCloudPreviewCategoryJsonFile(driveDirectoryId,categoryJsonFile)
                }catch(e:CancellationException){
                    null
                }
                _categoryLiveData.postValue(category)
            }
            val labelsJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "labels.json"
            }
            if(labelsJsonFile == null){
                _labelsLiveData.postValue(null)
            }else {
                val labels = try {
                    NotesDetailPreviewRepository.loadCloudPreviewLabelsJsonFile(driveDirectoryId,labelsJsonFile)?.filterNotNull()
                }catch(e:CancellationException){
                    null
                }
                _labelsLiveData.postValue(labels)
            }
            val noteAttachmentJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "attachments.json"
            }
            // When attachments.json is absent, the attachments field is cleared and null is
            // posted.
            if(noteAttachmentJsonFile != null){
                attachments = try {
                    NotesDetailPreviewRepository.loadCloudNoteAttachmentJsonFile(driveDirectoryId,noteAttachmentJsonFile)?.filterNotNull()
                }catch(e:CancellationException){
                    null
                }
                // Point each attachment at its locally resolved file
                attachments = attachments?.map {
                    // Attachments without a path pass through unchanged. For the others, the
                    // folder name of the path's parent directory and the file name are passed to
                    // getAttachmentFile, and the path is replaced with the returned file's path.
                    // apply changes the same objects in place.
                    val path = it.path ?: return@map it
                    val folderName = FileUtils.getFolderName(FileUtils.getDirPath(path))
                    val fileName = FileUtils.getFileName(path)
                    it.apply {
                        NotesDetailPreviewRepository.getAttachmentFile(driveDirectoryId,folderName,fileName).let{ file ->
                            this.path = file.path
                        }
                    }
                }
                _attachmentsLiveData.postValue(attachments)
            }else{
                attachments = null
                _attachmentsLiveData.postValue(null)
            }
            // The editor file is named after the note id; for example, noteId 42 means the file
            // 42.json.
            val noteEditorJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "${previewNote.noteId}.json"
            }
            // A missing or unreadable editor file ends the chain before the doodle step, so
            // linesLiveData is never posted in that case.
            if(noteEditorJsonFile == null){
                _editorLiveData.postValue(null)
                return@launch
            }
            val editorHtml = try {
                NotesDetailPreviewRepository.loadCloudNoteEditorJsonFile(driveDirectoryId,noteEditorJsonFile)
            }catch(e:CancellationException){
                null
            }
            if(editorHtml == null){
                _editorLiveData.postValue(null)
                return@launch
            }
            _editorLiveData.postValue(editorHtml)
            val doodleLinesJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "doodleLines.json"
            }
            val doodleLinePensJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "doodleLinePens.json"
            }
            // Both doodle files, and lines.json below, must exist; if any one is missing, null
            // lines are posted and nothing is saved to DoodleRepository.
            if(doodleLinesJsonFile == null || doodleLinePensJsonFile == null){
                _linesLiveData.postValue(null)
                return@launch
            }
            val linesJsonFile = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "lines.json"
            }
            if(linesJsonFile == null){
                _linesLiveData.postValue(null)
                return@launch
            }
            val entityGroups = try {
                NotesDetailPreviewRepository.loadCloudPreviewLineEntitiesJsonFile(driveDirectoryId,linesJsonFile)?.filterNotNull()
            }catch(e:CancellationException){
                null
            }
            // Every entity is given DOODLE_ID so that it refers to the lines and pens saved below
            // under the same id.
            entityGroups?.forEach { entity ->
                entity.doodleId = DOODLE_ID
            }
            val lines = try {
                NotesDetailPreviewRepository.loadCloudPreviewDoodleLinesJsonFile(driveDirectoryId,doodleLinesJsonFile)?.filterNotNull()
            }catch(e:CancellationException){
               null
            }
            val linePens = try {
                NotesDetailPreviewRepository.loadCloudPreviewDoodleLinePensJsonFile(driveDirectoryId,doodleLinePensJsonFile)?.filterNotNull()
            }catch(e:CancellationException){
                null
            }
            // Lines and pens are saved even if another doodle file failed to load. They are saved
            // before linesLiveData is posted, so an observer that reads DoodleRepository on that
            // update finds them already stored.
            lines?.forEach { line ->
                DoodleRepository.saveLine(DOODLE_ID,line.lineId,line)
            }
            linePens?.forEach { linePen ->
                DoodleRepository.saveLinePen(DOODLE_ID,linePen.penId,linePen)
            }
            // Entities are posted only when all three doodle files loaded; otherwise null is
            // posted, even though some data may already have been saved.
            if(entityGroups == null || lines == null || linePens == null){
                _linesLiveData.postValue(null)
            }else{
                _linesLiveData.postValue(entityGroups)
            }

        }
    }

    /**
     * The result arrives through downloadAttachmentLiveData. Some failures, such as no loadData
     * yet or no attachments folder, end the coroutine without posting, so observers get no reply
     * for those.
     */
    fun downloadAttachment(attachmentId: Long){
        viewModelScope.launch(Dispatchers.IO) {
            driveDirectoryId ?: return@launch
            val previewAttachment = findAttachment(attachmentId)
            if(previewAttachment == null){
                _downloadAttachmentLiveData.postValue(Pair(attachmentId,null))
                return@launch
            }
            // Returns quietly when the directory listing was never cached, for example when
            // listing it was cancelled.
            noteDirectoryFiles ?: return@launch
            // The attachments folder is matched by both its name and the Google Drive folder MIME
            // type, so a plain file named attachments is not chosen.
            val attachmentsDirectory = noteDirectoryFiles?.firstOrNull { driveFile ->
                driveFile.name == "attachments" && driveFile.mimeType == "application/vnd.google-apps.folder"
            } ?: return@launch
            // driveDirectoryId was checked for null at the start of this coroutine. The download
            // result is posted paired with the id that was requested.
            val attachment = NotesDetailPreviewRepository.downloadAttachment(driveDirectoryId!!,attachmentsDirectory,previewAttachment)
            _downloadAttachmentLiveData.postValue(Pair(attachmentId,attachment))
        }
    }

    /**
     * Returns null when no attachments have been loaded or none has the given id.
     */
    fun findAttachment(attachmentId: Long) = attachments?.firstOrNull {
        it.id == attachmentId
    }

    /**
     * The doodle data stored under DOODLE_ID exists only for this preview, so it is cleared when
     * the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        DoodleRepository.clearLine(DOODLE_ID)
        DoodleRepository.clearLinePen(DOODLE_ID)
    }
}
