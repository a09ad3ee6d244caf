/*
 * Horizontally scrolling toolbar for the note editor. Each button either applies a style directly,
 * opens a popup positioned over the tool layout, or starts an attachment flow (audio recording,
 * file picking, camera or sketch) whose result is inserted into the editor. The host must call
 * bind() before any click, popup or listener method. bind() alone fills the lateinit activity,
 * result launcher and editor layouts, and the lazy view model also reads activity. The editor
 * reports style and recording state back through the style state and record listeners, which
 * retint buttons and swap their click handlers. Popups are built on first use and kept in fields
 * for reuse.
 */
package com.fenvaro.note2.detail.weight

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.note.doodle.ui.activity.sketch.SketchActivity
import com.fenvaro.note.editor.data.enums.RichEditAttachmentType
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.FileProviderHelper
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showRecordDeniedPermissionDialog
import com.fenvaro.note2.common.permission.showStorageDeniedPermissionDialog
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel
import com.fenvaro.note2.detail.weight.popup.DetailAddFilePopup
import com.fenvaro.note2.detail.weight.popup.NoteColorSelectorPopup
import com.fenvaro.note2.detail.weight.popup.RichToolFontColorBgPopup
import com.fenvaro.note2.detail.weight.popup.RichToolFontOptionPopup
import com.fenvaro.note2.detail.weight.popup.RichToolTextOptionPopup
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.emoji.core.Emoji
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.extension.emojiDrawableProvider
import com.fenvaro.tools.emoji.core.listener.OnEmojiBackspaceClickListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiClickListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiKeyboardPopupDismissListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiKeyboardPopupShownListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiPopupDismissListener
import com.fenvaro.tools.emoji.core.listener.OnEmojiPopupShownListener
import com.fenvaro.tools.emoji.core.widget.popup.EmojiPopup
import com.fenvaro.tools.recorder.core.extension.hasRecordPermission
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback
import java.io.File
import androidx.activity.result.ActivityResult

/**
 * Toolbar view that routes every button click through onClick and keeps the buttons' tint and
 * enabled state in step with the editor.
 */
class RichEditorMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Resolved on first access from the bound activity, so reading it before bind() throws because
     * activity is still uninitialised.
     */
    private val viewModel: NoteDetailViewModel by lazy {
        ViewModelProvider(activity).get(NoteDetailViewModel::class.java)
    }
    /**
     * Set only in bind(); every popup, permission request and launch in this class depends on it.
     */
    private lateinit var activity: NoteDetailActivity
    private lateinit var richEditorToolLayout: ViewGroup
    private lateinit var richEditorDoodleLayout: NoteRichEditorLayout

    /**
     * Optional hook told the id of each clicked button before the button's own action runs.
     */
    private var onRichEditorMenuClickListener: ((id: Int) -> Unit)? = null
    private var onRichEditorRecorderListener: ((recording: Boolean) -> Unit)? = null

    /**
     * Shared launcher for the file picker, camera and sketch screen; each launch passes its own
     * result callback.
     */
    private lateinit var registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>

    var menuLayout: CardView
    private val checklistIv: CoSkinCompatImageView
    private val paragraphIv: CoSkinCompatImageView
    private val fontColorIv: CoSkinCompatImageView
    private val fontSizeIv: CoSkinCompatImageView
    private val emojiIv: CoSkinCompatImageView
    var noteBgIv: CoSkinCompatImageView
    private val recorderIv: CoSkinCompatImageView
    private val picIv: CoSkinCompatImageView

    /**
     * Each popup field stays null until its show method first builds it, then holds that instance.
     */
    private var emojiPopup: EmojiPopup? = null
    private var richToolTextOptionPopup: RichToolTextOptionPopup? = null
    private var richToolFontColorBgPopup: RichToolFontColorBgPopup? = null
    private var richToolFontOptionPopup: RichToolFontOptionPopup? = null
    private var noteAddFilePopup: DetailAddFilePopup? = null
    private var noteColorSelectorPopup: NoteColorSelectorPopup? = null


    /**
     * Inflates the menu layout into this view, then registers this view as the click listener for
     * all nine buttons. The draw button is not kept in a field, and onClick has no branch for it,
     * so only the external menu click hook reacts to it.
     */
    init {
        View.inflate(context, R.layout.layout_rich_editor_menu, this)
        menuLayout = findViewById(R.id.menu_layout)
        checklistIv = findViewById(R.id.rich_editor_menu_checklist_iv)
        paragraphIv = findViewById(R.id.rich_editor_menu_paragraph_iv)
        fontColorIv = findViewById(R.id.rich_editor_menu_font_color_iv)
        fontSizeIv = findViewById(R.id.rich_editor_menu_font_size_iv)
        emojiIv = findViewById(R.id.rich_editor_menu_emoji_bg_iv)
        noteBgIv = findViewById(R.id.rich_editor_menu_note_bg_iv)
        recorderIv = findViewById(R.id.rich_editor_menu_record_iv)
        picIv = findViewById(R.id.rich_editor_menu_pic_iv)

        findViewById<AppCompatImageView>(R.id.rich_editor_menu_draw_iv).setOnClickListener(this)
        checklistIv.setOnClickListener(this)
        paragraphIv.setOnClickListener(this)
        fontColorIv.setOnClickListener(this)
        fontSizeIv.setOnClickListener(this)
        emojiIv.setOnClickListener(this)
        noteBgIv.setOnClickListener(this)
        recorderIv.setOnClickListener(this)
        picIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view returns before anything else. For a real view, the external hook always sees
        // the id first, including ids that no branch below handles.
        onRichEditorMenuClickListener?.invoke(v?.id ?: return)
        when (v?.id) {
            // Toggles the checklist style on the editor, then has it recheck its style state so
            // the state listener can retint the button.
            R.id.rich_editor_menu_checklist_iv -> {
                richEditorDoodleLayout.richEditorLayout.apply {
                    applyStyle(RichStyle.LIST_CHECK)
                    checkStyle()
                }
            }

            R.id.rich_editor_menu_paragraph_iv -> showTextOptionsPopup()

            R.id.rich_editor_menu_font_color_iv -> showFontColorPopup()

            R.id.rich_editor_menu_font_size_iv -> showFontOptionPopup()

            R.id.rich_editor_menu_emoji_bg_iv -> showEmojiPopup()

            R.id.rich_editor_menu_note_bg_iv -> showMenuBackgroundPopup()

            // Requests RECORD_AUDIO with request code 1001. On grant, devices below Android O
            // check the permission again with hasRecordPermission and show the denied dialog
            // instead of inserting a recorder attachment.
            R.id.rich_editor_menu_record_iv -> {
                PermissionManager.requestPermissions(activity, 1001, PermissionResult().apply {
                    onGranted {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !hasRecordPermission()) {
                            showRecordDeniedPermissionDialog(activity)
                            return@onGranted
                        }

                        richEditorDoodleLayout.insertRecorderAttachment()
                    }

                    // Only the first denied permission is inspected. The explanation dialog
                    // appears only when that denial is not permanent, so a permanent denial shows
                    // nothing.
                    onDenied { _, permissions ->
                        permissions.firstOrNull()?.let {
                            if (!it.isDeniedPermanently) {
                                showRecordDeniedPermissionDialog(activity)
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO)
            }

            R.id.rich_editor_menu_pic_iv -> showNoteAddFilePopup()
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later the picker opens with no permission request. Earlier
     * versions first request WRITE_EXTERNAL_STORAGE under code 1001 and show the storage dialog on
     * a non-permanent denial.
     */
    fun selectorFile(type: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            choiceFile(type)
        } else {
            PermissionManager.requestPermissions(activity, 1001, PermissionResult().apply {
                onGranted { choiceFile(type) }
                onDenied { _, list ->
                    list.firstOrNull()?.let {
                        if (!it.isDeniedPermanently) {
                            showStorageDeniedPermissionDialog(activity)
                        }
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    /**
     * Installs the editor's style state listener, replacing any earlier one; each tool popup calls
     * it again when dismissed. For the checklist style, startValue must be a Boolean or the cast
     * throws. Recording disables the checklist button and drops its listener; otherwise the button
     * is re-enabled and tinted with the main colour when startValue is true.
     */
    fun initEditStyleStateListener() {
        richEditorDoodleLayout.richEditorLayout.apply {

            setStyleStateListener { style, startValue, isClickingAttachment, isRecording ->
                if (style == RichStyle.LIST_CHECK) {
                    val imgResId = when {
                        isRecording -> {
                            checklistIv.setOnClickListener(null)
                            R.color.rich_editor_menu_img_disable
                        }

                        else -> {
                            checklistIv.setOnClickListener(this@RichEditorMenuLayout)
                            (if (startValue as Boolean) CommonR.color.main_color else R.color.rich_editor_menu_img)
                        }
                    }
                    checklistIv.applyColorFilter(imgResId)
                }

                // Clicking an attachment or recording greys out and detaches both the recorder and
                // attachment buttons, so no second attachment flow can start.
                if (isClickingAttachment || isRecording) {
                    recorderIv.applyColorFilter(R.color.rich_editor_menu_img_disable)
                    recorderIv.setOnClickListener(null)
                    picIv.applyColorFilter(R.color.rich_editor_menu_img_disable)
                    picIv.setOnClickListener(null)
                }

                // While the layout records, the recorder button stays the stop button that bind() set.
                if (!isClickingAttachment && !isRecording && !richEditorDoodleLayout.richEditorLayout.isRecording) {
                    recorderIv.applyColorFilter(R.color.rich_editor_menu_img)
                    recorderIv.setOnClickListener(this@RichEditorMenuLayout)
                    picIv.applyColorFilter(R.color.rich_editor_menu_img)
                    picIv.setOnClickListener(this@RichEditorMenuLayout)
                }
            }
        }
    }

    /**
     * Builds the emoji popup against the editor that is current now. With no current editor,
     * nothing is built and emojiPopup stays null, so later show and hide calls do nothing.
     */
    fun bindEmojiPopup(
        viewGroup: ViewGroup,
        supportFragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) {
        richEditorDoodleLayout.richEditorLayout.currentEditor?.apply {
            val onEmojiClickListener = object : OnEmojiClickListener {
                override fun onEmojiClick(emoji: Emoji) {
                    // Inserts the emoji as a drawable keyed by its first shortcode, at the emoji's
                    // own dp size. No drawable means no insertion, and an emoji with no shortcodes
                    // makes first() throw.
                    emojiDrawableProvider(EmojiManager).getDrawable(this@RichEditorMenuLayout.context, emoji)?.let {
                        richEditorDoodleLayout.richEditorLayout.insertEmojiDrawable(
                            emoji.shortcodes.first().toString(),
                            it,
                            emoji.widthDp,
                            emoji.heightDp
                        )
                    }
                }

                override fun onEmojiClose() {
                    hideEmojiPopup()
                }
            }

            // While the popup shows, the activity reserves 320dp of empty space and the emoji
            // button takes the main colour.
            val shownListener = OnEmojiPopupShownListener {
                activity.updateEmptyViewHeight(320f.dp)
                emojiIv.applyColorFilter(CommonR.color.main_color)
            }

            // Undoes what showEmojiPopup hid: the bottom ad and bottom menu return, and the
            // reserved space drops to zero.
            val dismissListener = OnEmojiPopupDismissListener {
                activity.updateEmptyViewHeight(0)
                activity.showBottomAd(true)
                activity.updateBottomMenuVisible(true)
                emojiIv.applyColorFilter(R.color.rich_editor_menu_img)
            }

            // Backspace inside the emoji panel is deliberately ignored here.
            val onEmojiBackspaceClickListener = OnEmojiBackspaceClickListener {}

            emojiPopup = EmojiPopup(
                rootView = viewGroup,
                fragmentManager = supportFragmentManager,
                lifecycle = lifecycle,
                editText = this,
                onEmojiPopupShownListener = shownListener,
                onEmojiKeyboardPopupShownListener = OnEmojiKeyboardPopupShownListener {},
                onEmojiBackspaceClickListener =  onEmojiBackspaceClickListener,
                onEmojiPopupDismissListener = dismissListener,
                onEmojiKeyboardPopupDismissListener = OnEmojiKeyboardPopupDismissListener {},
                onEmojiClickListener = onEmojiClickListener
            )
        }
    }

    /**
     * Hides the keyboard, bottom ad and bottom menu at once. After 300 ms it points the popup at
     * whichever editor is current and toggles it.
     */
    fun showEmojiPopup() {
        KeyboardUtils.hideKeyBoard(activity)
        activity.showBottomAd(false)
        activity.updateBottomMenuVisible(false)
        richEditorDoodleLayout.richEditorLayout.currentEditor?.apply {
            postDelayed({
                emojiPopup?.setEditText(this)
                emojiPopup?.toggle()
            }, 300L)
        }
    }

    fun hideEmojiPopup() {
        emojiPopup?.dismiss()
    }

    fun showTextOptionsPopup() {
        // A second tap while the popup is open does nothing, and one popup instance is reused
        // across openings.
        if (richToolTextOptionPopup?.isShow() == true) return
        if (richToolTextOptionPopup == null) {
            richToolTextOptionPopup =
                RichToolTextOptionPopup(activity, richEditorDoodleLayout.richEditorLayout)
        }

        // Horizontal offset from the paragraph button's x. For example, with x = 200px and 40f.dp
        // giving 80px, the left-to-right offset is 120px; right-to-left uses 280f.dp instead.
        val x = paragraphIv.x.toInt() -
                if (RichEditorHelper.isRTL()) {
                    280f.dp
                } else {
                    40f.dp
                }

        XPopup.Builder(activity)
            .isDestroyOnDismiss(true)
            .isDarkTheme(false)
            .dismissOnTouchOutside(true)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .offsetX(x)
            .offsetY(richEditorToolLayout.bottom - 142f.dp)
            .setPopupCallback(object : SimpleCallback() {
                // Reinstalling the style listener on every dismiss restores the button tints and
                // listeners after the popup's changes.
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    initEditStyleStateListener()
                }
            })
            .asCustom(richToolTextOptionPopup)
            .show()
    }

    fun showFontColorPopup() {
        if (richToolFontColorBgPopup?.isShow() == true) return
        if (richToolFontColorBgPopup == null) {
            richToolFontColorBgPopup =
                RichToolFontColorBgPopup(activity, richEditorDoodleLayout.richEditorLayout)
        }

        // Offset measured from this view's centre. For example, width 1080px with 127f.dp at 254px
        // gives 286px for left-to-right; right-to-left subtracts 267f.dp.
        val x = width / 2 -
                if (RichEditorHelper.isRTL()) {
                    267f.dp
                } else {
                    127f.dp
                }

        XPopup.Builder(activity)
            .isDestroyOnDismiss(true)
            .isDarkTheme(false)
            .dismissOnTouchOutside(true)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .offsetX(x)
            .offsetY(richEditorToolLayout.bottom - 134f.dp)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    // Same reinstall as the text options popup, so style-driven button state is
                    // refreshed after colour changes.
                    initEditStyleStateListener()
                }
            })
            .asCustom(richToolFontColorBgPopup)
            .show()
    }

    fun showFontOptionPopup() {
        if (richToolFontOptionPopup?.isShow() == true) return
        if (richToolFontOptionPopup == null) {
            richToolFontOptionPopup =
                RichToolFontOptionPopup(activity, richEditorDoodleLayout.richEditorLayout)
        }

        // Centred like the colour popup, but right-to-left subtracts 227f.dp, and the vertical
        // offset below uses 132f.dp.
        val x = width / 2 -
                if (RichEditorHelper.isRTL()) {
                    227f.dp
                } else {
                    127f.dp
                }

        XPopup.Builder(activity)
            .isDestroyOnDismiss(true)
            .isDarkTheme(false)
            .dismissOnTouchOutside(true)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .offsetX(x)
            .offsetY(richEditorToolLayout.bottom - 132f.dp)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    initEditStyleStateListener()
                }
            })
            .asCustom(richToolFontOptionPopup)
            .show()
    }

    /**
     * The popup is built once with the note the view model holds at that moment, and later
     * openings reuse that instance. Unlike the tool popups, there is no guard against opening it
     * while it already shows.
     */
    fun showMenuBackgroundPopup() {
        if (noteColorSelectorPopup == null) {
            noteColorSelectorPopup =
                NoteColorSelectorPopup(activity, activity.supportFragmentManager, viewModel.note)
        }
        // Keyboard and editor focus are cleared before the colour selector takes focus.
        KeyboardUtils.hideKeyBoard(activity)
        richEditorDoodleLayout.richEditorLayout.clearFocus()
        noteColorSelectorPopup?.requestFocus()
        XPopup.Builder(activity)
            .isDarkTheme(false)
            .hasShadowBg(false)
            .moveUpToKeyboard(false)
            .isCoverSoftInput(false)
            .asCustom(noteColorSelectorPopup)
            .show()
    }

    fun showNoteAddFilePopup() {
        val note = viewModel.note
        // Ten attachments is the cap: a note already holding 10 or more shows a toast instead of
        // the popup. A null note always passes.
        if (note != null && !note.attachments.isEmpty() && note.attachments.size >= 10) {
            Toast.makeText(context, StringsR.string.max_attachment.toResString(), Toast.LENGTH_SHORT)
                .show()
        } else {
            richEditorDoodleLayout.richEditorLayout.clearFocus()

            if (noteAddFilePopup == null) {
                // The popup callback maps the tapped row id to an action. Camera takes a photo,
                // image and files open the picker with a MIME filter, and drawing opens the sketch
                // screen.
                noteAddFilePopup = DetailAddFilePopup(activity) {
                    when (it) {
                        R.id.camera_layout -> {
                            takePhotoOrVideo(false)
                        }

                        R.id.image_layout -> {
                            selectorFile("image/*")
                        }

                        R.id.files_layout -> {
                            selectorFile("*/*")
                        }

                        R.id.drawing_layout -> {
                            // The attachment state flag is raised for the whole launch and lowered
                            // first thing in the result callback, whatever the result.
                            activity.isAddAttachmentState = true
                            registerActivityForResult.launch(
                                Intent(
                                    activity,
                                    SketchActivity::class.java
                                )
                            ) { result ->
                                activity.isAddAttachmentState = false
                                if (result.resultCode != Activity.RESULT_OK || result.data == null) return@launch
                                // The sketch screen returns the saved bitmap's path under
                                // "bitmapFilePath". It is inserted as a SKETCH attachment through
                                // a file URI, with the current time as its id.
                                result.data?.getStringExtra("bitmapFilePath")?.let {
                                    richEditorDoodleLayout.richEditorLayout.insertAttachment(
                                        RichEditAttachmentType.SKETCH,
                                        System.currentTimeMillis(),
                                        Uri.fromFile(File(it))
                                    )
                                }
                            }
                        }
                    }
                }
            }


            // Hides the keyboard first, then shows the popup 50 ms later, outside the current
            // call.
            KeyboardUtils.hideKeyBoard(activity)
            postDelayed({
                XPopup.Builder(activity)
                    .isDarkTheme(false)
                    .hasShadowBg(true)
                    .isCoverSoftInput(false)
                    .asCustom(noteAddFilePopup)
                    .show()
            }, 50L)

        }
    }

    /**
     * Opens the system content picker for openable, local-only content of the given MIME type,
     * with multiple selection allowed. Assigning flags replaces any flags set before.
     */
    fun choiceFile(type: String) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type//设置类型
        intent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        activity.isAddAttachmentState = true
        // The result callback first tells the ads helper to skip the app-open ad this time. A
        // cancelled pick or a missing data intent then returns without inserting anything.
        registerActivityForResult.launch(intent) { result ->
            AdsHelper.getInstance(activity.application).setAppOpenAdsDoNotShowThisTime()
            activity.isAddAttachmentState = false
            if (result.resultCode != Activity.RESULT_OK || result.data == null) return@launch

            val uriList = mutableListOf<Uri?>()
            if (result.data?.clipData != null) {
                // For a multi-selection, only the first 10 clip items are read and the rest are
                // dropped. A single pick arrives in data instead.
                val count = result.data?.clipData!!.itemCount.coerceAtMost(10)
                for (i in 0 until count) {
                    val clipData = result.data?.clipData?.getItemAt(i)
                    val path = clipData?.uri
                    uriList.add(path)
                }
            } else {
                val uri = result.data?.data
                uriList.add(uri)
            }
            // Example: two URIs handled within the same millisecond 5000 get ids 5000 and 5001.
            // Null URIs are skipped without taking an id.
            var lastAttachmentId = 0L
            for (uri in uriList) {
                uri?.let {
                    // Each URI is inserted separately, so one failing file does not stop the rest.
                    // The id is the current time, kept above the previous id of this pick.
                    try {
                        richEditorDoodleLayout.richEditorLayout.insertAttachment(
                            maxOf(System.currentTimeMillis(), lastAttachmentId + 1)
                                .also { id -> lastAttachmentId = id },
                            it
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Returns silently when the device has no camera or no app handles the capture intent.
     * Otherwise the output goes to files/attachment/image or files/attachment/video, named by the
     * current time in milliseconds.
     */
    fun takePhotoOrVideo(isVideo: Boolean) {
        if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return
        val action =
            if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE
        val intent = Intent(action)
        if (intent.resolveActivity(activity.packageManager) == null) return
        val cacheDir = File(
            activity.filesDir.absolutePath + File.separator + "attachment" + File.separator +
                    if (isVideo) "video" else "image"
        )
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val extension = if (isVideo) "mp4" else "jpeg"
        val file = File(cacheDir, "${System.currentTimeMillis()}.$extension")
        // The FileProvider URI is handed to the camera app as EXTRA_OUTPUT, with read access
        // granted, so the capture is written straight into that file.
        val fileUri = FileProviderHelper.getFileProvider(file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        activity.isAddAttachmentState = true
        registerActivityForResult.launch(intent) { result ->
            activity.isAddAttachmentState = false
            // On success the same URI is inserted with a time-based id; the non-null assertion
            // throws if the provider gave no URI. Any other result deletes the file if it exists.
            if (result.resultCode == Activity.RESULT_OK) {
                richEditorDoodleLayout.richEditorLayout.insertAttachment(
                    System.currentTimeMillis(),
                    fileUri!!
                )
            } else if (file.exists()) {
                FileUtils.deleteFile(file)
            }
        }
    }

    /**
     * Must run before any other method. It stores the host objects and installs the record
     * listener, which forwards each recording change to the external hook.
     */
    fun bind(
        activity: NoteDetailActivity,
        registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>,
        richEditorDoodleLayout: NoteRichEditorLayout,
        richEditorToolLayout: ViewGroup,
    ) {
        this.activity = activity
        this.registerActivityForResult = registerActivityForResult
        this.richEditorDoodleLayout = richEditorDoodleLayout
        this.richEditorToolLayout = richEditorToolLayout
        this.richEditorDoodleLayout.richEditorLayout.setOnRecordListener { isRecording ->
            onRichEditorRecorderListener?.invoke(isRecording)
            // While recording, the recorder button shows the recording icon and its click stops
            // recording. The style listener leaves this state alone while the layout reports
            // recording.
            if (isRecording) {
                recorderIv.setImageResource(R.drawable.ic_detail_ic_link_recording)
                recorderIv.setOnClickListener {
                    richEditorDoodleLayout.richEditorLayout.stopRecording()
                }
            } else {
                // After recording ends, the normal icon returns and clicks go back through
                // onClick.
                recorderIv.setImageResource(R.drawable.ic_detail_tool_record)
                recorderIv.setOnClickListener(this@RichEditorMenuLayout)
            }

        }
    }

    /**
     * Closes only the three tool popups, each only if it is showing. The emoji, note colour and
     * add-file popups are left as they are.
     */
    fun dismissPopup() {
        richToolTextOptionPopup?.takeIf {
            it.isShow
        }?.dismiss()
        richToolFontColorBgPopup?.takeIf {
            it.isShow
        }?.dismiss()
        richToolFontOptionPopup?.takeIf {
            it.isShow
        }?.dismiss()
    }

    /**
     * Tints the checklist button with the main colour while the selection is in a task list.
     */
    fun refreshChecklist(isSelected: Boolean) {
        // Only the tint changes; the button's click listener is left as it is.
        checklistIv.applyColorFilter(if (isSelected) CommonR.color.main_color else R.color.rich_editor_menu_img)
    }

    /**
     * Passing null, the default, removes the hook.
     */
    fun setOnRichEditorMenuClickListener(listener: ((id: Int) -> Unit)? = null) {
        onRichEditorMenuClickListener = listener
    }

    /**
     * Passing null, the default, removes the hook; otherwise it receives every recording start and
     * stop reported by the editor.
     */
    fun setOnRichEditorRecorderListener(listener: ((recording: Boolean) -> Unit)? = null) {
        onRichEditorRecorderListener = listener
    }
}
