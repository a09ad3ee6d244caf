/*
 * Runs the note editor screen: the companion functions take the activity as a parameter and act on
 * its view model, its view binding and its public fields. A menu id is dispatched to an action on
 * the current note. A picker result becomes attachment URIs. A loaded note is bound into the
 * title, time, category, alarm, label and address views. A location permission flow feeds the
 * location getter. Menu actions read `viewModel.currentNote`, so they act on whatever note the
 * view model holds at that moment.
 */
package com.fenvaro.note2.detail.ui.activity

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.fenvaro.location.LocationGetter
import com.fenvaro.location.LocationGetterListener
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.permission.DeniedPermission
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showLocationDeniedPermissionDialog
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.config.RichEditColor
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.detail.weight.dialog.OpenDetailInfoDialog
import com.fenvaro.note2.detail.weight.popup.DetailAddFilePopup
import com.fenvaro.note2.detail.weight.popup.NotesBackgroundPopup
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.emoji.core.widget.popup.EmojiPopupView
import com.fenvaro.tools.guide.GuideTipView
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Editor host that also serves as a click listener. Scroll, popup, keyboard, ad and guide state
 * sit in public mutable fields so the companion functions can read and change them from outside
 * the instance.
 */
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(), View.OnClickListener {

    companion object {
        /**
         * These two hold color resource ids, not resolved color ints, so they must go through a
         * resource lookup before use as a color.
         */
        @JvmField
        val mainColor = com.fenvaro.note2.common.R.color.main_color
        @JvmField
        val enableColor = com.fenvaro.note2.common.R.color.text_color5

        /**
         * Candidate text background colors as ints. The first entry is 0, which as an ARGB value
         * is fully transparent.
         */
        @JvmField
        val textBgColors: List<Int> = listOf(
            0,
            RichEditColor.WHITE.colorInt.toInt(),
            RichEditColor.FBF3A0.colorInt.toInt(),
            RichEditColor.BDFA97.colorInt.toInt(),
            RichEditColor.C95F0FB.colorInt.toInt(),
            RichEditColor.A0C2FB.colorInt.toInt(),
            RichEditColor.AEA0FB.colorInt.toInt(),
        )

        @JvmStatic
        fun showMenuMoreDialogLambda77(activity: NoteEditorActivity, menuId: Int) {
            when (menuId) {
                R.id.remind_layout -> {
                    // The notification permission is only requested at SDK 33 and above; on older
                    // versions the remind dialog opens directly. A denial at 33+ is silently
                    // ignored, so no dialog opens.
                    if (Build.VERSION.SDK_INT >= 33) {
                        PermissionManager.requestPermissions(
                            activity, 1001,
                            PermissionResult().apply {
                                onGranted { activity.showMenuRemindDialog() }
                                onDenied { _, _ -> }
                            },
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    } else {
                        activity.showMenuRemindDialog()
                    }
                }

                R.id.label_layout -> {
                    activity.showLabelDialog()
                }

                R.id.location_layout -> {
                    // A null note or a null or empty address starts the location flow. Only a note
                    // that already has an address opens the location dialog.
                    if (activity.viewModel.currentNote?.address.isNullOrEmpty()) {
                        activity.bindLocation()
                    } else {
                        activity.showLocationDialog()
                    }
                }

                R.id.top_layout -> {
                    // Pinning changes the note, so the cloud backup state is refreshed right
                    // after.
                    activity.viewModel.updateNoteTop()
                    activity.refreshCloudBackupState()
                }

                R.id.timestamp_layout -> {
                    activity.binding.richEditorText.insertTimestamp()
                }

                R.id.info_layout -> {
                    // The count query runs on the IO dispatcher through flowOn, while collection
                    // and the dialog stay on the main scope. Conflate lets a slow collector skip
                    // stale counts, but every value collected still opens its own dialog. When
                    // there is no current note, nothing is launched.
                    MainScope().launch {
                        activity.viewModel.currentNote?.let { note ->
                            activity.viewModel.getNoteCount(listOf(note))
                                .flowOn(Dispatchers.IO)
                                .conflate()
                                .collect {
                                    OpenDetailInfoDialog.Builder()
                                        .setInfoText(
                                            note,
                                            it.attachmentCount,
                                            it.taskCount,
                                            it.doodleYn,
                                            it.contentCount
                                        )
                                        .build()
                                        .show(activity, isFullscreen = true)
                                }
                        }
                    }
                }

                R.id.encrypt_layout -> {
                    // Both the encrypt and decode items call the same `encrypt` entry point. Only
                    // the encrypt path supplies the extra callback that receives an intent and a
                    // completion.
                    NotesEncryption.encrypt(
                        activity,
                        { intent, complete ->
                            showMenuMoreDialogLambda77Lambda60(activity, intent, complete)
                        },
                        encryptSuccess = {
                            showMenuMoreDialogLambda77Lambda61(activity)
                        }
                    )
                }

                R.id.decode_layout -> {
                    NotesEncryption.encrypt(
                        activity,
                        encryptSuccess = {
                            showMenuMoreDialogLambda77Lambda62(activity)
                        }
                    )
                }

                R.id.share_layout -> {
                    // A note with no attachments, or a null note, is shared as plain text; any
                    // attachment routes through the share dialog instead.
                    if (activity.viewModel.currentNote?.attachments.isNullOrEmpty()) {
                        ShareUtils.shareNoteText(activity, activity.viewModel.currentNote)
                    } else {
                        NoteShareDialog.Builder()
                            .apply { setNote(activity.viewModel.currentNote) }
                            .build()
                            .show(activity)
                    }
                }

                R.id.add_to_home_layout -> {
                    // The widget theme selector only opens when a current note exists, and it is
                    // keyed by that note's id.
                    activity.viewModel.currentNote?.let {
                        WidgetNoteThemeActivity.start2x2WidgetThemeSelector(
                            activity,
                            it.noteId
                        )
                    }
                }

                R.id.archive_layout -> {
                    // Archiving refreshes the backup state, but restoring from the archive does
                    // not.
                    activity.setNoteArchive(true)
                    activity.refreshCloudBackupState()
                }

                R.id.restore_from_archive_layout -> {
                    activity.setNoteArchive(false)
                }

                R.id.trash_layout -> {
                    // Three cases. A note already in the trash gets a confirmation dialog. When
                    // auto cloud backup is on, a different confirmation is shown. Otherwise the
                    // note is moved to the trash at once.
                    val currentNote = activity.viewModel.currentNote
                    if (currentNote != null && currentNote.isTrash) {
                        TextTipDialog.Builder()
                            .build()
                            .show(activity)
                            {
                                showMenuMoreDialogLambda77Lambda66(activity, it)
                            }
                    } else if (BackupsRepository.autoCloudBackup) {
                        TextTipDialog.Builder()
                            .build()
                            .show(activity)
                            {
                                showMenuMoreDialogLambda77Lambda68(activity, it)
                            }

                    } else {
                        activity.setNoteTrash(true)
                    }
                }

                R.id.restore_from_trash_layout -> {
                    activity.setNoteTrash(false)
                }

                R.id.cloud_backup_layout -> {
                    // The backup takes the live editor content (text, JSON, attachments, task-list
                    // flag), not the stored note, so unsaved edits are included. The four
                    // callbacks report back through separate companion lambdas.
                    activity.viewModel.addCloudBackupTask(
                        activity.binding.richEditorText.contentText,
                        activity.binding.richEditorText.contentJson,
                        activity.binding.richEditorText.attachment,
                        activity.binding.richEditorText.hasTaskList(),
                        { ok: Boolean -> showMenuMoreDialogLambda77Lambda70(activity, ok) },
                        { showMenuMoreDialogLambda77Lambda72(activity) },
                        { showMenuMoreDialogLambda77Lambda74(activity) },
                        { showMenuMoreDialogLambda77Lambda76(activity) }
                    )
                }
            }
        }

        @JvmStatic
        fun choiceFileLambda124(activity: NoteEditorActivity, activityResult: ActivityResult) {
            // The app-open ad is suppressed before the result is checked, so a cancelled pick also
            // suppresses it for this return.
            AdsHelper.getInstance(activity.application).setAppOpenAdsDoNotShowThisTime()
            if (activityResult.resultCode == Activity.RESULT_OK && activityResult.data != null) {
                val finalUris = ArrayList<Uri>()
                // A multi-select result arrives as clip data and a single pick arrives as the data
                // URI. For example, 14 picked files yield items 0 to 9, so 10 attachments.
                if (activityResult.data?.clipData != null) {
                    val count = activityResult.data!!.clipData!!.itemCount
                    // At most 10 picked files are attached at once.
                    val max = count.coerceAtMost(10)
                    for(i in 0 until max ){
                        val uri = activityResult.data!!.clipData!!.getItemAt(i).uri
                        finalUris.add(uri)
                    }
                } else {
                    if (activityResult.data?.data != null) {
                        activityResult.data?.data?.let { uri->
                            finalUris.add(uri)
                        }
                    }
                }
                // When the result is OK but carries neither clip data nor a data URI, this runs
                // with an empty array.
                activity.viewModel.insertAttachment(*finalUris.toTypedArray())
            }
        }

        @JvmStatic
        fun initListenerLambda32Lambda25(activity: NoteEditorActivity, note: Note?) {
            // A null note means there is nothing to edit, so the screen closes.
            if (note == null) {
                activity.finish()
                return
            }
            if (note.isNewNote) {
                // Only a new note opened with the `intent_check_list` extra set to true starts as
                // a task list; missing extra defaults to false.
                if (activity.intent.getBooleanExtra("intent_check_list", false)) {
                    activity.binding.richEditorText.toggleListTask()
                }
                val richEditorMenuLayout = activity.binding.richEditorMenuLayout
                activity.hasNotShowThisGuide =
                    GuideTipView.hasNotShowThisGuide(activity, "first_show_editor_menu_guide")
                // For the first-time menu guide, the title is made unfocusable so the keyboard
                // stays down, both ad areas are hidden, and scrolling starts before the guide is
                // shown.
                if (activity.hasNotShowThisGuide) {
                    activity.binding.titleEt.isFocusable = false
                    activity.binding.titleEt.isFocusableInTouchMode = false
                    activity.binding.titleEt.clearFocus()
                    activity.binding.adBottomLayout.visibility = View.GONE
                    activity.binding.adBottomEmptyLayout.visibility = View.GONE
                    activity.startScrolling()
                    // Posting defers the guide until after the next layout pass, so the menu
                    // layout has real size and position to point at.
                    activity.binding.richEditorMenuLayout.post {
                        initListenerLambda32Lambda25Lambda21(
                            activity,
                            richEditorMenuLayout,
                            "first_show_editor_menu_guide"
                        )
                    }
                }
            }
            // Everything from here on runs for every note, new or existing.
            activity.binding.doodleLayout.read(note.noteId)
            activity.binding.noteUpdateTimeTv.text =
                activity.getString(com.fenvaro.strings4note2.R.string.fenvaro_note_last_update) + " " +
                        TimeUtils.format_MM_DD_HH_MM(note.lastUpdatedTime)
            activity.binding.titleEt.setText(note.title)
            activity.binding.categorySelectedView.bindData(note.category)
            val totalLayout = activity.binding.totalLayout
            totalLayout.bindAlarmTime(note.alertTime)
            // Null labels leave the label view untouched; otherwise their names are spread as
            // varargs.
            note.labels?.let { labels ->
                totalLayout.bindLabel(*labels.map { it.name }.toTypedArray())
            }
            activity.binding.totalLocationLayout.bindAddress(note.address)
        }
    }

    /**
     * These lateinit fields throw if read before they are assigned, so any code that uses them
     * must run after their setup.
     */
    lateinit var handler: Handler
    lateinit var scrollRunnable: Runnable
    var scrollAmount = 0
    var scrollDelay = 0L

    /**
     * Stored as type-erased `Lazy<*>`, so callers must cast the value to use it.
     */
    lateinit var colorOptionScaleAlphaAnimatorDelegate: Lazy<*>
    lateinit var paragraphOptionScaleAlphaAnimatorDelegate: Lazy<*>
    lateinit var characterOptionScaleAlphaAnimatorDelegate: Lazy<*>

    var emojiPopup: EmojiPopupView? = null

    var guideTipView: GuideTipView? = null
    var hasNotShowThisGuide: Boolean = false

    var isScrolling = false
    var scrollingRight = false

    var isAdBannerShow = false
    var isKeyboardOpen = false
    var isShowAdaptiveBanner = false
    var noteBackgroundSelectorPopup: NotesBackgroundPopup? = null
    var noteAddFilePopup: DetailAddFilePopup? = null

    var lastSelectedTextBgColorIndex = 0
    var currentSelectedTextBgColor = 0

    /**
     * Scoped to this activity through `viewModels()`, so the same instance survives configuration
     * changes and is shared by all companion functions.
     */
    val viewModel: NoteEditorViewModel by viewModels()

    /**
     * Created as a property initializer, which places the registration during construction; the
     * Activity Result API rejects registration after the activity is started.
     */
    val registerActivityForResult =
        ActivityResultUtils.registerActivityForResult(this)

    lateinit var onSoftKeyboardListener: SoftKeyboard.SoftKeyboardListener

    lateinit var locationGetterListener: LocationGetterListener

    fun bindLocation() {
        // Only fine location is requested. When it is granted, the device location is requested
        // with a weak reference, so the getter does not keep the activity alive.
        PermissionManager.requestPermissions(
            this, 1001,
            PermissionResult().apply {
                onGranted { LocationGetter.getInstance().requestDeviceLocation(WeakReference(this@NoteEditorActivity)) }
                onDenied { _, deniedPermissions: List<DeniedPermission> ->
                    val hasForegroundLocationPermission = ContextCompat.checkSelfPermission(
                        this@NoteEditorActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == 0

                    val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
                        this@NoteEditorActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == 0

                    // Either grant is enough to request the device location.
                    if (hasForegroundLocationPermission || hasCoarseLocationPermission) {
                        LocationGetter.getInstance()
                            .requestDeviceLocation(WeakReference(this@NoteEditorActivity))
                    } else {
                        // Only the first denied permission decides whether the dialog is shown.
                        val firstDenied = deniedPermissions.firstOrNull()
                        // A permanently denied permission, or an empty denied list, shows no
                        // dialog, so the user gets no further prompt here.
                        if (firstDenied != null && !firstDenied.isDeniedPermanently) {
                            showLocationDeniedPermissionDialog(this@NoteEditorActivity)
                        }
                    }
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

}
