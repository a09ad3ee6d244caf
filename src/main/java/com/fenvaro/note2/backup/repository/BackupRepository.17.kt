/*
 * Restores backed-up notes from Google Drive into the local note and doodle databases and the
 * app's files directory. cloudRestoreNotes works in one of two modes. Given a non-empty list of
 * per-note folders, it lists each folder and reads note.json. It then downloads the sibling JSON
 * and resource files concurrently into the cache staging folders "notes", "attachment" and
 * "doodle", writes the parsed entities to the databases, copies the staged folders into filesDir
 * and wipes them. Given only a single file, it downloads that file into the private backup folder
 * and hands it to localRestore. Progress text goes out through the callback, and childFileOf keeps
 * every target path built from a remote name inside its staging folder.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

/**
 * The constructor is private, so instances come only from getInstance, which keeps one repository
 * per process.
 */
class BackupRepository private constructor(private val application: Application) {
    companion object {
        @JvmStatic
        fun getInstance(application: Application): BackupRepository {
            // The first read of instance takes no lock, and the second read happens inside
            // synchronized, so two threads racing here still build only one repository. creator is
            // invoked once and then cleared, which means the non-null assertion runs only while
            // instance is still unset.
            return instance ?: synchronized(this) {
                instance ?: creator!!.invoke(application).also {
                    instance = it
                    creator = null
                }
            }
        }
    }

    /**
     * Every remote call goes through a safe call on this field, so while it is null the folder
     * mode returns false at its first listing and the single-file mode returns false at its
     * download.
     */
    private var cloudDriveManager: CloudDriveManager? = null
    /**
     * Cancellation is polled rather than observed. Setting this to true stops the folder loop only
     * at the next check, which is before a folder or right after its listing, never in the middle
     * of a folder's downloads.
     */
    private var isCancelRestoreNote = false

    /**
     * Returns true when the folder loop finishes or the single-file restore succeeds. Returns
     * false on cancellation, a failed listing or download, a rejected file name, or a failed local
     * restore. Most callback calls pass 0 and 0 for progress and max. Only the label and
     * attachment folder downloads and the single-file path pass real counts. Exceptions other than
     * CancellationException are not caught and propagate to the caller.
     */
    suspend fun cloudRestoreNotes(
        file: GoogleDriveFile?,
        files: List<GoogleDriveFile>?,
        callback: ((msg: String?, progress: Int?, maxProgress: Int?) -> Unit)?,
        onCancelRestoreNotes: (() -> Unit)?
    ): Boolean {
        // All of the work runs on the IO dispatcher, so the inner switch to IO further down stays
        // on the same pool, and JSON parsing is moved to Default.
        return withContext(Dispatchers.IO) {
            // Clears the flag left over from an earlier run, so only a cancel request made during
            // this call can stop it.
            isCancelRestoreNote = false
            // A non-empty files list selects folder mode and ignores file. A null or empty list
            // falls through to single-file mode.
            if (!files.isNullOrEmpty()) {
                // Wipes the three staging folders first so that leftovers from an earlier run are
                // not copied into filesDir. commons-io deleteDirectory returns quietly when the
                // folder is absent.
                val parentFilePath = application.cacheDir.absolutePath
                val notePath = File(parentFilePath, "notes")
                FileUtils.deleteDirectory(notePath)
                val noteAttachmentPath = File(parentFilePath, "attachment")
                FileUtils.deleteDirectory(noteAttachmentPath)
                val noteDoodlePath = File(parentFilePath, "doodle")
                FileUtils.deleteDirectory(noteDoodlePath)
                // Only notes is recreated here, once per call. The attachment and doodle staging
                // files are created one by one as they are downloaded.
                if (!notePath.exists()) {
                    notePath.mkdirs()
                }
                callback?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // Each entry is expected to be one note's folder. Entries that are not directories
                // are skipped without any message and do not change the result.
                for (noteFile in files) {
                    // Checked before each folder. Notes that are already restored stay in the
                    // database when the loop stops here.
                    if (isCancelRestoreNote) {
                        onCancelRestoreNotes?.invoke()
                        return@withContext false
                    }
                    callback?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            noteFile.name
                        ),
                        0, 0
                    )
                    if (noteFile.isDirectory) {
                        // Lists the children of this note's folder. A null result ends the whole
                        // restore with false and leaves any remaining folders untouched.
                        val noteFileList = cloudDriveManager?.getFiles(
                            application, null, null, null, null, noteFile.id, false
                        ) ?: return@withContext false
                        // Keeps only GoogleDriveFile entries. The async branches below match these
                        // entries by exact name, and pasteIcon and the attachment lookup search
                        // through them.
                        val noteDbFiles = noteFileList.filterIsInstance<GoogleDriveFile>()
                        callback?.invoke(
                            String.format(
                                application.getString(R.string.fenvaro_note_file_data_retrieved_success_desc),
                                noteFile.name
                            ),
                            0, 0
                        )
                        // A second check after the listing, so a cancel request made during the
                        // listing stops the restore before any downloads start.
                        if (isCancelRestoreNote) {
                            onCancelRestoreNotes?.invoke()
                            return@withContext false
                        }
                        // The name must match exactly. If several files match, only the first one
                        // is read.
                        val noteFileFilterList = noteDbFiles.filter { it.name == "note.json" }
                        // When note.json is absent, noteJson stays null.
                        val noteJson = if (noteFileFilterList.isEmpty()) {
                            null
                        } else {
                            val noteFileOutputStream = cloudDriveManager?.downloadFile(
                                application, noteFileFilterList[0].id
                            )
                            if (noteFileOutputStream == null) {
                                cancel("Download failed for noteFileOutputStream, cancelling all jobs.")
                            }
                            withContext(Dispatchers.IO) {
                                ProcessFileUtils.readNoteJson(
                                    noteFileOutputStream
                                )
                            }
                        }
                        // Gson returns null for a null JSON string, so a folder without note.json
                        // leaves note null and the whole folder is skipped without changing the
                        // result.
                        val note: Note? = Gson().let {
                            it.fromJson<Note>(noteJson, object : TypeToken<Note>() {}.type)
                        }

                        //Download Source Data
                        if (note != null) {
                            // These holders are filled by the async branches below and read by the
                            // database steps after awaitAll, which waits for every branch to
                            // finish.
                            var categoryEntity: CategoryEntity? = null
                            var labelEntities: List<LabelEntity>? = null
                            var attachmentEntities: List<AttachmentEntity>? = null
                            var lineEntities: List<LineEntity>? = null
                            var colorItemSource: ColorItemSource? = null
                            try {
                                // Starts one async per file in the folder, and all of them run
                                // concurrently on the IO pool. Files whose names match no case
                                // finish at once. awaitAll rethrows the first failure.
                                noteDbFiles.map { noteDbFile ->
                                    async {
                                        // Matching is on the remote file name only. "category",
                                        // "labels" and "attachments" carry no extension, unlike
                                        // the JSON files.
                                        when (noteDbFile.name) {
                                            "label.json" -> {
                                                // Every per-note message is prefixed with the note
                                                // id, for example "42: ".
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_label_file_desc
                                                    ), 0, 0
                                                )
                                                // A null download skips the whole block, so
                                                // labelEntities stays null and no labels are linked
                                                // to this note.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    // Parsing runs on the Default dispatcher and then
                                                    // returns to this IO coroutine.
                                                    labelEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readLabelJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴标签图标
                                                    if (!labelEntities.isNullOrEmpty()) {
                                                        // Index-based loop so the message can show a 1-based
                                                        // position. With three labels, the first passes 1
                                                        // and 3.
                                                        val count = labelEntities!!.size
                                                        for (i in 0 until count) {
                                                            val labelEntity = labelEntities!![i]
                                                            callback?.invoke(
                                                                note.noteId.toString() + ": " + String.format(
                                                                    application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                    labelEntity.name,
                                                                    i + 1,
                                                                    count
                                                                ), 0, 0
                                                            )
                                                            // Receives the full listing of this note's folder
                                                            // along with the label.
                                                            DownloadSourceHelper.pasteIcon(
                                                                cloudDriveManager,
                                                                application,
                                                                noteDbFiles,
                                                                labelEntity
                                                            )
                                                        }
                                                    } else {
                                                        // An empty parsed list becomes null, so the later
                                                        // label steps treat empty and missing the same way.
                                                        labelEntities = null
                                                    }
                                                }

                                            }

                                            "attachments.json" -> {
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_attachment_file_desc
                                                    ), 0, 0
                                                )
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    attachmentEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readAttachmentJson(
                                                                it
                                                            )
                                                        }

                                                    // Only names are gathered here. The entities
                                                    // themselves are written to the database after
                                                    // awaitAll.
                                                    if (!attachmentEntities.isNullOrEmpty()) {
                                                        // 创建一个存储附件名字的列表
                                                        val paths = ArrayList<String>()
                                                        for (attachmentEntity in attachmentEntities!!) {
                                                            // The cast fails on a null name. That exception
                                                            // fails this async, and awaitAll rethrows it out of
                                                            // the method because only CancellationException is
                                                            // caught below.
                                                            paths.add(attachmentEntity.name as String)
                                                        }
                                                        // 创建一个List<File>列表
                                                        val fileList = ArrayList<File>()
                                                        // index + 1 gives a 1-based position, so the first
                                                        // of four files reports 1 and 4.
                                                        paths.forEachIndexed { index, path ->
                                                            callback?.invoke(
                                                                note.noteId.toString() + ": " + String.format(
                                                                    application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                    path,
                                                                    index + 1,
                                                                    paths.size
                                                                ), 0, 0
                                                            )
                                                            // 原始文件名字，也是服务器文件名字
                                                            val fileName = paths[index]
                                                            // A name that resolves outside the attachment
                                                            // staging folder, such as one starting with "../",
                                                            // yields null and only that file is skipped.
                                                            val sdCardAttachImageFile = childFileOf(
                                                                noteAttachmentPath,
                                                                fileName
                                                            ) ?: return@forEachIndexed
                                                            // Creates the target file before the download writes
                                                            // into it.
                                                            if (!sdCardAttachImageFile.exists()) {
                                                                com.fenvaro.tools.drive.utils.FileUtils.createFile(
                                                                    sdCardAttachImageFile
                                                                )
                                                            }
                                                            // Passes the id of this JSON entry together with the
                                                            // attachment name and the local target.
                                                            cloudDriveManager?.downloadFile(
                                                                application, noteDbFile.id, fileName,
                                                                sdCardAttachImageFile
                                                            )?.let {
                                                                fileList.add(sdCardAttachImageFile)
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            "category" -> {
                                                // The category file has no extension, yet it is
                                                // parsed as JSON below.
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_start_fetching_category_data_desc
                                                    ), 0, 0
                                                )
                                                // A null download leaves categoryEntity null, and
                                                // the category step after awaitAll is then skipped.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    categoryEntity =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readCategoryJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴分类图标
                                                    if (categoryEntity != null && categoryEntity!!.icon.isNotEmpty()) {
                                                        // The icon is fetched only when the category has a
                                                        // non-empty icon value.
                                                        callback?.invoke(
                                                            note.noteId.toString() + ": " + String.format(
                                                                application.getString(
                                                                    R.string.fenvaro_note_icon_resource_download_desc
                                                                ), categoryEntity!!.name
                                                            ), 0, 0
                                                        )
                                                        // pasteIcon takes the same folder listing that the
                                                        // label icons use.
                                                        DownloadSourceHelper.pasteIcon(
                                                            cloudDriveManager,
                                                            application,
                                                            noteDbFiles,
                                                            categoryEntity!!
                                                        )
                                                    }
                                                }
                                            }

                                            "line.json" -> {
                                                // The doodle lines come in two parts: the line rows
                                                // in line.json and the "-lines" and "-lines.crc"
                                                // files below.
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_line_file_desc
                                                    ), 0, 0
                                                )
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    lineEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readLineEntityJson(
                                                                it
                                                            )
                                                        }

                                                    // The line files are fetched only when the parsed
                                                    // list has at least one entry.
                                                    if (!lineEntities.isNullOrEmpty()) {
                                                        // The lambda parameter shadows the outer field with
                                                        // the same non-null value.
                                                        lineEntities?.let { lineEntities ->
                                                            // doodle文件作为noteId的子文件，处理方法同note
                                                            cloudDriveManager?.getFiles(
                                                                application,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                noteDbFile.id,
                                                                false
                                                            )?.let {
                                                                // Children of the line.json entry itself are listed,
                                                                // using the same call as for note folders.
                                                                val noteDoodles =
                                                                    it.filterIsInstance<GoogleDriveFile>()
                                                                // The staged name for note 42 is "doodle-42-lines".
                                                                // The same name is deleted under filesDir/doodle
                                                                // before the staged folder is copied over it.
                                                                val noteDoodleFile =
                                                                    File(
                                                                        noteDoodlePath,
                                                                        "doodle-" + note.noteId + "-lines"
                                                                    )
                                                                // Creates the empty target before the download
                                                                // writes into it.
                                                                if (!noteDoodleFile.exists()) {
                                                                    com.fenvaro.tools.drive.utils.FileUtils.createFile(
                                                                        noteDoodleFile
                                                                    )
                                                                }
                                                                // Reported as file 1 of 2. The crc file below is
                                                                // file 2.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                        noteDoodleFile.name,
                                                                        1,
                                                                        2
                                                                    ), 0, 0
                                                                )
                                                                // The crc file is requested only when this download
                                                                // returns non-null.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFile.id,
                                                                    noteDoodleFile.name,
                                                                    noteDoodleFile
                                                                )?.let {
                                                                    // Same naming as the lines file, plus ".crc". For
                                                                    // note 42 this is "doodle-42-lines.crc".
                                                                    val noteDoodleFileCrc = File(
                                                                        noteDoodlePath,
                                                                        "doodle-" + note.noteId + "-lines.crc"
                                                                    )
                                                                    if (!noteDoodleFileCrc.exists()) {
                                                                        com.fenvaro.tools.drive.utils.FileUtils.createFile(
                                                                            noteDoodleFileCrc
                                                                        )
                                                                    }
                                                                    // Reported as file 2 of 2.
                                                                    callback?.invoke(
                                                                        note.noteId.toString() + ": " + String.format(
                                                                            application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                            noteDoodleFileCrc.name,
                                                                            2,
                                                                            2
                                                                        ), 0, 0
                                                                    )
                                                                    // The result is not checked, so a failed crc
                                                                    // download leaves the empty file created above in
                                                                    // staging.
                                                                    cloudDriveManager?.downloadFile(
                                                                        application,
                                                                        noteDbFile.id,
                                                                        noteDoodleFileCrc.name,
                                                                        noteDoodleFileCrc
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            "labels" -> {
                                                // This branch uses labelEntities parsed by the
                                                // label.json branch of the same folder. When that
                                                // value is still null or empty here, no .lab file is
                                                // fetched.
                                                when (labelEntities.isNullOrEmpty()) {
                                                    false -> {
                                                        // The loop runs over the snapshot captured here.
                                                        labelEntities?.let { labels ->
                                                            var count = 0
                                                            for (labelEntity in labels) {
                                                                // count++ passes the old value into the text and the
                                                                // new value as progress. For the first of three
                                                                // labels, the text gets 0 while progress gets 1 of
                                                                // 3.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(R.string.fenvaro_note_begin_download_attachment_desc),
                                                                        labelEntity.name,
                                                                        count++,
                                                                        labels.size
                                                                    ), count, labels.size
                                                                )
                                                                // Each label file is named "<id>.lab", so label 7
                                                                // becomes notes/7.lab in staging, and later
                                                                // filesDir/notes/7.lab.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFile.id,
                                                                    (labelEntity.id).toString() + ".lab",
                                                                    File(
                                                                        notePath,
                                                                        (labelEntity.id).toString() + ".lab"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                    // With no labels, this folder entry is ignored.
                                                    true -> {}
                                                }
                                            }

                                            "attachments" -> {
                                                // This branch depends on attachmentEntities from the
                                                // attachments.json branch in the same way that the
                                                // labels folder depends on label.json.
                                                when (attachmentEntities.isNullOrEmpty()) {
                                                    false -> {
                                                        attachmentEntities?.let { attachments ->
                                                            for (attachment in attachments) {
                                                                // indexOf returns the first equal element, so two
                                                                // equal attachments report the same position.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(R.string.fenvaro_note_begin_download_attachment_desc),
                                                                        attachment.name,
                                                                        attachments.indexOf(
                                                                            attachment
                                                                        ) + 1,
                                                                        attachments.size
                                                                    ),
                                                                    attachments.indexOf(attachment) + 1,
                                                                    attachments.size
                                                                )
                                                                // name为唯一值，选第一个
                                                                val attachmentTarget = childFileOf(
                                                                    noteAttachmentPath,
                                                                    attachment.name.toString()
                                                                ) ?: continue
                                                                // Finds the remote file with the same name in this
                                                                // note's listing. When nothing matches, taking
                                                                // element 0 throws, and awaitAll rethrows that out
                                                                // of the method.
                                                                val attachmentFilter =
                                                                    noteDbFiles.filter { attachment.name.toString() == it.name }
                                                                // Passes the folder entry's id and the matched
                                                                // file's id, and writes the file into the staging
                                                                // target.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFile.id,
                                                                    attachmentFilter[0].id,
                                                                    attachmentTarget
                                                                )
                                                            }
                                                        }
                                                    }
                                                    // With no attachments, this folder entry is ignored.
                                                    true -> {}
                                                }
                                            }

                                            "colorItemSource.json" -> {
                                                //标题背景
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_title_background_file_desc
                                                    ), 0, 0
                                                )
                                                // A null download leaves colorItemSource null, so
                                                // the color step after awaitAll is skipped.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    colorItemSource =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readColorItemSourceJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴标题背景
                                                    if (colorItemSource != null && colorItemSource!!.backgroundEntities.isNotEmpty()) {
                                                        // The title background is fetched only when the
                                                        // parsed source lists at least one background
                                                        // entity.
                                                        callback?.invoke(
                                                            note.noteId.toString() + ": " + String.format(
                                                                application.getString(R.string.fenvaro_note_title_background_resource_download_desc),
                                                                colorItemSource!!.title
                                                            ), 0, 0
                                                        )
                                                        // The callback is passed through so the helper can
                                                        // report its own progress.
                                                        DownloadSourceHelper.pasteTitleBackground(
                                                            cloudDriveManager,
                                                            application,
                                                            noteDbFiles,
                                                            colorItemSource!!,
                                                            callback
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }.awaitAll()
                            } catch (e: CancellationException) {
                                // The java.util.concurrent type is the one Kotlin coroutine
                                // cancellation uses on the JVM, so this catches cancellation of
                                // these jobs. The result is false, and no database rows are
                                // written for this note.
                                println("Cancelled due to: ${e.message}")
                                return@withContext false
                            }

                            //Insert Database
                            val db = DatabaseManager.getInstance()
                            // The database steps below run only after every download branch has
                            // finished.
                            callback?.invoke(
                                note.noteId.toString() + ": " + application.getString(
                                    R.string.fenvaro_note_begin_note_restore_desc
                                ), 0, 0
                            )
                            // The note row is written before its category, labels, attachments and
                            // lines.
                            db.noteDao
                                .insert(NoteEntity(note))
                            // The category step runs only when notePath exists. notePath is
                            // created once before the loop and deleted at the end of every note.
                            if (notePath.exists()) {
                                // Copies the notes folder itself, so staged 7.lab ends up at
                                // filesDir/notes/7.lab.
                                FileUtils.copyDirectoryToDirectory(
                                    notePath,
                                    application.filesDir
                                )

                                //插入分类
                                if (categoryEntity != null) {
                                    // Categories are matched by name. An existing local category
                                    // has the note repointed to its id. Otherwise the backed-up
                                    // entity is inserted as it is.
                                    val queryCategory =
                                        db.categoryDao.getCategoryByName(categoryEntity!!.name)
                                    if (queryCategory != null) {
                                        //更新分类
                                        db.noteDao.updateCategoryIdByNoteId(
                                            note.noteId, queryCategory.id
                                        )
                                    } else {
                                        //插入新分类
                                        db.categoryDao.insert(categoryEntity!!)
                                    }
                                }
                            }

                            // Insert Label
                            if (!labelEntities.isNullOrEmpty()) {
                                // Adding labelIndex to the current time spreads the link ids
                                // within this loop. At time t, three labels get t, t+1 and t+2.
                                labelEntities!!.forEachIndexed { labelIndex, labelEntity ->
                                    val queryLabel =
                                        db.labelDao.getLabelByName(labelEntity.name)
                                    // An unknown label name is inserted with its backed-up id, and
                                    // the link uses that id.
                                    if (queryLabel == null) {
                                        db.labelDao.insert(labelEntity)
                                        // The existence check keeps a repeated restore from adding
                                        // a second link between the same label and note.
                                        if (!db.labelNotesDao.isNoteLabelExist(
                                                labelEntity.id,
                                                note.noteId
                                            )
                                        ) db.labelNotesDao.insert(
                                            LabelNotesEntity(
                                                System.currentTimeMillis() + labelIndex,
                                                labelEntity.id,
                                                note.noteId
                                            )
                                        )
                                    } else {
                                        // A label that already exists locally by name is reused:
                                        // the note is linked to the local id, and the backed-up
                                        // label row is dropped.
                                        if (!db.labelNotesDao.isNoteLabelExist(
                                                queryLabel.id,
                                                note.noteId
                                            )
                                        ) db.labelNotesDao.insert(
                                            LabelNotesEntity(
                                                System.currentTimeMillis() + labelIndex,
                                                queryLabel.id,
                                                note.noteId
                                            )
                                        )
                                    }
                                }
                            }

                            // Insert Attachments
                            if (!attachmentEntities.isNullOrEmpty()) {
                                // Remove attachments of this note that are not in the backup
                                val attachmentEntityList =
                                    db.attachmentDao.getAttachmentsByNoteId(note.noteId)
                                // contains relies on AttachmentEntity equality. Local attachments
                                // of this note that have no equal entry in the backup lose both
                                // their row and their file.
                                attachmentEntityList?.let { list ->
                                    list.filter { !attachmentEntities!!.contains(it) }
                                        .forEach {
                                            db.attachmentDao.delete(it)
                                            com.fenvaro.note2.common.utils.FileUtils.deleteFile(it.path)
                                        }
                                }
                                // Spreads the list into the vararg insert.
                                db.attachmentDao.insert(*attachmentEntities!!.map {
                                    it
                                }.toTypedArray())
                                // Copies the attachment folder itself, so files land under
                                // filesDir/attachment.
                                FileUtils.copyDirectoryToDirectory(
                                    noteAttachmentPath,
                                    application.filesDir
                                )
                            }

                            // Insert Line Data
                            if (!lineEntities.isNullOrEmpty()) {
                                // Lines live in the doodle module's own database, which is
                                // separate from the note database used above.
                                val doodleDb =
                                    com.fenvaro.note.doodle.database.DatabaseManager.getInstance()
                                // Replace the existing lines and doodle files of this note
                                doodleDb.lineDao.deleteByDoodleId(note.noteId)
                                // For note 42, this is filesDir/doodle/doodle-42. The four
                                // deletions below append their suffixes to it.
                                val doodlePath =
                                    application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-" + note.noteId
                                // The linePens files are deleted but not restored by this method.
                                // Only the lines and lines.crc files are copied back from staging.
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-lines"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-lines.crc"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-linePens"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-linePens.crc"))
                                // The line rows are inserted only after the old rows for this note
                                // were removed, so the note keeps only the backed-up lines.
                                doodleDb.lineDao.insert(*lineEntities!!.map {
                                    it
                                }.toTypedArray())
                                // Copies the staged doodle folder over filesDir/doodle, replacing
                                // the files deleted just above.
                                FileUtils.copyDirectoryToDirectory(
                                    noteDoodlePath,
                                    application.filesDir
                                )
                            }

                            // Insert ColorItemSource
                            if (colorItemSource != null) {
                                // A null path from checkItemSourceDownload leads to a lookup by
                                // item_id in the local color table. A match is passed to
                                // downColorItemSource, and no match does nothing.
                                val colorItemSourcePath = NoteColorHelper.checkItemSourceDownload(
                                    colorItemSource!!.item_id
                                )
                                if (colorItemSourcePath == null) {
                                    val queryColorItemSource =
                                        db.colorItemDao.getColorItemByItemId(colorItemSource!!.item_id)
                                    queryColorItemSource?.let {
                                        NoteColorHelper.downColorItemSource(queryColorItemSource)
                                    }
                                }
                            }

                            //Delete Temp Files Or Folders
                            FileUtils.deleteDirectory(notePath)
                            // Staging is emptied after every note so the next folder starts clean.
                            // This also removes the notes folder that was created before the loop.
                            FileUtils.deleteDirectory(noteAttachmentPath)
                            FileUtils.deleteDirectory(noteDoodlePath)

                            // Both delete helpers run with this note's id after its data has been
                            // restored.
                            deleteCloudBackupSuccessEntity(note.noteId)
                            deleteCloudBackupFailureEntity(note.noteId)
                            // Reported only after the cleanup above has finished.
                            callback?.invoke(
                                note.noteId.toString() + ": " + application.getString(
                                    R.string.fenvaro_note_note_restore_success_desc
                                ), 0, 0
                            )

                        }
                    }
                }
                // Returns true even when some folders were skipped because they were not
                // directories or had no readable note.json.
                return@withContext true
            } else {
                // Single-file mode starts with the same opening message as folder mode.
                callback?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // Deletes and recreates the private backup folder so that it holds only this
                // download.
                val noteFilePath = File(PRIVATE_BACKUP_FILE_PATH)
                com.fenvaro.note2.common.utils.FileUtils.deleteFile(noteFilePath)
                noteFilePath.mkdirs()
                // Without a file, the method returns true once the backup folder has been emptied.
                if (file == null) {
                    return@withContext true
                }
                // Reports the file name before the download starts.
                callback?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                        file.name
                    ), 0, 0
                )
                // A remote name that would resolve outside the backup folder makes the restore
                // return false.
                val backupFile = childFileOf(noteFilePath, file.name)
                    ?: return@withContext false
                // Creates the empty target before the download writes into it.
                com.fenvaro.note2.common.utils.FileUtils.createFile(backupFile.absolutePath)
                // A null download result, or a missing manager, returns false.
                cloudDriveManager?.downloadFile(application, file.id, backupFile)
                    ?: return@withContext false

                callback?.invoke(
                    file.name + " " + application.getString(R.string.fenvaro_note_download_complete),
                    0,
                    0
                )
                // Pauses 500 ms between the download message and the restore message.
                delay(500)

                callback?.invoke(
                    application.getString(R.string.fenvaro_note_begin_note_restore_desc),
                    0,
                    0
                )

                // Only the file name is passed, not the full path. Progress from localRestore is
                // forwarded with an empty message and a max of 100, and its other callback values
                // are dropped.
                val localRestoreResult = localRestore(backupFile.name) { _, progress, _ ->
                    callback?.invoke("", progress, 100)
                }

                // Only true is handled. Any other result falls through to the false return.
                when (localRestoreResult) {
                    true -> {
                        callback?.invoke(
                            application.getString(R.string.fenvaro_note_note_restore_success_desc),
                            100,
                            100
                        )
                        return@withContext true
                    }
                }
                return@withContext false
            }
        }
    }

    /**
     * canonicalFile resolves "." and "..", and follows symlinks, before the prefix test. The
     * separator suffix rejects both the base folder itself and siblings such as "attachment2".
     * With a base of /cache/attachment, "a.png" becomes /cache/attachment/a.png and is accepted,
     * while "../notes/a" becomes /cache/notes/a and returns null. canonicalFile can throw
     * IOException.
     */
    private fun childFileOf(base: File, name: String): File? {
        val baseDir = base.canonicalFile
        val child = File(baseDir, name).canonicalFile
        return if (child.path.startsWith(baseDir.path + File.separator)) child else null
    }

}
