/*
 * Loads the notes that fall on one calendar day and fills in each note's attachments, category,
 * labels, color, reminder state and cloud-backup status before posting them. The day runs from the
 * supplied Calendar, set to midnight in place, up to the following midnight. The user's sort
 * setting chooses which query fetches the notes. The enriched list is reordered and sent on the
 * default EventBus with the caller's position attached.
 */
package com.fenvaro.note2.ui.activity.calendar

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintDataType
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

/**
 * Holds the day to load and the view model whose application gives access to the backup
 * repository. It also holds a position that is passed unchanged into the posted event. The
 * supplied Calendar is changed by load.
 */
internal class CalendarNoteLoader(
    private val calendar: Calendar,
    private val model: CalendarViewModel,
    private val position: Int
) {
    suspend fun load() {
        // Hour, minute, second and millisecond are all reset. For example,
        // 14:30:05.250 becomes 00:00:00.000, so todayTime is exactly midnight.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val todayTime = calendar.timeInMillis
        val tomorrow = Calendar.getInstance()
        tomorrow.timeInMillis = todayTime
        tomorrow[Calendar.HOUR_OF_DAY] = 0
        tomorrow[Calendar.MINUTE] = 0
        tomorrow[Calendar.SECOND] = 0
        // Adding a calendar day rather than a fixed 86,400,000 ms keeps the upper bound at the
        // next midnight even when the day is 23 or 25 hours long.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrowTime = tomorrow.timeInMillis
        "todayTime -> $todayTime, tomorrowTime -> $tomorrowTime"
        // Any sort value other than creation, title or alarm falls back to ordering by last update
        // time.
        val notes: List<Note> = when (NoteHelper.getNoteSortType()) {
            "creation" -> DatabaseManager.getInstance()
                .getNoteDao().getNotesByDayTimeSortCreateTime(todayTime, tomorrowTime)

            "title" -> DatabaseManager.getInstance()
                .getNoteDao().getNotesByDayTimeSortTitle(todayTime, tomorrowTime)

            "alarm" -> DatabaseManager.getInstance()
                .getNoteDao().getNotesByDayTimeSortRemindTime(todayTime, tomorrowTime)

            else -> DatabaseManager.getInstance()
                .getNoteDao().getNotesByDayTimeSortLastUpdateTime(todayTime, tomorrowTime)
        }
        for (note in notes) {
            val childAttachments = DatabaseManager.getInstance()
                .getAttachmentDao().getAttachmentsByNoteId(note.noteId)
            // Each attachment row is copied field by field into a NoteAttachment bean, and a note
            // with no rows gets an empty list.
            note.attachments = (childAttachments.map {
                NoteAttachment(
                    it.id,
                    it.noteId,
                    it.uriPath,
                    it.path,
                    it.name,
                    it.mineType,
                    it.fileSize,
                    it.mediaDuration
                )
            } as MutableList<NoteAttachment>)
            // A category id of 0 or below skips the lookup, and a missing row leaves the note's
            // category unchanged.
            if (note.categoryId > 0) {
                val entity = DatabaseManager.getInstance()
                    .getCategoryDao().getCategoryById(note.categoryId)
                if (entity != null) {
                    val categoryBean = Category(
                        entity.id,
                        entity.name,
                        entity.description,
                        entity.updateTime,
                        entity.navigationVisible
                    )
                    note.category = categoryBean
                }
            }

            val labelNotesList = DatabaseManager.getInstance()
                .getLabelNotesDao().getNoteLabels(note.noteId)
            // The label list is replaced with an empty one first, so labels from earlier loads
            // never linger and ids with no label row are skipped.
            note.labels = ArrayList()
            for (labelNotes in labelNotesList) {
                val entity = DatabaseManager.getInstance().getLabelDao()
                    .getLabelById(labelNotes.labelId)
                if (entity != null) {
                    note.labels?.add(Label(entity))
                }
            }

            // A color item id of 0 means no color, so neither the item nor its source is fetched.
            if (note.colorItemId != 0L) {
                note.colorItem = (
                    DatabaseManager.getInstance().getColorItemDao()
                        .getColorItemByItemId(note.colorItemId)
                )
                note.colorItemSource = (DatabaseManager.getInstance().getColorItemSource()
                    .getColorItemSourceByColorItemId(note.colorItemId))
            }

            // A reminder already in the past is cleared both on the bean and in the database. For
            // example, an alert time of 1000 with the current time at 2000 becomes 0.
            if (note.alertTime != 0L && note.alertTime < System.currentTimeMillis()) {
                note.alertTime = 0
                DatabaseManager.getInstance().getNoteDao()
                    .updateRemindTimeByNoteId(note.noteId, 0)
            }
            //云备份数据
            if (BackupRepository.getInstance(model.application).autoCloudBackup) {
                // The backup flags are set only while auto cloud backup is on; otherwise the notes
                // keep whatever values they already had.
                note.noteCloudBackupTaskExist = (
                    BackupRepository.getInstance(model.application).isNoteCloudBackupTaskExist(
                        note.noteId
                    )
                )

                note.noteCloudBackupWaitTaskExist = (
                    BackupRepository.getInstance(model.application)
                        .isNoteCloudBackupWaitTaskExist(note.noteId)
                )


                val successEntity =
                    NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao
                        .getByNoteId(note.noteId)
                // A success record is consumed: once the note is marked successful the record is
                // deleted, so success shows on a single load only. A failure record gives false,
                // and neither record gives null.
                if (successEntity != null) {
                    note.noteCloudBackupSuccess = true
                    BackupRepository.getInstance(model.application)
                        .deleteCloudBackupSuccessEntity(note.noteId)
                } else {

                    val failureEntity =
                        NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao
                            .getByNoteId(note.noteId)
                    if (failureEntity != null) {
                        note.noteCloudBackupSuccess = false
                    } else {
                        note.noteCloudBackupSuccess = null
                    }
                }

            }
        }

        // The reordered list is what gets posted, tagged with the CALENDAR hint type and the
        // position given to the constructor.
        val orderNotes = NoteHelper.repeatOrderNotes(notes)
        EventBus.getDefault()
            .post(NotesLoadedEvent(HintDataType.CALENDAR, orderNotes, position))
    }
}
