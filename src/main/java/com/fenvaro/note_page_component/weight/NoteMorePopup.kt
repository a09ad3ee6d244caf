/*
 * Shows an attached pop-up menu of actions for one note (pin, lock, category, reminder removal,
 * share, home-screen widget, trash) and carries out the chosen action. The full constructor
 * supplies the note, a popup type and a list position. onCreate binds the rows and sets their
 * labels and icons from the note's current flags. Every row click dismisses the popup, and for a
 * locked note the action is first handed as a callback to openLockActivity, which launches the
 * lock screen through the shared result launcher. Most database writes run on IO coroutines and
 * then post NoteMorePopupEvent and/or UpdateNotesEvent on the default EventBus.
 */
package com.fenvaro.note_page_component.weight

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
import com.fenvaro.note.dialog.extension.show
import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.R as DetailR
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.strings4note2.R as StringR
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.core.AttachPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import androidx.activity.result.ActivityResult

class NoteMorePopup : AttachPopupView {
    private var pinLayout: LinearLayoutCompat? = null
    private var pinTv: AppCompatTextView? = null
    private var lockLayout: LinearLayoutCompat? = null
    private var lockIv: AppCompatImageView? = null
    private var lockTv: AppCompatTextView? = null
    private var categoryLayout: LinearLayoutCompat? = null
    private var remindLayout: LinearLayoutCompat? = null
    private var shareLayout: LinearLayoutCompat? = null
    private var widgetLayout: LinearLayoutCompat? = null
    private var trashLayout: LinearLayoutCompat? = null
    private var trashIv: AppCompatImageView? = null
    private var trashTv: AppCompatTextView? = null
    /**
     * Caller-supplied list kind, echoed in every posted event as an Int and as a string;
     * cancelRemind also branches on it.
     */
    private var popupType: Int = 0
    private var note: Note? = null
    /**
     * List position echoed back in NoteMorePopupEvent next to the note id.
     */
    private var position: Int = 0
    /**
     * Launcher shared by both lock-screen flows; while it is null, openLockActivity and the
     * encrypt path launch nothing.
     */
    private var registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>? = null

    /**
     * With this constructor note stays null, so onCreate sets no labels and every row click only
     * dismisses the popup.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        popupType: Int,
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
        return R.layout.popup_note_more
    }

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
        // Labels are read once here, so a flag changed after creation is not shown until a new
        // popup is built.
        note?.apply {
            // An alertTime above 0 means a reminder exists; at 0 the row is hidden, so
            // showRemoveRemindDialog is reachable only for notes with a reminder.
            remindLayout?.visibility = if (alertTime > 0) View.VISIBLE else View.GONE
            if (isTop) {
                pinTv?.text = toResString(StringR.string.edit_space_unpin_title)
            } else {
                pinTv?.text = toResString(StringR.string.edit_space_pin_title)
            }

            if (isLocked) {
                lockIv?.setImageDrawable(
                    SkinResourcesManager.getDrawable(
                        context,
                        DetailR.drawable.ic_detail_more_unlock
                    )
                )
                lockTv?.text = toResString(StringR.string.decode)
            } else {
                lockIv?.setImageDrawable(
                    SkinResourcesManager.getDrawable(
                        context,
                        DetailR.drawable.ic_detail_more_lock
                    )
                )
                lockTv?.text = toResString(StringR.string.fenvaro_note_encrypt)
            }

            if (isTrash) {
                trashTv?.text = toResString(StringR.string.fenvaro_delete)
            } else {
                trashTv?.text = toResString(StringR.string.move_recycling)
            }
        }

        // dismiss runs right after the action is started, so it does not wait for the lock screen
        // or the IO coroutine to finish.
        pinLayout?.setOnClickListener {
            note?.let {
                if (it.isLocked) {
                    openLockActivity(NoteMorePopupOnCreateTogglePinClosure(this, it))
                } else {
                    updateNoteTop(!it.isTop)
                }
            }
            dismiss()
        }
        lockLayout?.setOnClickListener {
            note?.apply {
                // A locked note goes through the lock screen with an unlock closure instead of
                // being changed here.
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateUnlockClosure(this@NoteMorePopup))
                } else {
                    // With an existing lock, the note is locked directly; without one,
                    // LockActivity is launched with the encrypt action and the result is handled
                    // by the closure.
                    if (LockHelper.hasLock()) {
                        // Unlike the other writes, this call runs on the click thread, not on an
                        // IO coroutine.
                        updateNoteLocked(true)
                        Toast.makeText(
                            context,
                            toResString(StringR.string.encryption_success), Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val intent = Intent(context, LockActivity::class.java)
                        intent.action = "LOCK_STATE_ENCRYPT"
                        registerActivityForResult?.launch(
                            intent,
                            NoteMorePopupOnCreateLockOnResultClosure(this@NoteMorePopup)
                        )
                    }

                }
            }
            dismiss()
        }
        categoryLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateShowCategoryClosure(this@NoteMorePopup))
                } else {
                    showCategoryDialog()
                }
            }
            dismiss()
        }
        remindLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateRemoveRemindClosure(this@NoteMorePopup))
                } else {
                    showRemoveRemindDialog()
                }
            }
            dismiss()
        }
        shareLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateShareClosure(this@NoteMorePopup))
                } else {
                    shareNote()
                }
            }
            dismiss()
        }
        widgetLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateAddWidgetClosure(this@NoteMorePopup))
                } else {
                    addWidget()
                }
            }
            dismiss()
        }
        trashLayout?.setOnClickListener {
            note?.apply {
                if (isLocked) {
                    openLockActivity(NoteMorePopupOnCreateTrashClosure(this@NoteMorePopup))
                } else {
                    deleteNoteTrash()
                }
            }
            dismiss()
        }
    }

    /**
     * Launches LockActivity with the decode action and a title string, passing the callback
     * wrapped as the result handler, so the requested action runs from the activity result, never
     * from this method.
     */
    fun openLockActivity(callback: () -> Unit) {
        val intent = Intent(context, LockActivity::class.java)
        intent.action = "LOCK_STATE_DECODE"
        intent.putExtra(
            "LOCK_PAGE_NOTE_TITLE",
            toResString(StringR.string.fenvaro_note_settings_password)
        )
        registerActivityForResult?.launch(intent, NoteMorePopupOpenLockActivityClosure(callback))
    }

    // Toggles the pinned state stored on the note itself; the argument is not consulted.
    fun updateNoteTop(isTop: Boolean) {
        // The shared note object is changed on the IO thread, then the flag and the time are
        // written in two separate DAO calls; unpinning stores topTime 0, pinning stores the
        // current epoch millis.
        CoroutineScope(Dispatchers.IO).launch {
            val noteTmp = note ?: return@launch
            if (noteTmp.isTop) {
                noteTmp.isTop = false
                noteTmp.topTime = 0
            } else {
                noteTmp.isTop = true
                noteTmp.topTime = System.currentTimeMillis()
            }
            DatabaseManager.getInstance().noteDao
                .updateNoteTop(noteTmp.noteId, noteTmp.isTop)
            DatabaseManager.getInstance().noteDao
                .updateNoteTopTime(noteTmp.noteId, noteTmp.topTime)
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * The selector opens preselected with the note's current category. Its neutral button clears
     * the category, its positive button saves the pick and closes the selector, and its add option
     * opens a nested EditTextDialog whose click and dismiss handlers are closures bound to this
     * popup.
     */
    fun showCategoryDialog() {
        val dialog = DetailCategorySelectorDialog.Builder().apply {
            leftTv = toResString(StringR.string.fenvaro_note_clear_selected)
            category = note?.category
            onAddCategoryClickListener = {
                EditTextDialog.Builder().apply {
                    title = toResString(StringR.string.fenvaro_note_add_category)
                    positiveClickListener = NoteMorePopupShowCategoryDialogAddCategoryClosure(this@NoteMorePopup)
                    onDialogDismiss = NoteMorePopupShowCategoryDialogReopenClosure(this@NoteMorePopup)
                }.build().show(context as AppCompatActivity)
            }
            onNeutralClickListener = {
                updateNoteCategory(null)
            }
            onPositiveClickListener = { selectorDialog, category ->
                updateNoteCategory(category)
                selectorDialog.dismiss()
            }
            onDialogDismiss = NoteMorePopupShowCategoryDialogNoOpClosure
        }.build()
        // The cast requires the popup's context to be an AppCompatActivity; any other context
        // throws ClassCastException here and in the other dialogs.
        dialog.show(context as AppCompatActivity)
    }

    fun showRemoveRemindDialog() {
        TextDialog.Builder().apply {
            title = toResString(StringR.string.remove_reminders_hint)
            content = toResString(StringR.string.remove_reminders)
            // The reminder is cancelled before the confirmation dialog is dismissed.
            positiveClickListener = {
                cancelRemind(activity)
                it.dismiss()
            }
        }.build().show(context as AppCompatActivity)
    }

    fun shareNote() {
        note?.apply {
            // A note without attachments is shared directly as text; with attachments,
            // NoteShareDialog is shown with an 18f corner radius.
            if (attachments.isEmpty()) {
                ShareUtils.shareNoteText(context, this)
            } else {
                val builder = NoteShareDialog.Builder()
                builder.note = this
                builder.build()
                    .setDialogRadius(18f)
                    .show(context as AppCompatActivity)
            }
        }
    }

    fun addWidget() {
        note?.apply {
            WidgetNoteThemeActivity.start2x2WidgetThemeSelector(context, noteId)
        }
    }

    /**
     * The in-memory flag is set before the DAO write so the popup's note agrees with the stored
     * row. Both events and the widget refresh follow.
     */
    fun updateNoteLocked(isLocked: Boolean) {
        note?.apply {
            this.isLocked = isLocked
            DatabaseManager.getInstance().noteDao.updateLockedByNoteId(noteId, isLocked)
            EventBus.getDefault().post(NoteMorePopupEvent(popupType, noteId, "update", position))
            EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = "$popupType"))
            AppWidgetUtils.notifyAppWidgets()
        }
    }

    fun addCategoryData(data: Category?) {
        // A null category returns before any coroutine is created; otherwise the closure runs on
        // the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch(block = NoteMorePopupAddCategoryDataClosure(data ?: return))
    }

    fun updateNoteCategory(category: Category?) {
        CoroutineScope(Dispatchers.IO).launch {
            val noteTmp = note ?: return@launch
            // Clearing stores category id 0, the same value the selector's neutral button
            // produces.
            if (category == null) {
                DatabaseManager.getInstance().noteDao
                    .updateCategoryIdByNoteId(noteTmp.noteId, 0)
            } else {
                DatabaseManager.getInstance().noteDao
                    .updateCategoryIdByNoteId(noteTmp.noteId, category.id)
            }
            EventBus.getDefault()
                .post(NoteMorePopupEvent(popupType, noteTmp.noteId, "update", position))
            EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = "$popupType"))
        }
    }

    fun cancelRemind(activity: Activity) {
        CoroutineScope(Dispatchers.IO).launch {
            note?.apply {
                // AlarmManager.cancel matches by PendingIntent, which is identified by target and
                // request code, so the AlarmReceiver intent with request code noteId.toInt() picks
                // this note's alarm; for example, noteId 42 gives request code 42. toInt keeps
                // only the low 32 bits of the Long id.
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(activity, AlarmReceiver::class.java)
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        activity,
                        noteId.toInt(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                alarmManager.cancel(pendingIntent)
                // Cancelling the PendingIntent as well as the alarm removes the system's record of
                // it, not just the scheduled delivery.
                pendingIntent.cancel()
                // A remind time of 0 is what onCreate reads as no reminder, which hides the row
                // next time.
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(noteId, 0)
                val event = NoteMorePopupEvent(
                    popupType,
                    noteId,
                    if (popupType == 3) "delete" else "update",
                    position
                )
                EventBus.getDefault().post(event)
                EventBus.getDefault().post(UpdateNotesEvent(noteMorePopupType = "$popupType"))
            }
        }
    }

    /**
     * On a note not yet in trash only the trash flag is set. On a note already in trash it is
     * removed for good: attachment files, attachment rows, any widget binding, the note row and
     * its doodle data. Both paths post a delete event.
     */
    fun deleteNoteTrash() {
        CoroutineScope(Dispatchers.IO).launch {
            val noteTmp = note ?: return@launch
            if (!noteTmp.isTrash) {
                DatabaseManager.getInstance().noteDao
                    .updateNoteTrash(noteTmp.noteId, true)
            } else {
                val attachments =
                    DatabaseManager.getInstance().attachmentDao
                        .getAttachmentsByNoteId(noteTmp.noteId)
                // Files are deleted while their attachment rows still exist, because the paths
                // come from those rows.
                attachments.forEach {
                    FileUtils.deleteFile(it.path)
                }
                DatabaseManager.getInstance().attachmentDao.deleteByNoteId(noteTmp.noteId)
                val widgetNote =
                    DatabaseManager.getInstance().widgetNote
                        .getWidgetNoteByNoteId(noteTmp.noteId)
                // A note may have no widget binding; in that case nothing is deleted from the
                // widget table.
                if (widgetNote != null) {
                    DatabaseManager.getInstance().widgetNote.deleteByWidgetId(widgetNote.widgetId)
                }
                // The row is deleted through a NoteEntity built from the in-memory note, so its
                // noteId has to match the stored row.
                DatabaseManager.getInstance().noteDao.delete(NoteEntity(noteTmp))

                DoodleHelper.deleteDoodleId(noteTmp.noteId)
                // Widget refresh runs on the Main dispatcher, apart from the IO work above.
                CoroutineScope(Dispatchers.Main).launch(block = NoteMorePopupDeleteNoteTrashNotifyWidgetsClosure())
            }
            EventBus.getDefault()
                .post(NoteMorePopupEvent(popupType, noteTmp.noteId, "delete", position))
            EventBus.getDefault()
                .post(UpdateNotesEvent(noteMorePopupType = "$popupType"))
        }
    }
}
