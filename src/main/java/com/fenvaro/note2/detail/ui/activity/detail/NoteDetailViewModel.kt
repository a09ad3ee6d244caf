/*
 * Backs a note detail screen. It keeps the note being edited alongside a snapshot taken when the
 * note was loaded, and exposes LiveData that the screen observes for the background color, the
 * note JSON and the cloud backup icon. Most work runs on Dispatchers.IO through viewModelScope.
 * Saving runs on its own SupervisorJob scope, so a save started while the screen closes is not
 * cancelled along with viewModelScope. saveNote compares the working note and the MMKV doodle
 * lines against the snapshot, then does nothing, does a light database write, or writes the JSON
 * file plus the row, and finally posts UpdateNotesEvent and queues an automatic cloud backup.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.view.extension.getMimeTypeInternal
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.update.NoteUpdate
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.fenvaro.note2.detail.ui.activity.detail.addCategoryData as addCategoryToDatabase
import com.fenvaro.note2.detail.ui.activity.detail.addLabelData as addLabelToDatabase
import com.fenvaro.note2.detail.ui.activity.detail.loadAllCategories as loadAllCategoriesFromDatabase
import com.fenvaro.note2.detail.ui.activity.detail.loadAllLabels as loadAllLabelsFromDatabase
import com.fenvaro.note2.detail.ui.activity.detail.loadColorItem as loadColorItemData
import com.fenvaro.note2.detail.ui.activity.detail.saveNoteBackup as handleNoteEntity
import com.fenvaro.note2.detail.ui.activity.detail.saveNoteToDatabaseBackup as syncNoteEntity

class NoteDetailViewModel(private val application: Application) : AndroidViewModel(application) {
    val noteState: MutableLiveData<Note> = MutableLiveData()
    val noteReadJsonState: MutableLiveData<String> = MutableLiveData()
    val updateNoteJson: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the ColorItemSource that NoteColorHelper hands back to initializeBackground.
     */
    val colorBackgroundState: MutableLiveData<ColorItemSource> = MutableLiveData()
    /**
     * Holds a drawable resource id for the backup icon. A value of 0 means no icon: the upload
     * succeeded, or no failure is recorded.
     */
    val cloudBackupStateLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * This scope is separate from viewModelScope, so cancelling viewModelScope does not stop a
     * save that is already running.
     */
    private val saveNoteScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The working copy being edited. Nearly every method returns silently when it is null.
     */
    var note: Note? = null
    /**
     * The snapshot that saveNote compares against. It must be assigned before saveNote,
     * initializeBackground, bindNoteContent or updateConvertJson touch it, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oldNote: Note
    /**
     * Shared by both doodle comparisons in saveNote. It is reset to false before each comparison.
     */
    internal var isDoodleLinesUpdate: Boolean = false
    fun initializeBackground() {
        viewModelScope.launch(Dispatchers.IO) {
            note?.let {
                val colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(it.colorItemId)
                // A color item that no longer exists is reset to 0 on both the note and the
                // snapshot, so the reset alone never counts as an edit in saveNote.
                if (colorItem == null) {
                    it.colorItemId = 0L
                    oldNote.colorItemId = 0L
                } else {
                    NoteColorHelper.checkItemSourceDownload(colorItem.item_id) { position, itemSource ->
                        colorBackgroundState.postValue(itemSource)
                    }
                }
            }
        }
    }

    /**
     * Pass null to query the current state, or true/false to report a finished upload. Queries
     * check in this order: a running task, then a waiting task, then a recorded failure. For
     * example, a note with only a waiting task gets ic_backup_upload_load.
     */
    fun loadCloudBackupState(noteCloudSuccess : Boolean? = null){
        viewModelScope.launch(Dispatchers.IO) {
            // When auto backup is off, nothing is posted and the LiveData keeps its previous
            // value.
            if (!BackupRepository.getInstance(application).autoCloudBackup) return@launch
            val note = note ?: return@launch
            if (noteCloudSuccess != null) {
                if (noteCloudSuccess) {
                    cloudBackupStateLiveData.postValue(0)
                    return@launch
                } else {
                    cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_failed)
                    return@launch
                }
            }
            if (BackupRepository.getInstance(application).isNoteCloudBackupTaskExist(note.noteId)) {
                cloudBackupStateLiveData.postValue(R.drawable.ic_backup_uploading)
                return@launch
            }
            if (BackupRepository.getInstance(application).isNoteCloudBackupWaitTaskExist(note.noteId)) {
                cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_load)
                return@launch
            }
            val backupFailure = NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.getByNoteId(note.noteId)
            if(backupFailure == null) {
                cloudBackupStateLiveData.postValue(0)
                return@launch
            } else {
                cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_failed)
                return@launch
            }
        }
    }

    fun loadNote(noteId: Long, reminderId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Passes this view model to the loader so it can fill in the note and the state;
            // reminderId is forwarded unchanged.
            loadNoteContent(noteId, reminderId)
        }
    }

    fun saveNote() {
        this.saveNoteScope.launch {
            val note = note ?: return@launch
            // A new note counts as blank when its trimmed title is empty and its content, with
            // newlines removed and then trimmed, is empty. For example, title "  " with content
            // "\n\n" is blank. Any row already stored for a blank note is deleted before the
            // doodle check.
            if (note.isNewNote) {
                if (note.title.trim().isEmpty() && note.content.replace("\n","").trim().isEmpty()) {
                    if (DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId) != null) {
                        DatabaseManager.getInstance().noteDao.delete(
                            NoteEntity(
                                note
                            )
                        )
                    }
                    isDoodleLinesUpdate = false
                    val tempLines = MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE).allKeys()
                    val oldLines = MMKV.mmkvWithID("doodle-${note.noteId}-lines", MMKV.MULTI_PROCESS_MODE).allKeys()
                    if (tempLines.isNullOrEmpty()) {
                        if (!oldLines.isNullOrEmpty()) {
                            isDoodleLinesUpdate = true
                            saveNoteToDatabase(note.content, true)
                        }
                    } else {
                        if (oldLines.isNullOrEmpty() || oldLines.size != tempLines.size) {
                            isDoodleLinesUpdate = true
                            saveNoteToDatabase(note.content, true)
                        } else {
                            if (!oldLines.isNullOrEmpty()) {
                                for (key in oldLines) {
                                    // Keys must be numeric strings, because key.toLong() throws
                                    // NumberFormatException for anything else.
                                    val oldLine = getLine(note.noteId, key.toLong())
                                    val tempLine = MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE)
                                        .decodeParcelable(key, Line::class.java, null)
                                    if (tempLine != oldLine) {
                                        isDoodleLinesUpdate = true
                                        saveNoteToDatabase(note.content, true)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // A blank new note with unchanged doodles ends here, without writing a file.
                    // If the doodles changed, it has already been saved and falls through to the
                    // checks below.
                    if (!isDoodleLinesUpdate) return@launch
                }
            }
            // These five fields decide whether the content changed. Labels use list equality. When
            // all five match, only the secondary changes below are checked, one at a time, in this
            // order.
            if (oldNote.title == note.title
                && oldNote.categoryId == note.categoryId
                && oldNote.labels == note.labels
                && oldNote.jsonContent == note.jsonContent
                && oldNote.colorItemId == note.colorItemId
            ) {
                // Location, archive and trash changes save with isUpdateTime false, so the note
                // keeps the snapshot's modification time.
                if (oldNote.longitude != note.longitude
                    || oldNote.latitude != note.latitude
                    || oldNote.address != note.address
                ) {
                    saveNoteToDatabase(note.content)
                    return@launch
                }
                if (oldNote.isArchived != note.isArchived) {
                    saveNoteToDatabase(note.content)
                    return@launch
                }
                if (oldNote.isTrash != note.isTrash) {
                    saveNoteToDatabase(note.content)
                    return@launch
                }
                // A change of alert time only refreshes note lists here. The time itself is
                // written by updateNoteRemind.
                if (oldNote.alertTime != note.alertTime) {
                    EventBus.getDefault().post(UpdateNotesEvent())
                    return@launch
                }
                // Doodle-only edits refresh the modification time, using the same comparison as
                // for new notes.
                isDoodleLinesUpdate = false
                val tempLines = MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE).allKeys()
                val oldLines = MMKV.mmkvWithID("doodle-${note.noteId}-lines", MMKV.MULTI_PROCESS_MODE).allKeys()
                if (tempLines.isNullOrEmpty()) {
                    if (!oldLines.isNullOrEmpty()) {
                        isDoodleLinesUpdate = true
                        saveNoteToDatabase(note.content, true)
                    }
                } else {
                    if (oldLines.isNullOrEmpty() || oldLines.size != tempLines.size) {
                        isDoodleLinesUpdate = true
                        saveNoteToDatabase(note.content, true)
                    } else {
                        if (!oldLines.isNullOrEmpty()) {
                            for (key in oldLines) {
                                val oldLine = getLine(note.noteId, key.toLong())
                                val tempLine = MMKV.mmkvWithID("doodle-temp-lines", MMKV.MULTI_PROCESS_MODE)
                                    .decodeParcelable(key, Line::class.java, null)
                                if (tempLine != oldLine) {
                                    isDoodleLinesUpdate = true
                                    saveNoteToDatabase(note.content, true)
                                    break
                                }
                            }
                        }
                    }
                }
                return@launch
            }

            // A content change writes the JSON file first, creating its directory if it is
            // missing. A failed write is only logged, and the database row is still inserted.
            val realSaveFilePath = NoteConfig.getNoteSavePath(note.noteId)
            val dirFile = File(FileUtils.getDirPath(NoteConfig.getNoteSavePath(note.noteId)))
            if (!FileUtils.isFileExist(dirFile.absolutePath)) {
                dirFile.mkdirs()
            }
            val noteSaveFile = File(realSaveFilePath)
            try {
                noteSaveFile.writeText(note.jsonContent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val noteEntity = NoteEntity(note)
            DatabaseManager.getInstance().noteDao.insert(noteEntity)

            EventBus.getDefault().post(UpdateNotesEvent())
            AppWidgetUtils.notifyAppWidgets()

            // Launched as a child of the save coroutine, so it runs on IO after the insert and the
            // notifications.
            launch(Dispatchers.IO) {
                handleNoteEntity(noteEntity)
            }

            // With no current activity, no backup task is queued. The three callbacks post
            // UpdateNotesEvent with the note id: alone, with true, and with false.
            val activity = App.currentActivity ?: return@launch
            BackupRepository.getInstance(App.application).addAutoCloudBackupTask(activity, noteEntity.noteId, false, { id ->
                EventBus.getDefault().post(
                    UpdateNotesEvent(id))
            }, { id ->
                EventBus.getDefault().post(UpdateNotesEvent(id, true))
            }, { id ->
                EventBus.getDefault().post(UpdateNotesEvent(id, false))
            })
        }
    }

    /**
     * 将当前笔记写入数据库，isUpdateTime 为 true 时刷新修改时间，否则沿用旧笔记的修改时间
     */
    suspend fun saveNoteToDatabase(content: String? = note?.content, isUpdateTime: Boolean = false) {
        // Switches to IO whatever the caller's context. A null content leaves note.content as it
        // is.
        withContext(Dispatchers.IO) {
            val note = note ?: return@withContext
            if (isUpdateTime) {
                note.lastUpdatedTime = System.currentTimeMillis()
            } else {
                note.lastUpdatedTime = oldNote.lastUpdatedTime
            }
            content?.let {
                note.content = it
            }
            val noteEntity = NoteEntity(note)
            DatabaseManager.getInstance().noteDao.insert(noteEntity)
            EventBus.getDefault().post(UpdateNotesEvent())

            // withContext waits for this child to finish, so syncNoteEntity completes before
            // saveNoteToDatabase returns.
            launch(Dispatchers.IO) {
                syncNoteEntity(noteEntity)
            }

            // Queues the same backup task as the full save path, with the same three event
            // callbacks.
            val activity = App.currentActivity ?: return@withContext
            BackupRepository.getInstance(App.application).addAutoCloudBackupTask(activity, noteEntity.noteId, false, { id ->
                EventBus.getDefault().post(
                    UpdateNotesEvent(id))
            }, { id ->
                EventBus.getDefault().post(
                    UpdateNotesEvent(id, true))
            }, { id ->
                EventBus.getDefault().post(
                    UpdateNotesEvent(id, false))
            })
        }
    }

    /**
     * Replaces all attachment rows of the note. It deletes them, then inserts one row per bean
     * that has a filePath; beans without a path are skipped. The MIME type is read from the file
     * URI.
     */
    fun updateAttachment(attachments: List<RichEditorAttachmentBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            note?.let {
                DatabaseManager.getInstance().attachmentDao.deleteByNoteId(it.noteId)
                attachments.forEach { entity ->
                    val file = entity.filePath?.let { path ->
                        File(path)
                    }
                    if (file == null) return@forEach
                    val noteAttachment = NoteAttachment(
                        entity.attachmentId,
                        it.noteId,
                        "",
                        entity.filePath,
                        entity.fileName ?: "",
                        App.application.getMimeTypeInternal(
                            Uri.fromFile(file)
                        )
                    )
                    DatabaseManager.getInstance().attachmentDao.insert(AttachmentEntity(noteAttachment))
                }
                // Runs after every insert and is awaited, so the refresh sees the new rows.
                async {
                    refreshAttachments()
                }.join()
            }
        }
    }

    fun loadAllCategories() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each of these public loaders and adders only moves its database helper onto IO.
            loadAllCategoriesFromDatabase()
        }
    }

    fun loadedAllLabels() {
        viewModelScope.launch(Dispatchers.IO) {
            loadAllLabelsFromDatabase()
        }
    }

    fun addLabelData(data: Label) {
        viewModelScope.launch(Dispatchers.IO) {
            addLabelToDatabase(data)
        }
    }

    fun addCategoryData(data: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            addCategoryToDatabase(data)
        }
    }

    /**
     * Only the database column changes; a null category is stored as 0L. The in-memory
     * note.categoryId is not touched.
     */
    fun updateNoteCategory(category: Category?) {
        viewModelScope.launch(Dispatchers.IO) {
            val note = note ?: return@launch
            if (category == null) {
                DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(
                    note.noteId,
                    0L
                )
            } else {
                DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(
                    note.noteId,
                    category.id
                )
            }
        }
    }

    fun updateNoteLabel(selectLabels: List<Label>) {
        viewModelScope.launch(Dispatchers.IO) {
            val note = note ?: return@launch
            // Existing links are deleted first, so the selection fully replaces the old labels.
            DatabaseManager.getInstance().labelNotesDao.deleteByNoteId(note.noteId)
            selectLabels.forEachIndexed { index, label ->
                val labelNotes = LabelNotesEntity(
                    System.currentTimeMillis() + index,
                    label.id,
                    note.noteId
                )
                DatabaseManager.getInstance().labelNotesDao.insert(labelNotes)
            }
            // The in-memory list is refilled after the database write, so the note matches the
            // stored links.
            if (note.labels == null) {
                note.labels = ArrayList()
            } else {
                note.labels?.clear()
            }
            note.labels?.addAll(selectLabels)
        }
    }

    fun updateNoteTop() {
        viewModelScope.launch(Dispatchers.IO) {
            val note = note ?: return@launch
            // Toggles pinning. Unpinning sets topTime to 0, and pinning stamps the current time.
            // Both values are written with two separate DAO calls.
            if (note.isTop) {
                note.isTop = false
                note.topTime = 0L
            } else {
                note.isTop = true
                note.topTime = System.currentTimeMillis()
            }
            DatabaseManager.getInstance().noteDao.updateNoteTop(
                note.noteId,
                note.isTop
            )
            DatabaseManager.getInstance().noteDao.updateNoteTopTime(
                note.noteId,
                note.topTime
            )
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    fun updateNoteRemind() {
        viewModelScope.launch(Dispatchers.IO) {
            note?.let {
                // Persists whatever alertTime the note currently holds.
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(
                    it.noteId,
                    it.alertTime
                )
            }
        }
    }

    fun updateNoteLocked(isLocked:Boolean){
        // Unlike the other updaters, this runs synchronously on the calling thread. It updates
        // memory, the database, note lists and widgets in turn.
        note?.let {
            it.isLocked = isLocked
            DatabaseManager.getInstance().noteDao.updateLockedByNoteId(it.noteId, isLocked)
            EventBus.getDefault().post(UpdateNotesEvent())
            AppWidgetUtils.notifyAppWidgets()
        }
    }

    fun bindNoteContent() {
        viewModelScope.launch(Dispatchers.IO) {
            note?.let {
                val file = File(NoteConfig.getNoteSavePath(it.noteId))
                // A missing file posts nothing.
                if (!FileUtils.isFileExist(file.absolutePath)) return@launch
                // A failed read yields "", which fails the marker check and goes through
                // conversion.
                val json = try {
                    file.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // All three markers must be present for the JSON to be used directly. It is then
                // copied to both the note and the snapshot, so loading never counts as an edit.
                if ("\"richEditorVersion\":1" in json
                    && "attachmentSpanList" in json
                    && "characterSpanList" in json
                ) {
                    it.jsonContent = json
                    oldNote.jsonContent = json
                    noteReadJsonState.postValue(json)
                } else {
                    // Older JSON is converted and posted as a Gson string, and updateNoteJson gets
                    // "". The note itself is left unchanged until updateConvertJson stores the
                    // converted text.
                    val jsonContent = NoteUpdate.v1To2(json)
                    updateNoteJson.postValue("")
                    noteReadJsonState.postValue(Gson().toJson(jsonContent))
                }
            }
        }
    }

    /**
     * Runs on viewModelScope's default dispatcher. The text is set on both the note and the
     * snapshot so the conversion is not treated as a user edit. The two helpers then run strictly
     * one after the other.
     */
    fun updateConvertJson(jsonText: String) {
        viewModelScope.launch {
            val note = note ?: return@launch
            note.jsonContent = jsonText
            oldNote.jsonContent = jsonText
            async {
                updateConvertedJson(note)
            }.join()
            async {
                refreshConvertedJson(note)
            }.join()
        }
    }

    fun loadColorItem(
        index: Int,
        colorItem: ColorItem,
        success: ((position: Int, code: Int) -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The index and success callback are forwarded unchanged, so the caller can match the
            // result to the tapped color.
            loadColorItemData(colorItem, this@NoteDetailViewModel, success, index)
        }
    }

    /**
     * Reloads the note's attachments from the rows just written, then deletes the files of the
     * attachments it held before that no row points at any more.
     */
    private suspend fun refreshAttachments() {
        val note = note ?: return
        val previousPaths = note.attachments.mapNotNull { it.path }.filter { it.isNotEmpty() }
        note.attachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId).map {
            NoteAttachment(it.id, it.noteId, "", it.path, it.name, it.mineType)
        }.toMutableList()
        previousPaths.forEach { deleteAttachmentFileIfUnused(File(it)) }
    }

    /**
     * Writes the converted JSON to the note's file.
     */
    private fun updateConvertedJson(note: Note) {
        val noteSaveFile = File(NoteConfig.getNoteSavePath(note.noteId))
        noteSaveFile.parentFile?.mkdirs()
        try {
            noteSaveFile.writeText(note.jsonContent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the note row again after a conversion and lets the lists reload it.
     */
    private suspend fun refreshConvertedJson(note: Note) {
        withContext(Dispatchers.IO) {
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(note))
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }
}
