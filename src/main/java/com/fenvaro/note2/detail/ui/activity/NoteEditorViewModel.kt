/*
 * Backs the note editor screen by holding the note being edited (currentNote) beside a second copy
 * read from the database (oldNote), and by publishing note, attachment, background and
 * cloud-backup state to the UI through LiveData. Loading goes through refreshNoteData, which fills
 * both copies with the same attachments, category and labels, so saveNote can later compare them
 * field by field and write only when something differs. Attachments picked by URI are copied into
 * the app's files directory, recorded in the attachment table and posted as a preview plus span
 * attributes for the editor to insert. Undo and redo are forwarded to a
 * RichEditorOperationManager. Backup results become drawable resource ids for a status icon.
 */
package com.fenvaro.note2.detail.ui.activity

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note.editor.view.file.util.createDirectory
import com.fenvaro.note.editor.view.file.util.createFile
import com.fenvaro.note.editor.view.file.util.getDirPath
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note.editor.view.file.util.getFolderName
import com.fenvaro.note.editor.view.file.util.isFileExists
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.manager.RichEditorOperationManager
import com.fenvaro.note2.detail.manager.operation.BaseOperation
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.editor.NoteEditorDoodleLayout
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.text.editor.export.EditorContent
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

/**
 * Most work runs on Dispatchers.IO inside viewModelScope and is cancelled when the view model is
 * cleared. saveNote instead launches in GlobalScope, so a save that has started is not cancelled
 * with the view model.
 */
class NoteEditorViewModel(application: Application) : AndroidViewModel(application) {
    val contentJsonLiveData = MutableLiveData<String>()
    /**
     * Receives null from refreshNoteData when the requested note id is not found in the database.
     */
    val noteLiveData = MutableLiveData<Note?>()  //笔记对象
    /**
     * Each posting pairs a preview drawable with span attributes holding attachmentId,
     * attachmentFilePath, attachmentFileName and attachmentType. The drawable is the decoded image
     * or a video frame, and it is null for audio and other files.
     */
    val addAttachmentLiveData = MutableLiveData<Pair<Drawable?, SpanAttributes>>()  //添加附件
    /**
     * Holds 0 after a successful backup or when local and cloud data are judged consistent.
     * Otherwise it holds a drawable resource id chosen by loadCloudBackupState.
     */
    val cloudBackupStateLiveData = MutableLiveData<Int>()   //笔记云备份状态
    /**
     * Receives whatever NotesBackground returns for the note's colorItemId, which can be null.
     */
    val backgroundItemState = MutableLiveData<BackgroundItemEntity>()   //背景样式
    val backgroundNeedVipLiveData = MutableLiveData<Boolean>()  //背景需要Vip

    // Managers
    val operationManager = RichEditorOperationManager()

    // Note Info
    var currentNote: Note? = null
    /**
     * Loaded by refreshNoteData as a separate database object and never edited by the setters
     * here. saveNote compares currentNote against it. saveNoteToDatabase reads its lastUpdatedTime
     * when isUpdateTime is false, so it must be loaded before that call.
     */
    var oldNote: Note? = null

    /**
     * Passes the layout and operation to operationManager, the same manager that undo and redo
     * below act on.
     */
    fun executedOperation(
        layout: NoteEditorDoodleLayout,
        operation: BaseOperation
    ) {
        operationManager.executed(layout, operation)
    }

    /**
     * Emits the counts of each note in turn: its attachment rows, the task items of its saved
     * editor JSON, whether it has doodle strokes, and the characters of its text.
     */
    fun getNoteCount(notes: List<Note>): Flow<NoteCount> = flow {
        notes.forEach { note ->
            val attachmentCount =
                DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId).size
            val editorContent = try {
                Gson().fromJson(File(NoteConfig.getNoteSavePath(note.noteId)).readText(), EditorContent::class.java)
            } catch (e: Exception) {
                null
            }
            val taskCount = editorContent?.paragraphs.orEmpty()
                .sumOf { paragraph -> paragraph.lists.orEmpty().count { it.spanName == "ListTask" } }
            val doodleYn = DoodleRepository.getDoodleAllLines(note.noteId).isNotEmpty()
            emit(NoteCount(attachmentCount, taskCount, doodleYn, note.content.length))
        }
    }

    fun undo(layout: NoteRichEditorLayout) {
        operationManager.undo(layout)
    }

    fun redo(layout: NoteRichEditorLayout) {
        operationManager.redo(layout)
    }

    /**
     * Looks up the background for the note's colorItemId off the main thread and posts it. It does
     * nothing while currentNote is null, so it only has an effect after a note has been loaded.
     */
    fun bindNotesBackground() {
        viewModelScope.launch(Dispatchers.IO) {
            // Copies the mutable property into a local so Kotlin can smart-cast it after the null
            // check, even if another coroutine replaces currentNote meanwhile.
            val currentNote = currentNote
            if (currentNote != null) {
                val item: BackgroundItemEntity? =
                    NotesBackground.getBackgroundItem(currentNote.colorItemId)
                backgroundItemState.postValue(item)
            }
        }
    }

    /**
     * Writes the editor state into currentNote and persists it only when something changed. It
     * sets the content and checklist flag, collects doodle changes, handles an empty new note,
     * compares the editor JSON with the file on disk, rewrites the attachment rows, then compares
     * currentNote with oldNote field by field. If anything changed, it re-inserts the row,
     * notifies listeners and widgets, optionally queues an auto backup and reloads both notes.
     * completeResult runs on the IO thread at the end, but the early returns for an empty new note
     * or unreadable JSON leave the launch block, so it is not called in those cases.
     */
    fun saveNote(
        content: String,
        contentJson: String,
        editorAttachment: List<EditorAttachment>,
        hasTaskList: Boolean,
        isAutoCloudBackup: Boolean = BackupsRepository.autoCloudBackup,
        completeResult: (() -> Unit)? = null
    ) {
        // GlobalScope is not tied to the view model, so closing the editor does not cancel a save
        // in progress.
        GlobalScope.launch(Dispatchers.IO) {
            currentNote?.apply {
                this.content = content
                this.isChecklist = hasTaskList
                var isEditorChange = false
                val noteId = noteId

                // updateDoodleUse returns a triple of added, removed and modified doodle keys for
                // this note. Any non-empty set counts as a doodle change, and that alone is enough
                // to save the note later.
                val operationCache = DoodleRepository.updateDoodleUse(noteId)
                val addedKeys = operationCache.first
                val removedKeys = operationCache.second
                val modifiedKeys = operationCache.third
                val isDoodleLinesUpdate = !(addedKeys.isEmpty() && removedKeys.isEmpty() && modifiedKeys.isEmpty())
                // This child coroutine runs alongside the rest of the save, and the outer launch
                // does not complete until it finishes.
                launch {
                    initDoodleUseIfLinesUpdated(isDoodleLinesUpdate, this@apply)
                }

                // 处理标题和内容为空的情况
                val trimmedTitle = title?.trim() ?: ""
                val cleanedContent = content.replace("\n", "").replace("\u200B", "").trim()
                // A new note with no title and no text is written only when its doodles changed.
                // Otherwise the save stops here without comparing anything.
                if (isNewNote && trimmedTitle.isEmpty() && cleanedContent.isEmpty() && cleanedContent.isBlank()) {
                    if (isDoodleLinesUpdate) {
                        saveNoteJsonFile(contentJson)
                        // Passes the content just assigned and forces a fresh lastUpdatedTime.
                        saveNoteToDatabase(this@apply.content, isUpdateTime = true, isAutoCloudBackup)
                    }
                    return@launch
                }

                // 转化json文件结构，判断内容是否有改动
                val editorContentNew = try {
                    Gson().fromJson(contentJson, EditorContent::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Reads the previously saved editor JSON for this note. A missing or unreadable
                // file is treated as an empty string.
                val contentJsonFile = File(NoteConfig.getNoteSavePath(noteId))
                val oldContentJson = try {
                    contentJsonFile.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }

                // Gson returns null for empty input, so a note without a JSON file yields
                // editorContentOld = null here.
                val editorContentOld = try {
                    Gson().fromJson(oldContentJson, EditorContent::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // For an existing note, if either version cannot be parsed (including when the old
                // file is missing), the save stops before touching attachments or fields. New
                // notes go on regardless.
                if (!isNewNote && (editorContentNew == null || editorContentOld == null)) return@launch

                // Rebuilds the attachment rows from the attachments still present in the editor,
                // in editor order. Each one found in the database is copied with the current time
                // plus its index in the last field, giving increasing values such as t, t+1, t+2
                // for three items.
                val attachmentEntities = mutableListOf<AttachmentEntity>()
                editorAttachment.forEachIndexed { index, item ->
                    val attachmentEntity =
                        DatabaseManager.getInstance().attachmentDao.getAttachmentsByAttachmentId(
                            item.attachmentId.toLong()
                        )
                    // Editor attachments whose id has no row in the table are dropped from the
                    // rebuilt list.
                    if (attachmentEntity != null) {
                        val oldEntity = AttachmentEntity(
                            attachmentEntity.id,
                            attachmentEntity.noteId,
                            "",
                            attachmentEntity.path,
                            attachmentEntity.name,
                            attachmentEntity.mineType,
                            attachmentEntity.fileSize,
                            attachmentEntity.mediaDuration
                        ).apply { timestamp = System.currentTimeMillis() + index }
                        attachmentEntities.add(oldEntity)
                    }
                }
                // Deleting the note's rows first lets the copies, which keep their original ids,
                // be inserted again. Rows for attachments no longer in the editor are not
                // re-inserted.
                DatabaseManager.getInstance().attachmentDao.deleteByNoteId(this.noteId)
                DatabaseManager.getInstance().attachmentDao.insert(*attachmentEntities.toTypedArray())

                // Starting with async and joining at once makes the save wait for the doodle
                // entries before comparing fields and writing the note.
                async {
                    deleteUnusedNoteAttachmentFiles(this@NoteEditorViewModel, this@apply)
                }.join()
                // When oldNote is null, no field is compared and no JSON is written here, so only
                // a doodle change can trigger the write below.
                oldNote?.let { old ->
                    if (old.title == title) {
                        Log.d("NoteEditorLog", "saveNote: 标题没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    if (old.categoryId == categoryId) {
                        Log.d("NoteEditorLog", "saveNote: 笔记分类没有更改.....")
                    } else {
                        isEditorChange = true
                        // A removed category is stored as id 0, the same value updateCategory uses
                        // to mean no category.
                        if (category == null) {
                            DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(noteId, 0)
                        } else {
                            DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(noteId, category!!.id)
                        }
                    }

                    // Label lists are compared with ==, so both element equality and order matter.
                    // On any difference, all of the note's label links are deleted and re-created,
                    // each with an id of the current time plus its index.
                    if (old.labels == labels) {
                        Log.d("NoteEditorLog", "saveNote: 笔记标签没有更改.....")
                    } else {
                        isEditorChange = true
                        DatabaseManager.getInstance().labelNotesDao.deleteByNoteId(noteId)

                        labels?.forEachIndexed { index, label ->
                            val newLabelNotes = LabelNotesEntity(
                                System.currentTimeMillis() + index.toLong(),
                                label.id,
                                this@apply.noteId
                            )
                            DatabaseManager.getInstance().labelNotesDao.insert(newLabelNotes)
                        }
                    }

                    // EditorContent equality decides whether the JSON file is rewritten. For a new
                    // note the old value may be null, which differs from any successfully parsed
                    // new value.
                    if (editorContentOld == editorContentNew) {
                        Log.d("NoteEditorLog", "saveNote: editorContent 相等.....")
                    } else {
                        isEditorChange = true
                        saveNoteJsonFile(contentJson)
                    }

                    if (old.colorItemId == colorItemId) {
                        Log.d("NoteEditorLog", "saveNote: 笔记颜色id没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    if (old.latitude == latitude &&
                        old.longitude == longitude &&
                        old.address == address
                    ) {
                        Log.d("NoteEditorLog", "saveNote: 笔记地理位置没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    if (old.alertTime == alertTime) {
                        Log.d("NoteEditorLog", "saveNote: 笔记提醒没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    if (old.isArchived == isArchived) {
                        Log.d("NoteEditorLog", "saveNote: 笔记归档没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    if (old.isTrash == isTrash) {
                        Log.d("NoteEditorLog", "saveNote: 笔记回收站没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    // The pinned flag and its time are written directly here, as well as through
                    // the full row insert below.
                    if (old.isTop == isTop) {
                        Log.d("NoteEditorLog", "saveNote: 笔记置顶没有更改.....")
                    } else {
                        isEditorChange = true
                        DatabaseManager.getInstance().noteDao.updateNoteTop(noteId, isTop)
                        DatabaseManager.getInstance().noteDao.updateNoteTopTime(noteId, topTime)
                    }

                    if (old.isLocked == isLocked) {
                        Log.d("NoteEditorLog", "saveNote: 笔记加密没有更改.....")
                    } else {
                        isEditorChange = true
                        DatabaseManager.getInstance().noteDao.updateLockedByNoteId(
                            currentNote!!.noteId,
                            this@apply.isLocked
                        )
                    }

                    if (old.isChecklist == isChecklist) {
                        Log.d("NoteEditorLog", "saveNote: 笔记代办列表没有更改.....")
                    } else {
                        isEditorChange = true
                    }

                    // The reminder time is written to its own column here. The change flag for the
                    // reminder was already set by the earlier alertTime check.
                    if (old.alertTime == alertTime) {
                        Log.d("NoteEditorLog", "saveNote: 笔记提醒没有更改.....")
                    } else {
                        DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(
                            currentNote!!.noteId,
                            this@apply.alertTime
                        )
                    }
                }

                // A doodle change alone is enough to save, even when every compared field matches.
                if (isEditorChange || isDoodleLinesUpdate) {
                    // The update time is refreshed only on this path, just before the row is built
                    // from the note.
                    lastUpdatedTime = System.currentTimeMillis()
                    val noteEntity = NoteEntity(this@apply)
                    DatabaseManager.getInstance().noteDao.insert(noteEntity)
                    // Other screens learn of the change through EventBus, and home-screen widgets
                    // are told to refresh.
                    EventBus.getDefault().post(UpdateNotesEvent())

                    AppWidgetUtils.notifyAppWidgets()
                    launch(Dispatchers.IO) {
                        autoLocalBackupSavedNote(noteEntity)
                    }

                    // On completion, the backup icon of this screen is reloaded. cloudError posts
                    // the note id with noteCloudSuccess true, and localError posts it with false.
                    if (isAutoCloudBackup) {
                        BackupsRepository.addAutoCloudBackupTask(noteEntity.noteId, complete = {
                            loadCloudBackupState()
                            EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it))
                        }, cloudError = {
                            EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = true))
                        }, localError = {
                            EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = false))
                        })
                    }

                    // Reloading after the write makes oldNote hold the saved values, so the next
                    // save compares against them.
                    refreshNoteData(noteId)
                }
            }
            // Runs even when currentNote was null, since the null-safe apply simply skips the
            // block.
            completeResult?.invoke()
        }
    }

    /**
     * Writes json to the note's JSON file, creating the note directory and the file first when
     * missing. Write errors are printed and swallowed, and nothing happens while currentNote is
     * null.
     */
    fun saveNoteJsonFile(json: String) {
        currentNote?.apply {
            val filePath = NoteConfig.getNoteDirectionPath(getApplication<Application>(), noteId)
            if (!isFileExists(filePath)) {
                createDirectory(filePath)
            }
            val jsonFilePath = NoteConfig.getNoteSavePath(noteId)
            val jsonFile = File(jsonFilePath)
            if (!isFileExists(jsonFile.absolutePath)) {
                createFile(jsonFile.parent!!, jsonFile.name)
            }
            try {
                jsonFile.writeText(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes currentNote as it stands, without comparing it to oldNote. When isUpdateTime is
     * false, the stored time is copied from oldNote, which must then be non-null. A null
     * noteContent leaves the content unchanged. It posts the same update event and optional auto
     * backup as saveNote, but does not reload the notes.
     */
    suspend fun saveNoteToDatabase(noteContent: String?, isUpdateTime: Boolean, isAutoCloudBackup: Boolean) {
        withContext(Dispatchers.IO) {
            currentNote?.apply {
                lastUpdatedTime = if (isUpdateTime) System.currentTimeMillis() else oldNote!!.lastUpdatedTime
                noteContent?.let {
                    this@apply.content = it
                }
                val noteEntity = NoteEntity(this@apply)
                DatabaseManager.getInstance().noteDao.insert(noteEntity)
                EventBus.getDefault().post(UpdateNotesEvent())

                // This child is launched inside withContext, so the call returns only after
                // autoLocalBackupDatabaseNote has finished.
                launch(Dispatchers.IO) {
                    autoLocalBackupDatabaseNote(noteEntity)
                }

                if (isAutoCloudBackup) {
                    BackupsRepository.addAutoCloudBackupTask(noteEntity.noteId, complete = {
                        loadCloudBackupState()
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it))
                    }, cloudError = {
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = true))
                    }, localError = {
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = false))
                    })
                }
            }
        }
    }

    /**
     * Loads the note twice from the database into currentNote and oldNote, then gives both the
     * same attachments, category and labels, so they compare equal until the user edits. A missing
     * note posts null to noteLiveData and returns with oldNote unchanged. A note with colorItemId
     * 0 gets 103 in both copies and is written back, so later loads already see 103.
     */
    suspend fun refreshNoteData(noteId: Long) {
        withContext(Dispatchers.IO) {
            currentNote =
                DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
            if (currentNote == null) {
                noteLiveData.postValue(null)
                return@withContext
            }

            // initRefreshedNoteDoodleUse runs concurrently with the rest of this block, and
            // withContext waits for it before returning.
            launch {
                initRefreshedNoteDoodleUse(this@NoteEditorViewModel)
            }
            // A second query rather than a copy gives oldNote its own object, so edits made to
            // currentNote do not reach it.
            oldNote = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)!!
            val attachmentEntities =
                DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(currentNote!!.noteId)

            currentNote?.let {
                // The mapped list is cast to MutableList to fit the attachments property. The
                // third argument is left empty, as in saveNote.
                it.attachments = attachmentEntities.map { entity ->
                    NoteAttachment(
                        entity.id,
                        entity.noteId,
                        "",
                        entity.path,
                        entity.name,
                        entity.mineType
                    )
                } as MutableList<NoteAttachment>
            }
            // oldNote keeps the list it got from the query and receives the same attachment
            // objects, so both notes share these instances. If that list is null, nothing is
            // added.
            oldNote?.attachments?.addAll(currentNote!!.attachments)

            try {
                // Only positive ids are looked up, because 0 means no category. A
                // NullPointerException from the lookup is printed, and the notes keep whatever
                // category they had.
                if (currentNote!!.categoryId > 0) {
                    val category = DatabaseManager.getInstance().categoryDao.getCategoryById(currentNote!!.categoryId)
                    category?.let {
                        // Each note gets its own Category instance, so changing one does not alter
                        // the other.
                        currentNote?.category = Category(
                            it.id,
                            it.name,
                            it.description,
                            it.updateTime,
                            it.navigationVisible
                        )
                        oldNote?.category = Category(
                            it.id,
                            it.name,
                            it.description,
                            it.updateTime,
                            it.navigationVisible
                        )
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(currentNote!!.noteId)
            // Both label lists are reset before filling, so repeated refreshes do not pile up
            // labels. Links whose label row no longer exists are skipped.
            currentNote?.labels = mutableListOf()
            oldNote?.labels = mutableListOf()

            noteLabels.forEach { item ->
                val label = DatabaseManager.getInstance().labelDao.getLabelById(item.labelId)
                if (label != null) {
                    currentNote?.labels?.add(Label(label))
                    oldNote?.labels?.add(Label(label))
                }
            }

            currentNote?.let {
                if (it.colorItemId == 0L) {
                    it.colorItemId = 103L
                    oldNote?.colorItemId = 103L
                    val noteEntity = NoteEntity(it)
                    DatabaseManager.getInstance().noteDao.insert(noteEntity)
                }
            }
        }
    }

    /**
     * Delegates to loadNoteContent on the IO dispatcher. createTime defaults to the moment of the
     * call.
     */
    fun loadNote(noteId: Long, createTime: Long = Calendar.getInstance().timeInMillis) {
        viewModelScope.launch(Dispatchers.IO) {
            loadNoteContent(this, noteId, this@NoteEditorViewModel, createTime)
        }
    }

    /**
     * Only the most recent state check may post, because each call cancels the one before it.
     */
    private var checkBackupStateJob: Job? = null

    /**
     * Chooses the status icon in priority order: an explicit result passed by the caller, then a
     * running backup task, a waiting task, a recorded failure, and finally a comparison of local
     * and cloud data. For example, noteCloudSuccess = false posts the failed icon at once with no
     * repository lookup. With no argument and a task running, it posts the uploading icon. A null
     * comparison result is treated the same as consistent and posts 0.
     */
    fun loadCloudBackupState(noteCloudSuccess: Boolean? = null, editorJson : String? = null) {
        checkBackupStateJob?.cancel()
        checkBackupStateJob = viewModelScope.launch(Dispatchers.IO) {
            currentNote?.apply {
                if (noteCloudSuccess != null) {
                    if (noteCloudSuccess) {
                        cloudBackupStateLiveData.postValue(0)
                    } else {
                        cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_failed)
                    }
                    return@launch
                }
                if (BackupsRepository.isNoteCloudBackupTaskExist(noteId)) {
                    cloudBackupStateLiveData.postValue(R.drawable.ic_backup_uploading)
                    return@launch
                }
                if (BackupsRepository.isNoteCloudBackupWaitTaskExist(noteId)) {
                    cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_load)
                    return@launch
                }
                val backupFailureEntity = NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.getByNoteId(noteId)
                if (backupFailureEntity != null) {
                    cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_failed)
                    return@launch
                }
                // A fresh Note is built from currentNote's scalar fields only, without
                // attachments, category or labels. It is what the sync check compares against the
                // cloud copy.
                val note = Note(
                    noteId,
                    creationTime,
                    lastUpdatedTime,
                    alertTime,
                    reminderFired,
                    categoryId,
                    title = title,
                    content = content,
                    latitude = latitude,
                    longitude = longitude,
                    address = address,
                    recurrenceRule = recurrenceRule,
                    isArchived = isArchived,
                    isTrash = isTrash,
                    isChecklist =isChecklist,
                    isChecklistEnd = isChecklistEnd,
                    isLocked = isLocked,
                    colorTableId = colorTableId,
                    colorItemId = colorItemId,
                    isTop = isTop,
                    topTime = topTime
                )
                // 检测本地和云端数据是否同步
                val consistencyResult = BackupsRepository.checkNoteDataSyncStatus(noteId = noteId, note = note, editorJson = editorJson)
                if (consistencyResult == null) {
                    cloudBackupStateLiveData.postValue(0)
                } else {
                    if (consistencyResult) {
                        cloudBackupStateLiveData.postValue(0)
                    } else {
                        cloudBackupStateLiveData.postValue(R.drawable.ic_backup_upload_sync_tips)
                    }
                }
            }
        }
    }

    /**
     * Runs only when an account is logged in; otherwise only loginAccountResult is called. It
     * first saves with auto backup turned off, so saveNote does not queue its own backup. It then
     * queues a manual backup from saveNote's completion callback. Since saveNote skips that
     * callback on its early returns, no backup is queued in those cases.
     */
    fun addCloudBackupTask(
        content: String,
        contentJson : String,
        editorAttachment: List<EditorAttachment>,
        hasTaskList: Boolean,
        backupResult : (Boolean) -> Unit,
        taskExistResult: () -> Unit,
        taskWaitResult: () -> Unit,
        loginAccountResult: () -> Unit
    ) {
        if (BackupsRepository.isAccountLogin()) {
            saveNote(content, contentJson, editorAttachment, hasTaskList, false) {
                currentNote?.apply {
                    // cloudError passes true, and localError passes false, to both
                    // loadCloudBackupState and backupResult. taskExistResult and taskWaitResult
                    // are handed to the repository unchanged.
                    BackupsRepository.addCloudBackupNoteTask(noteId, complete = {
                        loadCloudBackupState()
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it))
                    }, cloudError = {
                        loadCloudBackupState(true)
                        backupResult(true)
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = true))
                    }, localError = {
                        loadCloudBackupState(false)
                        backupResult(false)
                        EventBus.getDefault().post(UpdateNotesEvent(updateNoteId = it, noteCloudSuccess = false))
                    }, taskExistResult = taskExistResult, taskWaitResult = taskWaitResult)
                }
            }
        } else {
            loginAccountResult()
        }
    }

    /**
     * For each URI, copies the content into filesDir/notes/<noteId>/attachment/<type>/ under
     * "<millis>-<name>", records an attachment row and posts a preview and attributes pair. The
     * type folder follows the MIME prefix: image, audio or video, and everything else goes to
     * other_file. A URI with no MIME type, or one whose copy fails, is skipped. The method returns
     * at once when no note is loaded.
     */
    fun insertAttachment(vararg uris: Uri) {
        if (currentNote == null) return
        viewModelScope.launch(Dispatchers.IO) {
            val note = currentNote!!
            val noteDirectory = File(getApplication<Application>().filesDir.absolutePath, "notes")
            val noteExplorerDirectory = File(noteDirectory, note.noteId.toString())
            val attachmentDirectory = File(noteExplorerDirectory, "attachment")
            var lastAttachmentId = 0L
            for (uri in uris) {
                // The id is the current time in milliseconds, kept above the previous id of this
                // call, as text, and it is parsed back to Long for the database row.
                val attachmentId = maxOf(System.currentTimeMillis(), lastAttachmentId + 1)
                    .also { lastAttachmentId = it }.toString()
                // Falls back to the id when no file name can be read from the URI.
                var attachmentFileName = getFileName(uri)
                if (attachmentFileName == null) {
                    attachmentFileName = attachmentId
                }
                val attachmentMineType = getApplication<Application>().contentResolver.getType(uri)
                if (attachmentMineType != null) {
                    if (attachmentMineType.startsWith("image/")) {             //图片格式
                        val imageDirectory = File(attachmentDirectory, "image")
                        if (!imageDirectory.exists()) {
                            imageDirectory.mkdirs()
                        }
                        val attachmentFilePath = copyFileToAppDirectory(
                            uri,
                            imageDirectory,
                            "${System.currentTimeMillis()}-$attachmentFileName"
                        )
                        if (attachmentFilePath == null) continue
                        // Decodes the copied file, not the source URI, with its input density set
                        // to the default.
                        val options = BitmapFactory.Options().apply {
                            inDensity = DisplayMetrics.DENSITY_DEFAULT
                        }
                        val bitmap = BitmapFactory.decodeFile(attachmentFilePath, options)
                        val drawable = BitmapDrawable(getApplication<Application>().resources, bitmap)
                        val spanAttributes = SpanAttributes().apply {
                            setValue("attachmentId", attachmentId)
                            setValue("attachmentFilePath", attachmentFilePath)
                            setValue("attachmentFileName", attachmentFileName)
                            // Type strings are stored in lowercase in both the span and the row:
                            // image, audio, video and other_file.
                            setValue("attachmentType", "IMAGE".lowercase(Locale.ROOT))
                        }

                        // Images are posted before their row is inserted, while the audio, video
                        // and other-file branches post after the insert.
                        addAttachmentLiveData.postValue(Pair(drawable, spanAttributes))

                        DatabaseManager.getInstance().attachmentDao.insert(
                            AttachmentEntity(
                                id = attachmentId.toLong(),
                                noteId = note.noteId,
                                path = attachmentFilePath,
                                name = attachmentFileName,
                                mineType = "IMAGE".lowercase(Locale.ROOT),
                                fileSize = 0L
                            )
                        )
                    } else if (attachmentMineType.startsWith("audio/")) {      //音频格式

                        val audioDirectory = File(attachmentDirectory, "audio")
                        if (!audioDirectory.exists()) {
                            audioDirectory.mkdirs()
                        }
                        val attachmentFilePath = copyFileToAppDirectory(
                            uri,
                            audioDirectory,
                            "${System.currentTimeMillis()}-$attachmentFileName"
                        )
                        if (attachmentFilePath == null) continue
                        val spanAttributes = SpanAttributes().apply {
                            setValue("attachmentId", attachmentId)
                            setValue("attachmentFilePath", attachmentFilePath)
                            setValue("attachmentFileName", attachmentFileName)
                            setValue("attachmentType", "AUDIO".lowercase(Locale.ROOT))
                        }

                        DatabaseManager.getInstance().attachmentDao.insert(
                            AttachmentEntity(
                                id = attachmentId.toLong(),
                                noteId = note.noteId,
                                path = attachmentFilePath,
                                name = attachmentFileName,
                                mineType = "AUDIO".lowercase(Locale.ROOT),
                                fileSize = 0L
                            )
                        )

                        addAttachmentLiveData.postValue(Pair(null, spanAttributes))
                    } else if (attachmentMineType.startsWith("video/")) {      //视频格式
                        val videoDirectory = File(attachmentDirectory, "video")
                        if (!videoDirectory.exists()) {
                            videoDirectory.mkdirs()
                        }
                        val attachmentFilePath = copyFileToAppDirectory(
                            uri,
                            videoDirectory,
                            "${System.currentTimeMillis()}-$attachmentFileName"
                        )

                        if (attachmentFilePath == null) continue

                        // The thumbnail is read from the source URI rather than the copy, and it
                        // is null when no frame can be extracted.
                        val videoFrameDrawable = getVideoThumbnailAsDrawable(getApplication<Application>(), uri)

                        val spanAttributes = SpanAttributes().apply {
                            setValue("attachmentId", attachmentId)
                            setValue("attachmentFilePath", attachmentFilePath)
                            setValue("attachmentFileName", attachmentFileName)
                            setValue("attachmentType", "VIDEO".lowercase(Locale.ROOT))
                        }

                        DatabaseManager.getInstance().attachmentDao.insert(
                            AttachmentEntity(
                                id = attachmentId.toLong(),
                                noteId = note.noteId,
                                path = attachmentFilePath,
                                name = attachmentFileName,
                                mineType = "VIDEO".lowercase(Locale.ROOT)
                            )
                        )

                        addAttachmentLiveData.postValue(
                            Pair(
                                videoFrameDrawable,
                                spanAttributes
                            )
                        )
                    } else {                                                    //其他格式
                        val attachmentsDirectory = File(attachmentDirectory, "other_file")
                        if (!attachmentsDirectory.exists()) {
                            attachmentsDirectory.mkdirs()
                        }
                        val attachmentFilePath = copyFileToAppDirectory(
                            uri,
                            attachmentsDirectory,
                            "${System.currentTimeMillis()}-$attachmentFileName"
                        )

                        if (attachmentFilePath == null) continue
                        val spanAttributes = SpanAttributes().apply {
                            setValue("attachmentId", attachmentId)
                            setValue("attachmentFilePath", attachmentFilePath)
                            setValue("attachmentFileName", attachmentFileName)
                            setValue("attachmentType", "OTHER_FILE".lowercase(Locale.ROOT))
                        }

                        DatabaseManager.getInstance().attachmentDao.insert(
                            AttachmentEntity(
                                id = attachmentId.toLong(),
                                noteId = note.noteId,
                                path = attachmentFilePath,
                                name = attachmentFileName,
                                mineType = "OTHER_FILE".lowercase(Locale.ROOT)
                            )
                        )

                        addAttachmentLiveData.postValue(Pair(null, spanAttributes))
                    }
                }
            }
        }
    }

    /**
     * Hands the doodle image path and this view model to saveGraffitiAttachment on the IO
     * dispatcher.
     */
    fun insertGraffitiAttachment(filePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            com.fenvaro.note2.detail.ui.activity.insertGraffitiAttachment(filePath, this@NoteEditorViewModel)
        }
    }

    /**
     * Hands the recording path and this view model to saveAudioRecordAttachment on the IO
     * dispatcher.
     */
    fun insertAudioRecordAttachment(filePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            com.fenvaro.note2.detail.ui.activity.insertAudioRecordAttachment(filePath, this@NoteEditorViewModel)
        }
    }

    /**
     * Streams the URI's content into copyToDirectory/fileName and returns the absolute path of the
     * target. Any exception yields null. When openInputStream returns null, nothing is copied but
     * the path is still returned.
     */
    fun copyFileToAppDirectory(fileUri: Uri, copyToDirectory: File, fileName: String): String? {
        return try {
            val fileDirectory = File(copyToDirectory, fileName)
            getApplication<Application>().contentResolver.openInputStream(fileUri)?.use { inputStream ->
                FileOutputStream(fileDirectory).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            fileDirectory.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies an existing attachment file into the current note's attachment directory under a new
     * id, in a folder named after the source's folder. The new name is newId, a dash, the part of
     * the old base name after its first dash, and the old extension. For example, newId 200 and
     * source 100-photo.jpg give 200-photo.jpg. It returns null for a null path, a missing source
     * or an IOException, and it requires currentNote to be set.
     */
    fun copyNewAttachmentFile(newId: String, attachmentPath : String?) : String? {
        if (attachmentPath == null) {
            return null
        }
        try {
            val sourceFile = File(attachmentPath)
            if (!sourceFile.exists()) {
                return null
            }
            val folderName = getFolderName(getDirPath(attachmentPath))
            val attachmentDirectoryPath = NoteConfig.getNotesAttachmentDirectoryPath(getApplication<Application>(), currentNote!!.noteId)
            val typeDirectory = File(attachmentDirectoryPath, folderName)
            if (typeDirectory.exists() == false) {
                typeDirectory.mkdirs()
            }

            val newFileName = newId + "-" + sourceFile.nameWithoutExtension.substringAfter("-") + "." + sourceFile.extension

            val destinationFile = File(typeDirectory, newFileName)
            sourceFile.inputStream().use { inputStream ->
                destinationFile.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            println("文件已成功复制到当前目录下: ${destinationFile.absolutePath}")
            return destinationFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            println("文件复制失败：${e.message}")
            return null
        }
    }

    /**
     * Returns the frame MediaMetadataRetriever gives with no time argument, wrapped as a drawable,
     * or null on any error. The retriever is released in every case.
     */
    fun getVideoThumbnailAsDrawable(context: Context, videoUri: Uri): Drawable? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            val bitmap = retriever.frameAtTime
            bitmap?.let { BitmapDrawable(context.resources, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * Passes the chosen background item and this view model to checkBackgroundNeedVip on the IO
     * dispatcher.
     */
    fun checkNotesBackgroundNeedToVip(notesBackgroundItem: NotesBackgroundItem) {
        viewModelScope.launch(Dispatchers.IO) {
            com.fenvaro.note2.detail.ui.activity.checkNotesBackgroundNeedToVip(notesBackgroundItem, this@NoteEditorViewModel)
        }
    }

    fun addCategoryData(data: Category) {
        viewModelScope.launch(Dispatchers.IO) {
            com.fenvaro.note2.detail.ui.activity.addCategoryData(data)
        }
    }

    /**
     * Changes only the in-memory note; saveNote later sees the new categoryId against oldNote and
     * writes it. A null category clears the id to 0.
     */
    fun updateCategory(category: Category?) {
        if (category == null) {
            currentNote?.categoryId = 0
            currentNote?.category = null
        } else {
            currentNote?.categoryId = category.id
            currentNote?.category = category
        }
    }

    fun loadedAllLabels() {
        viewModelScope.launch(Dispatchers.IO) {
            loadAllLabels()
        }
    }

    fun addLabelData(data: Label) {
        viewModelScope.launch(Dispatchers.IO) {
            com.fenvaro.note2.detail.ui.activity.addLabelData(data)
        }
    }

    /**
     * Toggles pinning in memory only. Pinning stamps topTime with the current time, and unpinning
     * resets it to 0. saveNote writes both values once they differ from oldNote. Because this runs
     * in a coroutine, the change lands asynchronously.
     */
    fun updateNoteTop() {
        viewModelScope.launch(Dispatchers.IO) {
            currentNote?.apply {
                if (isTop) {
                    isTop = false
                    topTime = 0
                } else {
                    isTop = true
                    topTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Sets the flag in memory only; saveNote writes it when it differs from oldNote.
     */
    fun updateNoteLocked(isLocked: Boolean) {
        currentNote?.apply {
            this.isLocked = isLocked
        }
    }
}
