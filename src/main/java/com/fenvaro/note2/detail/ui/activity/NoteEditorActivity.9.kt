/*
 * Opens the editor's popups and dialogs for note background, emoji, audio recording and adding
 * attachments, and passes what they produce to the view model. Each popup is built on its first
 * use, kept in a field and reused. Before a popup is shown, the rich editor loses focus, drops its
 * span selection and hides the keyboard. Attachments come from a content picker, a drawing screen
 * or the camera. A camera photo is turned upright using its EXIF orientation and rewritten as JPEG
 * before it is inserted. updateMenuColor recolours the toolbar and undo/redo icons from a
 * NoteDetailMenuColor and switches the system bar icon shade, using getColorWithAlpha to build the
 * translucent title hint colour.
 */
package com.fenvaro.note2.detail.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note.doodle.ui.activity.GraffitiActivity
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.FileProviderHelper
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.note2.detail.weight.dialog.AudioRecordDialog
import com.fenvaro.note2.detail.weight.popup.DetailAddFilePopup
import com.fenvaro.note2.detail.weight.popup.NotesBackgroundPopup
import com.fenvaro.notes.background.model.NoteDetailMenuColor
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.emoji.core.widget.popup.EmojiPopupView
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.core.BasePopupView
import com.fenvaro.tools.xpopup.interfaces.SimpleCallback
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(),
    View.OnClickListener {

    /**
     * Built on the first call to showMenuBackgroundPopup and reused after that, so the selected id
     * and navigation height passed to it come from that first call only.
     */
    var noteBackgroundSelectorPopup: NotesBackgroundPopup? = null
    /**
     * Created as a field initializer, before onCreate runs. The picker, drawing screen and camera
     * launches all go through this one object, each passing its own result lambda.
     */
    val registerActivityForResult = ActivityResultUtils.registerActivityForResult(this)
    var noteAddFilePopup: DetailAddFilePopup? = null
    var emojiPopup: EmojiPopupView? = null
    /**
     * The selection callback always applies the chosen background. It writes the item id to the
     * note only for a VIP user or a non-VIP item. On dismiss, the last selected item is passed to
     * checkNotesBackgroundNeedToVip.
     */
    fun showMenuBackgroundPopup() {
        if (noteBackgroundSelectorPopup == null) {
            noteBackgroundSelectorPopup = NotesBackgroundPopup(
                this,
                viewModel.currentNote?.colorItemId ?: -1L,
                binding.navigationView.height
            ) {
                // Runs in lifecycleScope, so the work is tied to the activity's lifetime and does
                // not hold up the id decision below.
                lifecycleScope.launch {
                    it.applyBackgroundItem(this@NoteEditorActivity)
                }
                // Example: a non-VIP user picks an item whose vip flag is true. Neither branch
                // runs, so colorItemId stays unchanged and refreshCloudBackupState is not called,
                // even though the background was applied above.
                if (AppConfig.isVipNow()) {
                    viewModel.currentNote?.colorItemId = it.itemId
                    refreshCloudBackupState()
                } else if (!it.vip) {
                    viewModel.currentNote?.colorItemId = it.itemId
                    refreshCloudBackupState()
                }
            }
        }
        KeyboardUtils.hideKeyBoard(this)
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        XPopup.Builder(this)
            .customHostLifecycle(lifecycle)
            .isDarkTheme(false)
            .hasShadowBg(false)
            .moveUpToKeyboard(false)
            .isCoverSoftInput(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView) {
                    super.onDismiss(popupView)
                    // Read from NotesBackgroundPopup's companion rather than this instance; when
                    // it is null, no VIP check is made.
                    NotesBackgroundPopup.currentSelectedNotesBackgroundItem?.run {
                        viewModel.checkNotesBackgroundNeedToVip(this)
                    }
                }
            })
            .asCustom(noteBackgroundSelectorPopup!!)
            .show()
    }

    fun showEmojiPopup() {
        if (emojiPopup == null) {
            // The navigation bar height is taken once, when the popup is first built.
            emojiPopup = EmojiPopupView(
                this,
                supportFragmentManager,
                ImmersionBar.getNavigationBarHeight(this)
            ).apply {
                setOnEmojiClickListener(createEmojiClickListener(this, this@NoteEditorActivity))
            }
        }
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(false)
            .isCoverSoftInput(false)
            .asCustom(emojiPopup!!).show()
    }

    /**
     * A new dialog is created on every call. viewModel.currentNote must be non-null, or the !!
     * below throws. Recordings are saved in that note's attachment folder and passed to
     * insertAudioRecordAttachment.
     */
    fun showAudioRecordPopup() {
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        KeyboardUtils.hideKeyBoard(this)
        AudioRecordDialog(this).apply {
            setSaveFolderPath(
                NoteConfig.getNotesAttachmentDirectoryPath(
                    this@NoteEditorActivity,
                    viewModel.currentNote!!.noteId
                )
            )
            setOnAudioRecordCompletedListener {
                viewModel.insertAudioRecordAttachment(it)
            }
        }.show()
    }

    fun showNoteAddFilePopup() {
        // The limit is checked only when the popup opens: with 10 attachments a toast appears and
        // nothing opens, while with 9 the popup opens.
        if (!viewModel.currentNote?.attachments.isNullOrEmpty() && viewModel.currentNote?.attachments!!.size >= 10) {
            Toast.makeText(
                this,
                com.fenvaro.strings4note2.R.string.max_attachment.toResString(),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        binding.richEditorLayout.clearFocus()
        binding.richEditorLayout.onSpanTouchUnSelected()
        if (noteAddFilePopup == null) {
            // The callback receives the id of the tapped option view and dispatches on it.
            noteAddFilePopup = DetailAddFilePopup(this) {
                when (it) {
                    R.id.image_layout -> {
                        choiceFile("image/*")
                    }

                    R.id.drawing_layout -> {
                        // The drawing screen gets the note's attachment folder. When it returns
                        // RESULT_OK, the path in the "image_save_file_path" extra is inserted; a
                        // missing extra is ignored.
                        Intent(this, GraffitiActivity::class.java).apply {
                            putExtra(
                                "image_save_folder_path",
                                NoteConfig.getNotesAttachmentDirectoryPath(
                                    this@NoteEditorActivity,
                                    viewModel.currentNote!!.noteId
                                )
                            )
                            registerActivityForResult.launch(this) { result ->
                                if (result.resultCode == RESULT_OK && result.data != null) {
                                    val imagePath =
                                        result.data?.getStringExtra("image_save_file_path")
                                    if (imagePath != null) {
                                        viewModel.insertGraffitiAttachment(imagePath)
                                    }
                                }
                            }
                        }
                    }

                    R.id.files_layout -> {
                        choiceFile("*/*")
                    }

                    R.id.camera_layout -> {
                        takePhotoOrVideo(false)
                    }
                }
            }
        }
        KeyboardUtils.hideKeyBoard(this)
        XPopup.Builder(this)
            .isDarkTheme(false)
            .hasShadowBg(true)
            .isCoverSoftInput(false)
            .asCustom(noteAddFilePopup!!).show()
    }

    fun choiceFile(type: String) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type
        // Plain assignment replaces any flags set earlier on this intent instead of adding to
        // them.
        intent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        registerActivityForResult.launch(intent) { result -> choiceFileResult(this, result) }
    }

    /**
     * Returns without feedback when the device has no camera or no app handles the capture intent.
     * It is only called with false here, so photos are the path in use.
     */
    fun takePhotoOrVideo(isVideo: Boolean) {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return
        }
        val intent = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            return
        }
        // Gives <filesDir>/attachment/image, or .../video, and the file is named
        // <currentTimeMillis>.jpeg or .mp4. The variable name attachmentFolder ends up holding
        // this file, not the folder.
        var attachmentPath =
            filesDir.absolutePath + File.separator + "attachment" + File.separator + if (isVideo) "video" else "image"
        var attachmentFolder = File(attachmentPath)
        if (!attachmentFolder.exists()) {
            attachmentFolder.mkdirs()
        }
        attachmentFolder = File(
            attachmentFolder,
            "${System.currentTimeMillis()}.${if (isVideo) "mp4" else "jpeg"}"
        )
        // The content URI from FileProviderHelper is passed as EXTRA_OUTPUT so the camera app
        // writes straight into this private file. The same URI is what gets inserted as the
        // attachment.
        val fileProvider = FileProviderHelper.getFileProvider(attachmentFolder)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider)
        registerActivityForResult.launch(intent) {
            // Called on every return from the camera, whether the capture succeeded or was
            // cancelled.
            AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
            if (it.resultCode == Activity.RESULT_OK) {
                val path = attachmentFolder.absolutePath
                // Decodes the whole image at full resolution, with no sampling.
                val originalBitmap = BitmapFactory.decodeFile(path)

                // Turn the captured photo upright according to its EXIF orientation before saving it back.
                val exifInter = ExifInterface(path)
                val orientation = exifInter.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                )

                // Example: ORIENTATION_ROTATE_90 gives 90. Flipped and transposed orientations,
                // like NORMAL, give 0, so those files are left unrotated.
                val rotationAngle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                val rotatedBitmap = rotateBitmap(originalBitmap, rotationAngle)
                // Overwrites the captured file in place. Bitmap.compress writes no EXIF
                // orientation tag, so viewers will not rotate the upright image a second time.
                saveBitmapToFile(rotatedBitmap, path)
                viewModel.insertAttachment(fileProvider)
            } else {
                // On cancel, removes the file if the camera app already created it, so no empty
                // attachment is left behind.
                if (attachmentFolder.exists()) {
                    FileUtils.deleteFile(attachmentFolder)
                }
            }
        }
    }

    /**
     * Returns the same Bitmap when degrees is 0 and a new one otherwise. A 90 or 270 turn swaps
     * the size, e.g. 4000x3000 becomes 3000x4000, and filtering is on to smooth the result.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees == 0) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun saveBitmapToFile(bitmap: Bitmap, path: String) {
        // Quality 100 JPEG over any existing file; use closes the stream even if compress throws.
        FileOutputStream(path).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    }

    /**
     * A null palette is replaced by a fixed default built from dark and black values, then applied
     * by one recursive call. That call has a non-null argument, so the recursion ends there.
     */
    fun updateMenuColor(noteDetailMenuColor: NoteDetailMenuColor?) {
        if (noteDetailMenuColor == null) {
            val defaultColor = "#1A1A1A"
            updateMenuColor(
                NoteDetailMenuColor(
                    1,
                    defaultColor,
                    defaultColor,
                    defaultColor,
                    "#99000000",
                    "#FF000000",
                    "#000000"
                )
            )
            return
        }
        binding.titleEt.setTextColor(Color.parseColor(noteDetailMenuColor.toolbarTitleColor))
        // The hint uses the title colour at alpha 153, e.g. #1A1A1A becomes #991A1A1A.
        binding.titleEt.setHintTextColor(
            getColorWithAlpha(
                noteDetailMenuColor.toolbarTitleColor,
                153
            )
        )
        binding.backIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        binding.moreIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        binding.noteUpdateTimeTv.setTextColor(Color.parseColor(noteDetailMenuColor.topTimeUpdateTextColor))
        binding.categorySelectedView.updateColor(Color.parseColor(noteDetailMenuColor.topCategoryMenuColor))
        binding.editorUndoIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        binding.editorRedoIv.imageTintList =
            ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        // A statusBarDark of 1 picks dark status bar text and navigation icons, meant for light
        // backgrounds; any other value picks light ones. Both branches keep full-screen
        // transparent bars and SOFT_INPUT_ADJUST_NOTHING.
        if (noteDetailMenuColor.statusBarDark == 1) {
            ImmersionBar.with(this).apply {
                fullScreen(true)
                transparentStatusBar()
                statusBarDarkFont(true)
                transparentNavigationBar()
                navigationBarDarkIcon(true)
                keyboardMode(SOFT_INPUT_ADJUST_NOTHING)
            }.init()

        } else {
            ImmersionBar.with(this).apply {
                fullScreen(true)
                transparentStatusBar()
                statusBarDarkFont(false)
                transparentNavigationBar()
                navigationBarDarkIcon(false)
                keyboardMode(SOFT_INPUT_ADJUST_NOTHING)
            }.init()

        }
    }

    /**
     * Replaces the alpha of a "#RRGGBB" or "#AARRGGBB" string and parses the result. Any other
     * format, or an alpha outside 0..255, throws IllegalArgumentException.
     */
    fun getColorWithAlpha(colorString: String, alpha: Int): Int {
        if (alpha < 0 || alpha >= 256) {
            throw IllegalArgumentException("alpha must be between 0 and 255")
        }
        // Gives two lowercase hex digits: 153 becomes "99", and 5 becomes "05" because of the
        // padding.
        val newAlpha = alpha.toString(16).padStart(2, '0')
        val color = when {
            colorString.startsWith("#") && colorString.length == 7 -> "#$newAlpha${
                colorString.substring(
                    1
                )
            }"

            // The old alpha is dropped: "#FF000000" with alpha 153 becomes "#99000000".
            colorString.startsWith("#") && colorString.length == 9 -> "#$newAlpha${
                colorString.substring(
                    3
                )
            }"

            else -> throw IllegalArgumentException("Invalid color format")
        }
        return Color.parseColor(color)
    }

    companion object
}
