/*
 * Runs batch actions on the notes picked in a multiple-choice screen: moving them to a category,
 * cancelling reminders, archiving, trashing, deleting and merging. selectedNotes is the shared
 * working set, so the caller must fill it before calling any of these actions. pageType must also
 * be set before deleteNotesTrash, because it decides between permanent deletion and moving notes
 * to trash. Each action checks for an empty selection, then starts a viewModelScope coroutine that
 * writes rows through DatabaseManager DAOs. After the loop it posts EventBus events so other lists
 * reload. mergeNotes also rewrites note files on disk and combines doodle data through a temporary
 * doodle id before creating a new note row.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note.editor.data.enums.RichEditorType
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import com.fenvaro.note2.detail.update.NoteUpdate
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note_page_component.bus.UpdateMultipleNote
import com.fenvaro.note_page_component.bus.UpdateNoteState
import com.fenvaro.note_page_component.helper.MultipleChoiceNoteHelper
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MultipleChoiceNoteViewModel : BaseViewModel() {

    /**
     * Every batch method iterates this list inside a launched coroutine, so it should stay
     * unchanged until that job has finished its loop.
     */
    val selectedNotes: MutableList<Note> = ArrayList()

    /**
     * Compared with Constants.MULTIPLE_PAGE_TRASHED_TYPE in deleteNotesTrash; the empty default
     * sends delete to the trash path.
     */
    var pageType = ""

    fun loadAllCategories() {
        // The body is a closure object run on the IO dispatcher, so this call returns before any
        // loading happens.
        viewModelScope.launch(Dispatchers.IO, block = MultipleChoiceNoteViewModelLoadAllCategoriesClosure())
    }

    fun addCategoryData(data: Category) {
        viewModelScope.launch(Dispatchers.IO, block = MultipleChoiceNoteViewModelAddCategoryDataClosure(data))
    }


    /**
     * A null category writes id 0 to each selected note, otherwise category.id; both events are
     * posted once, after every row is written.
     */
    fun updateNotesCategory(category: Category?) {
        if (selectedNotes.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            //仅仅移除分类，则遍历移除
            selectedNotes.forEach { note ->
                if (category == null) {
                    DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(
                        note.noteId,
                        0
                    )
                } else {
                    DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(
                        note.noteId,
                        category.id
                    )
                }
            }
            EventBus.getDefault().post(UpdateNotesEvent())
            //更新状态
            EventBus.getDefault().post(
                UpdateNoteState(
                    1,
                    1
                )
            )
        }
    }

    /**
     * For each note it rebuilds a broadcast PendingIntent to AlarmReceiver with request code
     * noteId.toInt(). It cancels that alarm, clears the remind time to 0 and drops the note from
     * the helper's noteList.
     */
    fun cancelRemind(activity: Activity) {
        if (selectedNotes.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // 创建和之前相同的 Intent
                val intent = Intent(activity, AlarmReceiver::class.java)
                // 创建和之前创建的 PendingIntent 对象相同
                val pendingIntent = PendingIntent.getBroadcast(
                    activity, note.noteId.toInt(),
                    intent, PendingIntent.FLAG_IMMUTABLE
                )
                // 取消提醒
                alarmManager.cancel(pendingIntent)
                // Besides removing the alarm, this also invalidates the PendingIntent token
                // itself.
                pendingIntent.cancel()
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(
                    note.noteId,
                    0
                )
                //------------------------- 从noteList中移除 -------------------------
                if (!MultipleChoiceNoteHelper.noteList.isNullOrEmpty()) {
                    (MultipleChoiceNoteHelper.noteList as MutableList<Note>).remove(note)
                }
            }
            // Posted once after all notes are processed, not per note.
            EventBus.getDefault().post(UpdateMultipleNote())
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * Writes the same archive flag to every selected note, then posts UpdateNoteState with code 2
     * when archiving and 6 when unarchiving.
     */
    fun updateNotesArchive(isArchive: Boolean) {
        if (selectedNotes.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                DatabaseManager.getInstance().noteDao.updateNoteArchive(
                    note.noteId,
                    isArchive
                )
            }
            EventBus.getDefault().post(UpdateNotesEvent())
            //更新 Note List 移除或者添加
            EventBus.getDefault().post(
                UpdateNoteState(
                    if (isArchive) 2 else 6,
                    1
                )
            )
        }
    }

    /**
     * 如果是回收站页，点击删除按钮，需要批量删除笔记数据，并通知回收站 & 其他的List刷新
     */
    fun deleteNotesTrash() {
        if (selectedNotes.isEmpty()) return
        // Only on the trashed page are notes permanently removed; elsewhere delete means setting
        // the trash flag through updateNotesTrash(true).
        if (pageType == Constants.MULTIPLE_PAGE_TRASHED_TYPE) {
            viewModelScope.launch {
                // Per note, attachment files are deleted first because their paths come from the
                // attachment rows deleted next, then the note row, then its doodle data.
                selectedNotes.forEach { note ->
                    DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
                        .forEach {
                            FileUtils.deleteFile(it.path)
                        }
                    DatabaseManager.getInstance().attachmentDao.deleteByNoteId(note.noteId)
                    DatabaseManager.getInstance().noteDao.delete(
                        NoteEntity(note)
                    )
                    DoodleHelper.deleteDoodleId(note.noteId)
                }
                //更新 回收站 列表
                EventBus.getDefault()
                    .post(UpdateNoteState(4, 1))
                //更新 Note List
                EventBus.getDefault().post(UpdateNotesEvent())
                //回收站数据 - 删除结束
                CoroutineScope(Dispatchers.Main).launch(block = MultipleChoiceNoteViewModelDeleteNotesTrashNotifyWidgetsClosure())
            }
        } else {
            //数据没有被删除，则放入回收站
            updateNotesTrash(true)
        }
    }

    /**
     * Sets the trash flag on every selected note; the posted state code is 5 when trashing and 7
     * when restoring.
     */
    fun updateNotesTrash(isTrash: Boolean) {
        if (selectedNotes.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                DatabaseManager.getInstance().noteDao.updateNoteTrash(
                    note.noteId,
                    isTrash
                )
            }
            //更新 回收站 列表
            EventBus.getDefault()
                .post(
                    UpdateNoteState(
                        if (isTrash) 5 else 7,
                        1
                    )
                )
            //更新 Note List
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * Creates one new note from all selected notes in selection order; when isDelete is true the
     * source note rows are removed afterwards.
     */
    fun mergeNotes(richEditorLayout: NoteRichEditorLayout, isDelete: Boolean) {
        //为空，不合并
        if (selectedNotes.size == 0) return
        viewModelScope.launch(Dispatchers.IO) {

            // First pass: a saved file containing both "richTextEntity" and
            // "inlineStyleEntityList" is converted by NoteUpdate.v1To2 and written back as JSON,
            // so the second pass can parse every file as a RichEditorBean list. Notes without a
            // file are skipped.
            selectedNotes.forEach { notes ->
                val savePath: String = NoteConfig.getNoteSavePath(notes.noteId)
                val file = File(savePath)
                if (!FileUtils.isFileExist(file.absolutePath)){
                    return@forEach
                }
                // A read failure yields an empty string, which fails the format check, so that
                // file is left as it was.
                val content = try {
                    file.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                if (content.contains("richTextEntity")
                    && content.contains("inlineStyleEntityList")
                ) {
                    val richEditorBeans = NoteUpdate.v1To2(content)
                    try {
                        val json = Gson().toJson(
                            richEditorBeans
                        )
                        file.writeText(json)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }

            // Collects the merged rich-editor content that is finally written to the new note's
            // file.
            val richEditorBeans: MutableList<RichEditorBean> = ArrayList()

            // Joins each note's plain content field directly, with no separator.
            var allContent = ""
            // 读取回调中记录的图片数量
            val imgCount = AtomicReference<Int?>(0)
            //先清空临时合并笔记 4628 的 doodle
            DoodleHelper.deleteDoodleId(4628L)
            // Example with notes A, B, C: at i=0 the list becomes A plus a separator with B's
            // title. At i=1 it replays that list, merges B's doodle with the imgCount offset, then
            // adds B and a separator with C's title. At i=2 it replays all of that, merges C's
            // doodle, then adds C with no trailing separator.
            selectedNotes.forEachIndexed { i, it ->
                allContent += it.content
                val savePath = NoteConfig.getNoteSavePath(it.noteId)
                val file = File(savePath)
                if (FileUtils.isFileExist(file.absolutePath)) {
                    val content = try {
                        file.readText()
                    } catch (e: Exception) { e.printStackTrace(); "" }
                    val richEditorBeanList: MutableList<RichEditorBean> =
                        Gson().fromJson(content, MultipleChoiceNoteViewModelMergeNotesRichEditorBeanListToken().type)
                    // The first note's doodle is merged into the temporary id with no offset
                    // argument.
                    if (i == 0) {
                        //第一个
                        richEditorBeans.addAll(richEditorBeanList)
                        richEditorBeans.add(
                            RichEditorBean(
                                RichEditorType.RICH_TEXT.name,
                                RichTextBean(
                                    "\n-------------------------\n" + selectedNotes[1].title + "\n"
                                )
                            )
                        )
                        val json: String = Gson().toJson(richEditorBeans)
                        // The layout reads the JSON built so far, with a closure that holds
                        // imgCount and the layout.
                        richEditorLayout.richEditorLayout.read(
                            json,
                            MultipleChoiceNoteViewModelMergeNotesRecordFirstHeightClosure(imgCount, richEditorLayout)
                        )
                        //处理笔记 doodle
                        DoodleHelper.merger(
                            4628L,
                            it.noteId
                        )

                    } else if (i <= selectedNotes.size - 1) {
                        // Replays only the content before this note, so the offset passed below
                        // reflects preceding notes.
                        val json: String = Gson().toJson(richEditorBeans)
                        richEditorLayout.richEditorLayout.read(
                            json,
                            MultipleChoiceNoteViewModelMergeNotesRecordNextHeightClosure(imgCount, richEditorLayout)
                        )
                        //处理笔记 doodle
                        DoodleHelper.merger(
                            4628L,
                            it.noteId,
                            imgCount.get() ?: 0
                        )
                        // This note's beans are added after its doodle offset is taken.
                        richEditorBeans.addAll(richEditorBeanList)
                        // No separator follows the last note.
                        if (i != selectedNotes.size - 1) {
                            richEditorBeans.add(
                                RichEditorBean(
                                    RichEditorType.RICH_TEXT.name,
                                    RichTextBean(
                                        "\n-------------------------\n" + selectedNotes[i + 1].title + "\n"
                                    )
                                )
                            )
                        }
                    }
                }
            }
            // One timestamp fills the note's three time arguments and is also the id the temporary
            // doodle is merged into.
            val currentTimeMillis = System.currentTimeMillis()
            // Title and all colour fields are copied from the first selected note.
            val mergeNote = Note(
                currentTimeMillis,
                currentTimeMillis,
                currentTimeMillis,
                content = allContent,
                title = selectedNotes[0].title,
                colorItemId = selectedNotes[0].colorItemId,
                colorItem = selectedNotes[0].colorItem,
                colorTableId = selectedNotes[0].colorTableId,
                colorItemSource = selectedNotes[0].colorItemSource
            )
            //处理笔记 doodle
            DoodleHelper.merger(currentTimeMillis, 4628L)
            // The temporary doodle id is cleared after its contents move to the new note, matching
            // the clear before the loop.
            DoodleHelper.deleteDoodleId(4628L)
            //--------------------- 写入文件 ---------------------
            //设置存储路径
            val savePath = NoteConfig.getNoteSavePath(mergeNote.noteId)
            // Creates the parent directory of the save path if it does not exist yet.
            val mFile = File(FileUtils.getDirPath(savePath))
            if (!FileUtils.isFileExist(mFile.absolutePath)){
                mFile.mkdirs()
            }
            val localFile = File(savePath)
            //操作文件
            val json = Gson().toJson(richEditorBeans)
            // A write failure is only logged; the note row is still inserted below.
            try {
                localFile.writeText(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //--------------------- 更新数据 ---------------------
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(mergeNote))
            // Each source row is deleted; widgets are refreshed once for every source note that
            // has a non-zero widget id.
            if (isDelete) {
                selectedNotes.forEach { source ->
                    val widgetNote =
                        DatabaseManager.getInstance().widgetNote.getWidgetNoteByNoteId(source.noteId)
                    if (null != widgetNote && widgetNote.widgetId.toInt() != 0) {
                        AppWidgetUtils.notifyAppWidgets()
                    }
                    DatabaseManager.getInstance().noteDao.delete(NoteEntity(source))
                }
            }
            //--------------------- 更新页面 ---------------------
            EventBus.getDefault()
                .post(UpdateNoteState(3, 1, mergeNote))
            //更新 Note List
            //更新页面notes数据
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }
}
