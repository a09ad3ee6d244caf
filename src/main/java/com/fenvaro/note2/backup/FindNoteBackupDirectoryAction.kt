package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import java.util.concurrent.CancellationException

/**
 * @Description : 查找名称为 "${note.title}_${note.noteId}" 的笔记备份文件夹，
 * 找到后通过【重命名或者移动文件】的形式放到对应的文件夹中并回调更新，找不到则新建笔记备份文件夹并回调创建。
 */
class FindNoteBackupDirectoryAction(
    private val note : Note,
    private val backup : GoogleCloudBackup,
    private val progressResult: ((String, Int, Int) -> Unit)?,
    private val currentIndex : Int,
    private val totalIndex : Int,
    private val notesDirectoryFiles : MutableList<DriveFile>,
    private val noteTrashDirectoryFiles : MutableList<DriveFile>,
    private val noteTrashDirectory : DriveFile,
    private val createCallback : suspend (DriveFile, Int, Int) -> Unit,
    private val updateCallback : suspend (DriveFile, Int, Int) -> Unit,
    private val notesDirectory : DriveFile
) {

    /**
     * Resolves the Drive folder for one note's backup and hands it to exactly one callback.
     * createCallback gets a newly made folder, and updateCallback gets a folder that was reused,
     * renamed or moved. All lookups read only the two preloaded listings, notesDirectoryFiles and
     * noteTrashDirectoryFiles, so these must match Drive before the call. Each branch makes at
     * most one Drive write. A failed update throws CancellationException, so no callback runs in
     * that case.
     */
    suspend operator fun invoke() {
        // The name joins title and id, e.g. title "Shopping" and noteId 42 give "Shopping_42". The
        // "_42" suffix is what the rename branches match on when only the title has changed.
        val noteBackupDirectoryName = "${note.title}_${note.noteId}"
        // This description is written to every folder this code creates or claims, and it carries
        // the device name and backupDeviceUUID.
        val noteBackupDirectoryDes = "Note Backup Directory by ${backup.getDeviceName()}_${backup.backupDeviceUUID}"
        // Once isCancelBackupNote is set, progress messages are no longer sent, but the Drive work
        // below still runs. The same check guards every progress call in this method.
        if (!backup.isCancelBackupNote) {
            // The message names the folder being checked, with the note's index and the total
            // passed through for a progress display.
            progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_check_notes_folder_created_des), noteBackupDirectoryName), currentIndex, totalIndex)
        }
        // 查找到笔记的备份文件夹，准备进行处理
        // 如果当前笔记是回收站的笔记，则把笔记备份文件夹移到 "RecycleBin" 文件夹中
        // 如果当前笔记是正常笔记，则把笔记备份文件夹移到 "Notes" 文件夹中
        if (note.isTrash) {
            // 本地待备份的笔记是回收站的笔记
            // 从 "Notes" 文件夹中查找名为 noteBackupDirectoryName 并且为文件夹的文件
            var noteBackupDirectory = notesDirectoryFiles.find { file ->
                GoogleDriveUtils.fileIsDirectory(file) && file.name == noteBackupDirectoryName
            }
            // For a trashed note the search runs in this order: exact name in Notes, then id
            // suffix in Notes, then exact name in RecycleBin, and otherwise a new folder in
            // RecycleBin. find returns the first match, so any further folders with the same name
            // or suffix are ignored.
            if (noteBackupDirectory == null) {
                // "Notes" 文件夹中不存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹，可以进入下一步进行判断
                // 即判断 "Notes" 文件夹中是否存在以备份笔记id为结尾的文件夹
                val originalNoteBackupDirectory = notesDirectoryFiles.find { file ->
                    // 查找名称以 id 为结尾的文件夹
                    GoogleDriveUtils.fileIsDirectory(file) && file.name.endsWith("_${note.noteId}")
                }
                // An exact-name folder in Notes was already handled in the outer else, so a match
                // here has the same id under an older title, e.g. "Groceries_42" when the title is
                // now "Shopping". That folder is renamed instead of creating a duplicate.
                if (originalNoteBackupDirectory == null) {
                    // "Notes" 文件夹中没有以笔记id结尾的文件夹，可以进入下一步进行判断
                    // 即判断 "RecycleBin" 文件夹中是否存在名称为 "noteBackupDirectoryName" 的文件夹
                    noteBackupDirectory = noteTrashDirectoryFiles.find { file ->
                        GoogleDriveUtils.fileIsDirectory(file) && file.name == noteBackupDirectoryName
                    }
                    // Neither folder holds a match, so a fresh folder is created under
                    // RecycleBin's id and reported through createCallback.
                    if (noteBackupDirectory == null) {
                        // img: "RecycleBin" 文件夹中没有名称为 "${note.title}_${note.noteId}" 的笔记备份文件夹，可以创建笔记备份文件夹
                        // act-create: 在 "RecycleBin" 文件夹中新建一个笔记文件夹 "noteBackupDirectoryName"
                        val driveFile = backup.createNotesBackupDirectory(
                            noteBackupDirectoryName,
                            noteBackupDirectoryDes,
                            noteTrashDirectory.id,
                            currentIndex,
                            totalIndex,
                            progressResult
                        )
                        // 下一个步骤，回调操作结果
                        createCallback.invoke(driveFile, currentIndex, totalIndex)
                    } else {
                        // A description is overwritten only when it is empty, null or exactly
                        // "Note Backup Directory". Any other description is kept, and then no
                        // Drive call is made at all.
                        if (noteBackupDirectory.description.isNullOrEmpty() || noteBackupDirectory.description == "Note Backup Directory") {
                            // img: "RecycleBin" 文件夹中存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹
                            // 修改已有文件夹的描述信息
                            noteBackupDirectory = backup.cloudDriveManager.updateFile(
                                backup.application,
                                noteBackupDirectory.id,
                                "id, name, mimeType, parents, description, trashed",
                                description = noteBackupDirectoryDes,
                                onError = { message ->
                                    throw CancellationException(message)
                                }
                            ) ?: throw CancellationException("updateFile Error!")
                        }
                        // The folder already sits in RecycleBin under the right name, so it is not
                        // moved. updateCallback receives either the result of updateFile or the
                        // listing entry unchanged.
                        if (!backup.isCancelBackupNote) {
                            // The message reports that the folder already exists, using its
                            // current name.
                            progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des), noteBackupDirectory!!.name), currentIndex, totalIndex)
                        }
                        // 下一个步骤，回调操作结果
                        updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
                    }
                } else {
                    // Title-change branch: a single updateFile call sets the new name, adds
                    // RecycleBin as a parent and removes the folder's first listed parent. The
                    // folder therefore leaves Notes in the same request in which it is renamed.
                    if (!backup.isCancelBackupNote) {
                        // The title-change notice is sent before the Drive call, so it appears
                        // even if the rename then fails.
                        progressResult?.invoke(backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_note_title_change_des), currentIndex, totalIndex)
                    }
                    // img: "Notes" 文件夹中存在名称以 "_${id}" 结尾的笔记备份文件夹
                    // 该笔记的标题已被修改
                    // act-update: 把已有文件夹重命名为 "noteBackupDirectoryName"
                    // act-move: 再移动到 "RecycleBin" 文件夹中
                    noteBackupDirectory = backup.cloudDriveManager.updateFile(
                        backup.application,
                        originalNoteBackupDirectory.id,
                        "id, name, mimeType, parents, description, trashed",
                        noteBackupDirectoryName,
                        description = if (originalNoteBackupDirectory.description.isNullOrEmpty() || originalNoteBackupDirectory.description == "Note Backup Directory") {
                            // The same description rule applies here. When the folder carries any
                            // other description, null is passed in place of a new one.
                            noteBackupDirectoryDes
                        } else null,
                        addParents = noteTrashDirectory.id,
                        removeParents = originalNoteBackupDirectory.parents?.firstOrNull(),
                        onError = {
                            throw CancellationException(it)
                        }
                    ) ?: throw CancellationException("重命名笔记文件夹 $noteBackupDirectoryName 失败！文件夹位置变更失败！")
                    // Two messages follow a successful rename-and-move, first the rename and then
                    // the new location. Both are skipped together on cancel.
                    if (!backup.isCancelBackupNote) {
                        // The format string takes two arguments: the folder's original name
                        // and the target name.
                        progressResult?.invoke(
                            String.format(
                                backup.application.getString(R.string.fenvaro_note_cloud_backup_folder_rename_success_des),
                                originalNoteBackupDirectory.name,
                                noteBackupDirectoryName
                            ), currentIndex, totalIndex
                        )
                        // This second message reports the location change, using the updated
                        // folder's name.
                        progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_folder_location_update), noteBackupDirectory.name), currentIndex, totalIndex)
                    }
                    // 下一个步骤，回调操作结果
                    updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
                }
            } else {
                // img: "Notes" 文件夹中存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹
                // act-move: 移动到 "RecycleBin" 文件夹中
                noteBackupDirectory = backup.cloudDriveManager.updateFile(
                    backup.application,
                    noteBackupDirectory.id,
                    "id, name, mimeType, parents, description, trashed",
                    description = if (noteBackupDirectory.description.isNullOrEmpty() || noteBackupDirectory.description == "Note Backup Directory") {
                        noteBackupDirectoryDes
                    } else null,
                    addParents = noteTrashDirectory.id,
                    removeParents = noteBackupDirectory.parents?.firstOrNull()
                ) ?: throw CancellationException("$noteBackupDirectoryName 文件夹位置变更失败！")
                // This branch handles a folder found in Notes under the exact name. Only its
                // description and parent change, and updateCallback then receives the moved
                // folder.
                if (!backup.isCancelBackupNote) {
                    // The message names the folder that moved to RecycleBin.
                    progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_folder_location_update), noteBackupDirectory.name), currentIndex, totalIndex)
                }
                // 下一个步骤，回调操作结果
                updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
            }
        } else {
            // 本地待备份的笔记是正常的笔记
            var noteBackupDirectory = noteTrashDirectoryFiles.find { file ->
                // 从回收站查找名称为 noteBackupDirectoryName 的文件夹
                GoogleDriveUtils.fileIsDirectory(file) && file.name == noteBackupDirectoryName
            }
            // For a normal note the search mirrors the trashed case with the two folders swapped.
            // It checks for the exact name in RecycleBin, then the id suffix in RecycleBin, then
            // the exact name in Notes, and otherwise creates a folder under Notes. A folder left
            // in RecycleBin from an earlier trashed state is thus brought back instead of
            // duplicated.
            if (noteBackupDirectory == null) {
                // "RecycleBin" 文件夹中不存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹，可以进入下一步进行判断
                // 即判断 "RecycleBin" 文件夹中是否存在以备份笔记id为结尾的文件夹
                val originalNoteBackupDirectory = noteTrashDirectoryFiles.find { file ->
                    // 从回收站查找名称以 id 为结尾的文件夹
                    GoogleDriveUtils.fileIsDirectory(file) && file.name.endsWith("_${note.noteId}")
                }
                // This is the same title-change case as for trashed notes, but the renamed folder
                // moves from RecycleBin back to Notes.
                if (originalNoteBackupDirectory == null) {
                    // "RecycleBin" 文件夹中没有以笔记id结尾的文件夹，可以进入下一步进行判断
                    // 即判断 "Notes" 文件夹中是否存在名称为 "noteBackupDirectoryName" 的文件夹
                    noteBackupDirectory = notesDirectoryFiles.find { file ->
                        GoogleDriveUtils.fileIsDirectory(file) && file.name == noteBackupDirectoryName
                    }
                    // No folder matched in either place, so a new one is created under
                    // notesDirectory.id and passed to createCallback.
                    if (noteBackupDirectory == null) {
                        // img: "Notes" 文件夹中没有名称为 "${note.title}_${note.noteId}" 的笔记备份文件夹，可以创建笔记备份文件夹
                        // act-create: 新建一个笔记文件夹 "noteBackupDirectoryName"
                        val driveFile = backup.createNotesBackupDirectory(
                            noteBackupDirectoryName,
                            noteBackupDirectoryDes,
                            notesDirectory.id,
                            currentIndex,
                            totalIndex,
                            progressResult
                        )
                        // 下一个步骤，回调操作结果
                        createCallback.invoke(driveFile, currentIndex, totalIndex)
                    } else {
                        // Only an empty or "Note Backup Directory" description is replaced, and
                        // otherwise the folder is used untouched.
                        if (noteBackupDirectory.description.isNullOrEmpty() || noteBackupDirectory.description == "Note Backup Directory") {
                            // img: "Notes" 文件夹中存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹
                            // 修改已有文件夹的描述信息
                            noteBackupDirectory = backup.cloudDriveManager.updateFile(
                                backup.application,
                                noteBackupDirectory.id,
                                "id, name, mimeType, parents, description, trashed",
                                description = noteBackupDirectoryDes,
                                onError = { message ->
                                    throw CancellationException(message)
                                }
                            ) ?: throw CancellationException("updateFile Error!")
                        }
                        // The folder is already in Notes with the right name, so no move is
                        // needed.
                        if (!backup.isCancelBackupNote) {
                            // The message reports the existing folder by its current name.
                            progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des), noteBackupDirectory!!.name), currentIndex, totalIndex)
                        }
                        // 下一个步骤，回调操作结果
                        updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
                    }
                } else {
                    // The title-change notice is sent before the rename-and-move request is made.
                    if (!backup.isCancelBackupNote) {
                        // This message carries only the note's index and the total, with no folder
                        // name.
                        progressResult?.invoke(backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_note_title_change_des), currentIndex, totalIndex)
                    }
                    // img: "RecycleBin" 文件夹中存在名称以 "_${id}" 结尾的笔记备份文件夹
                    // 该笔记的标题已被修改
                    // act-update: 把回收站中已有文件夹重命名为 "noteBackupDirectoryName"
                    // act-move: 再移动到 "Notes" 文件夹中
                    noteBackupDirectory = backup.cloudDriveManager.updateFile(
                        backup.application,
                        originalNoteBackupDirectory.id,
                        "id, name, mimeType, parents, description, trashed",
                        noteBackupDirectoryName,
                        description = if (originalNoteBackupDirectory.description.isNullOrEmpty() || originalNoteBackupDirectory.description == "Note Backup Directory") {
                            // A null description is passed when the folder already has any other
                            // description.
                            noteBackupDirectoryDes
                        } else null,
                        addParents = notesDirectory.id,
                        removeParents = originalNoteBackupDirectory.parents?.firstOrNull(),
                        onError = {
                            throw CancellationException(it)
                        }
                    ) ?: throw CancellationException("重命名笔记文件夹 $noteBackupDirectoryName 失败！文件夹位置变更失败！")
                    // As in the trashed branch, the rename message and the location message are
                    // sent together or not at all.
                    if (!backup.isCancelBackupNote) {
                        // The message uses the folder's original name and the target name as its
                        // two format arguments.
                        progressResult?.invoke(
                            String.format(
                                backup.application.getString(R.string.fenvaro_note_cloud_backup_folder_rename_success_des),
                                originalNoteBackupDirectory.name,
                                noteBackupDirectoryName
                            ), currentIndex, totalIndex
                        )
                        // This reports that the folder now sits in Notes.
                        progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_folder_location_update), noteBackupDirectory.name), currentIndex, totalIndex)
                    }
                    // 下一个步骤，回调操作结果
                    updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
                }
            } else {
                // img: "RecycleBin" 文件夹中存在名称为 "noteBackupDirectoryName" 的笔记备份文件夹
                // act-move: 移动到 "Notes" 文件夹中
                noteBackupDirectory = backup.cloudDriveManager.updateFile(
                    backup.application,
                    noteBackupDirectory.id,
                    "id, name, mimeType, parents, description, trashed",
                    description = if (noteBackupDirectory.description.isNullOrEmpty() || noteBackupDirectory.description == "Note Backup Directory") {
                        // The description rule matches the other branches. A non-empty custom
                        // description is never replaced.
                        noteBackupDirectoryDes
                    } else null,
                    addParents = notesDirectory.id,
                    removeParents = noteTrashDirectory.id
                ) ?: throw CancellationException("$noteBackupDirectoryName 文件夹位置变更失败！")
                // Here removeParents is noteTrashDirectory.id itself rather than the folder's
                // first listed parent, since the folder was found in that listing.
                if (!backup.isCancelBackupNote) {
                    // After this message the moved folder goes to updateCallback, which ends this
                    // method's single callback for the note.
                    progressResult?.invoke(String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_folder_location_update), noteBackupDirectory.name), currentIndex, totalIndex)
                }
                // 下一个步骤，回调操作结果
                updateCallback.invoke(noteBackupDirectory, currentIndex, totalIndex)
            }
        }
    }

}
