/*
 * A more-options popup for one note that lets the user pin, lock or unlock, categorize, remove a
 * reminder, share, add as a widget, or trash or permanently delete that note. onCreate binds the
 * rows and sets their labels from the note's current flags. Each row's click handler first passes
 * through openLockActivity when the note is locked, then runs the matching action and dismisses
 * the popup. Database writes run on Dispatchers.IO coroutines. After each write the popup posts a
 * NoteMorePopupEvent carrying popupType and position, plus an UpdateNotesEvent, so listeners can
 * refresh.
 */
package com.fenvaro.note2.weight.popup

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenvaro.note2.R.id
import com.fenvaro.note2.R.layout
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextDialog
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R.drawable
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.strings4note2.R.string
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.core.AttachPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import androidx.activity.result.ActivityResult

class NoteMorePopup : AttachPopupView {

    /**
     * The note every action works on; when it is null, labels keep their layout defaults and every
     * row click only dismisses the popup.
     */
    var note: Note? = null
    /**
     * Adapter position echoed back in each NoteMorePopupEvent so a listener can refresh or remove
     * that one item.
     */
    var position: Int = 0
    /**
     * Tag echoed in events; cancelRemind also compares it with "reminder" to choose between a
     * delete and an update event.
     */
    var popupType: String = ""
    var pinLayout: LinearLayoutCompat? = null
    var pinTv: AppCompatTextView? = null
    var lockLayout: LinearLayoutCompat? = null
    var lockIv: AppCompatImageView? = null
    var lockTv: AppCompatTextView? = null
    var categoryLayout: LinearLayoutCompat? = null
    var remindLayout: LinearLayoutCompat? = null
    var shareLayout: LinearLayoutCompat? = null
    var widgetLayout: LinearLayoutCompat? = null
    var trashLayout: LinearLayoutCompat? = null
    var trashIv: AppCompatImageView? = null
    var trashTv: AppCompatTextView? = null
    /**
     * Launcher for LockActivity; when it is null, no lock screen opens and any action gated behind
     * it never runs.
     */
    var registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>? = null

    /**
     * Leaves note null and popupType empty, so the popup shows but its actions do nothing.
     */
    constructor(context: Context) : super(context)

    /**
     * Callers that need working actions must use this form; the context must be an
     * AppCompatActivity, because the dialog helpers cast it to one.
     */
    constructor(
        context: Context,
        popupType: String,
        note: Note,
        position: Int,
        registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>
    ) : this(context) {
        this.popupType = popupType
        this.note = note
        this.position = position
        this.registerActivityForResult = registerActivityForResult
    }

    override fun getImplLayoutId(): Int {
        return layout.popup_note_more
    }

    /**
     * The views are looked up before the note-dependent labels are applied, and the listeners are
     * attached afterwards.
     */
    override fun onCreate() {
        super.onCreate()
        pinLayout = findViewById(R.id.top_layout)
        pinTv = findViewById(R.id.top_tv)
        lockLayout = findViewById(R.id.lock_layout)
        lockIv = findViewById(R.id.lock_iv)
        lockTv = findViewById(R.id.lock_tv)
        categoryLayout = findViewById(R.id.category_layout)
        remindLayout = findViewById(R.id.remind_layout)
        shareLayout = findViewById(R.id.share_layout)
        widgetLayout = findViewById(R.id.widget_layout)
        trashLayout = findViewById(R.id.trash_layout)
        trashIv = findViewById(R.id.trash_iv)
        trashTv = findViewById(R.id.trash_tv)
        // Labels show the opposite of the current state, e.g. a pinned note shows the unpin title
        // and a locked note shows the unlock icon and text.
        note?.run {
            // The reminder row is shown only when alertTime is positive, so a note with alertTime
            // 0 never offers reminder removal.
            remindLayout?.visibility = if (alertTime > 0) View.VISIBLE else View.GONE
            if (isTop) {
                pinTv?.text = string.edit_space_unpin_title.toResString()
            } else {
                pinTv?.text = string.edit_space_pin_title.toResString()
            }
            if (isLocked) {
                lockIv?.setImageDrawable(
                    SkinResourcesManager.getDrawable(
                        context,
                        drawable.ic_detail_more_unlock
                    )
                )
                lockTv?.text = string.decode.toResString()
            } else {
                lockIv?.setImageDrawable(
                    SkinResourcesManager.getDrawable(
                        context,
                        drawable.ic_detail_more_lock
                    )
                )
                lockTv?.text = string.fenvaro_note_encrypt.toResString()
            }
            if (isTrash) {
                trashTv?.text = string.fenvaro_delete.toResString()
            } else {
                trashTv?.text = string.move_recycling.toResString()
            }
        }
        // Every handler calls dismiss() right after starting its action; deferred lock callbacks
        // still run later through registerActivityForResult using this popup's fields.
        pinLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity { updateNoteTop(!isTop) }
                } else {
                    updateNoteTop(!isTop)
                }
            }
            dismiss()
        }

        // Three paths: a locked note must pass the decode screen before it is unlocked; an
        // unlocked note is locked at once if a lock is already configured; otherwise LockActivity
        // is opened in encrypt mode first.
        lockLayout?.setOnClickListener {
            note?.run {
                if (isLocked) {
                    openLockActivity {
                        updateNoteLocked(false)
                        Toast.makeText(
                            context,
                            string.decode.toResString(),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    // With no configured lock, the note is locked only after LockActivity returns
                    // RESULT_OK; any other result leaves it unlocked and shows no toast.
                    if (LockHelper.hasLock()) {
                        updateNoteLocked(true)
                        Toast.makeText(
                            context,
                            string.encryption_success.toResString(),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        val intent = Intent(context, LockActivity::class.java)
                        intent.action = "LOCK_STATE_ENCRYPT"
                        registerActivityForResult?.launch(intent) {
                            if (it.resultCode == Activity.RESULT_OK) {
                                updateNoteLocked(true)
                            }
                        }
                    }
                }
            }
            dismiss()
        }

        categoryLayout?.setOnClickListener {
            note?.run {
                if (isLocked) {
                    openLockActivity { showCategoryDialog() }
                } else {
                    showCategoryDialog()
                }
            }
            dismiss()
        }

        remindLayout?.setOnClickListener {
            note?.run {
                if (isLocked) {
                    openLockActivity { showRemoveRemindDialog() }
                } else {
                    showRemoveRemindDialog()
                }
            }
            dismiss()
        }

        shareLayout?.setOnClickListener {
            note?.run {
                if (isLocked) {
                    openLockActivity { shareNote() }
                } else {
                    shareNote()
                }
            }
            dismiss()
        }

        widgetLayout?.setOnClickListener {
            note?.run {
                if (isLocked) {
                    openLockActivity { addWidget() }
                } else {
                    addWidget()
                }
            }
            dismiss()
        }

        trashLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity { deleteNoteTrash() }
                } else {
                    deleteNoteTrash()
                }
            }
            dismiss()
        }
    }

    /**
     * Opens LockActivity in decode mode with a title extra and runs callback only when the result
     * is RESULT_OK, so a cancelled unlock drops the action silently.
     */
    fun openLockActivity(callback: () -> Unit) {
        val intent = Intent(context, LockActivity::class.java)
        intent.action = "LOCK_STATE_DECODE"
        intent.putExtra(
            "LOCK_PAGE_NOTE_TITLE",
            string.fenvaro_note_settings_password.toResString()
        )
        registerActivityForResult?.launch(intent) {
            if (it.resultCode == Activity.RESULT_OK) {
                callback()
            }
        }
    }

    /**
     * Toggles the note's own isTop flag, then writes the flag and the time in two separate DAO
     * calls on an IO coroutine.
     */
    fun updateNoteTop(isTop: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            note?.apply {
                // Pinning stores the current epoch millis as topTime; unpinning resets it to 0.
                // For example, a note with isTop false becomes isTop true with topTime set to now.
                if (this.isTop) {
                    this.isTop = false
                    this.topTime = 0
                } else {
                    this.isTop = true
                    this.topTime = System.currentTimeMillis()
                }
                DatabaseManager.getInstance().noteDao.updateNoteTop(this.noteId, this.isTop)
                DatabaseManager.getInstance().noteDao.updateNoteTopTime(this.noteId, this.topTime)
                EventBus.getDefault().post(
                    NoteMorePopupEvent(
                        type = popupType,
                        noteId = this.noteId,
                        operatorType = "update",
                        position = position
                    )
                )
                // Unlike the other updates, this event carries the noteId rather than the popup
                // type.
                EventBus.getDefault().post(UpdateNotesEvent(this.noteId))
            }
        }
    }

    /**
     * Asks for confirmation first; the reminder is cancelled only from the positive button, which
     * also closes the dialog.
     */
    fun showRemoveRemindDialog() {
        val dialogFragment = TextDialog.Builder().apply {
            title = string.remove_reminders_hint.toResString()
            content = string.remove_reminders.toResString()
            positiveClickListener = {
                cancelRemind(activity)
                it.dismiss()
            }
        }.build()
        dialogFragment.show(context as AppCompatActivity)
    }

    /**
     * Builds a category selector seeded with the note's current category; the neutral button
     * clears the category and the positive button applies the chosen one.
     */
    fun showCategoryDialog() {
        val dialogFragment = DetailCategorySelectorDialog.Builder().apply {
            leftTv = string.fenvaro_note_clear_selected.toResString()
            category = note?.category
            // Adding a category opens a text-entry dialog whose positive button stores a new
            // Category. The id and updateTime come from two separate currentTimeMillis calls, so
            // they can differ by a millisecond.
            onAddCategoryClickListener = {
                val dialogFragment1 = EditTextDialog.Builder().apply {
                    title = string.fenvaro_note_add_category.toResString()
                    positiveClickListener = { dialog, title ->
                        addCategoryData(
                            Category(
                                id = System.currentTimeMillis(),
                                name = title,
                                updateTime = System.currentTimeMillis(),
                                isNavigationVisible = true
                            )
                        )
                        dialog.dismiss()
                    }
                    // When the text-entry dialog closes, by either path, a new selector is built
                    // and shown again, so the user returns to picking a category.
                    onDialogDismiss = {
                        showCategoryDialog()
                    }
                }.build()
                dialogFragment1.show(context as AppCompatActivity)
            }
            // Clearing maps to category id 0 in updateNoteCategory.
            onNeutralClickListener = {
                updateNoteCategory(null)
            }
            onPositiveClickListener = { dialog, category ->
                updateNoteCategory(category)
                dialog.dismiss()
            }
            onDialogDismiss = {}
        }.build()
        dialogFragment.show(context as AppCompatActivity)
    }

    /**
     * A note without attachments is shared as text at once; with attachments, the share dialog
     * lets the user choose what to send.
     */
    fun shareNote() {
        note?.apply note@{
            if (this.attachments.isEmpty()) {
                ShareUtils.shareNoteText(context, this)
            } else {
                val multipleShareDialog = NoteShareDialog.Builder().apply {
                    // The note@ label is needed because inside the Builder's apply block, this
                    // refers to the builder, not the note.
                    note = this@note
                }.build()
                multipleShareDialog.show(context as AppCompatActivity)
            }
        }
    }

    /**
     * Opens the 2x2 widget theme picker for this note's id.
     */
    fun addWidget() {
        note?.apply {
            WidgetNoteThemeActivity.start2x2WidgetThemeSelector(context, this.noteId)
        }
    }

    /**
     * Sets the flag on the in-memory note and in its database row on the calling thread, then
     * posts both refresh events and asks all app widgets to update, so a widget showing this note
     * reflects the lock state.
     */
    fun updateNoteLocked(isLocked: Boolean) {
        note?.apply {
            this.isLocked = isLocked
            DatabaseManager.getInstance().noteDao.updateLockedByNoteId(this.noteId, isLocked)
            EventBus.getDefault().post(
                NoteMorePopupEvent(
                    type = popupType,
                    noteId = this.noteId,
                    operatorType = "update",
                    position = position
                )
            )
            EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = popupType))
            AppWidgetUtils.notifyAppWidgets()
        }
    }

    /**
     * Hands the insert to a separate closure on an IO coroutine; this method does not wait for it
     * to finish.
     */
    fun addCategoryData(data: Category) {
        CoroutineScope(Dispatchers.IO).launch(block = NoteMorePopupAddCategoryDataClosure(data))
    }

    /**
     * A null category stores id 0, for example after the neutral "clear selected" button;
     * otherwise the chosen category's id is stored.
     */
    fun updateNoteCategory(category: Category?) {
        CoroutineScope(Dispatchers.IO).launch {
            note?.apply {
                if (category == null) {
                    DatabaseManager.getInstance().noteDao
                        .updateCategoryIdByNoteId(this.noteId, 0)
                } else {
                    DatabaseManager.getInstance().noteDao
                        .updateCategoryIdByNoteId(this.noteId, category.id)
                }
                EventBus.getDefault().post(
                    NoteMorePopupEvent(
                        type = popupType,
                        noteId = this.noteId,
                        operatorType = "update",
                        position = position
                    )
                )
                EventBus.getDefault().post(
                    UpdateNotesEvent(noteMorePopupType = popupType)
                )
            }
        }
    }

    /**
     * Cancels the scheduled alarm, clears the reminder time in the database, then notifies
     * listeners.
     */
    fun cancelRemind(activity: Activity) {
        CoroutineScope(Dispatchers.IO).launch {
            note?.apply {
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(activity, AlarmReceiver::class.java)
                // AlarmManager.cancel only matches a PendingIntent with the same request code (the
                // note id converted to Int) and an equal AlarmReceiver intent. FLAG_IMMUTABLE is
                // required on recent Android versions.
                val intentPi = PendingIntent.getBroadcast(
                    activity,
                    noteId.toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                // The alarm is cancelled first, then the PendingIntent itself, so neither can fire
                // again.
                alarmManager.cancel(intentPi)
                intentPi.cancel()
                // A remind time of 0 hides the reminder row the next time this popup is built for
                // the note.
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(noteId, 0)
                // In the "reminder" popup type the item is reported as deleted, since the note no
                // longer has a reminder; in every other type it is reported as updated.
                EventBus.getDefault().post(
                    NoteMorePopupEvent(
                        type = popupType,
                        noteId = this.noteId,
                        operatorType = if (popupType == "reminder") "delete" else "update",
                        position = position
                    )
                )
                EventBus.getDefault().post(
                    UpdateNotesEvent(noteMorePopupType = popupType)
                )
            }
        }
    }

    /**
     * Runs on Main because it shows dialogs. A note already in the trash is offered permanent
     * deletion; any other note is offered a move to the trash. Either way the change happens only
     * from the positive button.
     */
    fun deleteNoteTrash() {
        CoroutineScope(Dispatchers.Main).launch {
            note?.apply {
                if (isTrash) {
                    TextTipDialog.Builder().build().show(
                        activity as AppCompatActivity
                    ) {
                        it.setTitleText(R.string.fenvaro_note_delete_notes.toResString())
                        // The warning text depends on the backup repository's autoCloudBackup
                        // setting, so users with automatic cloud backup get the cloud-specific
                        // description.
                        it.setContentText(
                            if (BackupRepository.getInstance(this@NoteMorePopup.activity.application).autoCloudBackup)
                                R.string.fenvaro_note_trashed_delete_note_cloud_desc.toResString()
                            else R.string.fenvaro_note_trashed_delete_note_desc.toResString()
                        )
                        it.setPositiveText(R.string.fenvaro_note_permanent_deletion.toResString())
                        it.setOnPositiveListener {
                            // Permanent deletion runs in its own closure on an IO coroutine and
                            // receives both the popup and the note.
                            CoroutineScope(Dispatchers.IO).launch(
                                block = NoteMorePopupDeleteNoteTrashDeleteForeverClosure(this@NoteMorePopup, this@apply)
                            )
                            dismiss()
                        }
                    }
                } else {
                    TextTipDialog.Builder().build().show(
                        activity as AppCompatActivity
                    ) {
                        it.setTitleText(R.string.fenvaro_note_delete_notes.toResString())
                        it.setContentText(
                            R.string.fenvaro_note_delete_notes_cloud_desc.toResString()
                        )
                        it.setOnPositiveListener {
                            // Moving to the trash uses a separate closure with the same two inputs
                            // in reverse order.
                            CoroutineScope(Dispatchers.IO).launch(
                                block = NoteMorePopupDeleteNoteTrashMoveToTrashClosure(this@apply, this@NoteMorePopup)
                            )
                            dismiss()
                        }
                    }
                }
            }
        }
    }
}
