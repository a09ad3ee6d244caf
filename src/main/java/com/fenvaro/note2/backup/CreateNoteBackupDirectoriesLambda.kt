/*
 * Runs as the per-folder callback while a note is backed up to Google Drive. It reports each
 * created folder through progressResult. When that folder is named attachments, it creates one
 * Drive subfolder per distinct local attachment folder in a single batch. It then uploads each
 * attachment file into the subfolder whose name matches its local parent folder. Progress text is
 * prefixed with the note id and passes currentIndex and totalIndex unchanged, while any failed
 * folder or file creation throws CancellationException, ending the calling coroutine work.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import java.util.concurrent.CancellationException

internal class CreateNoteBackupDirectoriesLambda(
    private val progressResult: ((String, Int, Int) -> Unit)?,
    private val note: Note,
    private val backup: GoogleCloudBackup,
    private val currentIndex: Int,
    private val totalIndex: Int,
    private val attachmentEntities: MutableList<AttachmentEntity>,
    private val driveService: Drive
) : suspend (String, File) -> Unit {

    /**
     * Only directory.name and directory.id are used, and key is ignored; folders with any name
     * other than attachments only produce the progress message.
     */
    override suspend operator fun invoke(key: String, directory: File) {
        progressResult?.invoke(
            "${note.noteId}: ${
                String.format(
                    backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                    directory.name
                )
            }", currentIndex, totalIndex
        )
        if (directory.name == "attachments") {
            if (attachmentEntities.isNotEmpty()) {
                //如果有关联资源文件，创建这些资源的文件目录
                val batchRequestDirectory = hashMapOf<String, Drive.Files.Create>()
                // Tracks the folder names already seen, so if two attachments give the same folder
                // name, only the first entity is kept and a single remote folder is requested.
                val attachmentDirNames = mutableSetOf<String>()
                val filterAttachmentArray =
                    mutableListOf<AttachmentEntity>().apply {
                        attachmentEntities.forEach {
                            if (attachmentDirNames.add(FileUtils.getFolderName(FileUtils.getDirPath(it.path)))) {
                                add(it)
                            }
                        }
                    }.toTypedArray()
                // Entities whose name is attachment are dropped here, so no subfolder is requested
                // for them, though their files are still matched against created folders in the
                // upload loop below.
                val tempAttachmentArray =
                    filterAttachmentArray.filter { it.name !in setOf("attachment") }
                        .toTypedArray()
                val drive = driveService
                for (attachReferenceFile in tempAttachmentArray) {
                    val filePath = attachReferenceFile.path
                    // Entities without a path get no folder request.
                    if (!filePath.isNullOrEmpty()) {
                        val dirMetadata = File().apply {
                            name = FileUtils.getFolderName(FileUtils.getDirPath(attachReferenceFile.path))
                            parents = listOf(directory.id)
                            mimeType = "application/vnd.google-apps.folder"
                        }
                        val createDir = drive.files().create(dirMetadata)
                        // Keyed by folder name, which is already unique after the filtering above,
                        // so no request overwrites another.
                        batchRequestDirectory[dirMetadata.name] = createDir
                    }
                }
                //创建远程资源目录
                backup.googleDrivePresenter.executeBatchRequestsWithRetry(
                    backup.application,
                    batchRequestDirectory,
                    onFileCreated = object :
                        suspend (String, File) -> Unit {
                        // Called once per folder the batch creates. It scans every attachment, not
                        // only the filtered ones, and uploads those whose local folder name equals
                        // the created folder's name, so each upload depends on its folder having
                        // been created.
                        override suspend operator fun invoke(key: String, file: File) {
                            progressResult?.invoke(
                                "${note.noteId}: ${
                                    String.format(
                                        backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                                        file.name
                                    )
                                }", currentIndex, totalIndex
                            )
                            for (attachmentRelativeFile in attachmentEntities) {
                                val localFilePath = attachmentRelativeFile.path
                                if (localFilePath == null) continue
                                val localFile: java.io.File =
                                    java.io.File(localFilePath)
                                val localMediaContent: FileContent =
                                    FileContent(null, localFile)
                                val name1 =
                                    FileUtils.getFolderName(FileUtils.getDirPath(attachmentRelativeFile.path))
                                if (file.name == name1) {
                                    // The upload's error callback throws CancellationException
                                    // with the reported value, and a null result also throws
                                    // below, so one failed file stops the remaining uploads
                                    // instead of being skipped.
                                    backup.cloudDriveManager.createFile(
                                        backup.application, localFile.name,
                                        null, file.id, localMediaContent
                                    ) { throw CancellationException(it) }.let {
                                        if (it != null) {
                                            progressResult?.invoke(
                                                "${note.noteId}: ${
                                                    String.format(
                                                        backup.application.getString(R.string.fenvaro_note_cloud_backup_upload_file_success_des),
                                                        localFile.name
                                                    )
                                                }", currentIndex, totalIndex
                                            )
                                        } else {
                                            throw CancellationException("创建 " + localFile.name + " 文件失败")
                                        }
                                    }
                                }
                            }
                        }
                    },
                    onError = { name, e ->
                        throw CancellationException("创建 $name 目录失败, error -> $e")
                    }
                )
            }
        }
    }
}
