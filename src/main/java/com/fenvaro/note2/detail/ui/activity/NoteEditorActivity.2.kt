/*
 * Runs the note editing screen by linking view model data to the editor, doodle layer, background,
 * location bar and cloud-backup icon, and by sending user edits back to the view model.
 * initListener is the single setup point. It registers with EventBus and the global location
 * observer, subscribes to the LiveData streams, and attaches click, focus, text and keyboard
 * listeners. Text, attachment, doodle and menu actions become operation entities handed to the
 * view model's operation manager, whose undo/redo stacks in turn enable or disable the undo and
 * redo buttons. Keyboard callbacks and a one-shot layout listener share isKeyboardOpen and
 * isAdBannerShow to hide the bottom banner while typing.
 */
package com.fenvaro.note2.detail.ui.activity

import android.location.Address
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.location.LocationAddress
import com.fenvaro.location.LocationGetterListener
import com.fenvaro.location.OverallLocationObserver
import com.fenvaro.note.doodle.weight.DoodleMenuLayout
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.showToast
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.text.editor.export.EditorAttachment
import com.fenvaro.tools.listener.softkeyboard.SoftKeyboard
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.fenvaro.strings4note2.R as StringR

/**
 * Every button that initListener passes `this` to is routed through this activity's single
 * View.OnClickListener implementation, so a new button needs both a registration there and a
 * matching branch in onClick.
 */
class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(R.layout.activity_note_editor),
    View.OnClickListener {

    /**
     * super runs first, then registrations, observers and listeners; the observers depend on the
     * location listener and dialogs being ready before data arrives.
     */
    override fun initListener() {
        super.initListener()
        // Registration lets this activity receive EventBus events through its subscriber methods.
        EventBus.getDefault().register(this)
        OverallLocationObserver.addListener(locationGetterListener)
        // An empty string means a blank note: the doodle is cleared and empty content is loaded.
        // Anything else is parsed as a JSON object, and JSONObject throws JSONException on other
        // text.
        viewModel.contentJsonLiveData.observe(this) {
            it ?: return@observe
            if (it.isEmpty()) {
                binding.doodleLayout.setDoodleContentJson("")
                editorAttachmentLayoutInitializer.checkAndLoadContentJson(it, applicationScope)
            } else {
                JSONObject(it).apply {
                    // If "content" is missing or empty, the raw string is used as the content
                    // instead, except that a string recognised as a JSON array yields empty
                    // content.
                    val contentJsonOrigin = optString("content", "").let { content ->
                        if (TextUtils.isEmpty(content)) {
                            (if (JSONUtil.isJSONArray(it)) "" else it)
                        } else {
                            content
                        }
                    }
                    // 解析 doodleContentJson
                    val doodleContentJson = optString("doodleContentJson", "")
                    // An absent or empty doodle entry clears the doodle layer, so a previous
                    // note's strokes never carry over.
                    if (doodleContentJson.isNotEmpty()) {
                        binding.doodleLayout.setDoodleContentJson(doodleContentJson)
                    } else {
                        binding.doodleLayout.setDoodleContentJson("")
                    }
                    // 解析 localCard
                    optJSONArray("localCard")?.let {
                        // The same parsed list is handed to both link dialogs so their attachment
                        // choices stay identical.
                        val localCard = it.jsonArrayConvertToList(EditorAttachment::class.java)
                        linkTagDialog.setAttachmentList(localCard)
                        linkCardDialog.setAttachmentList(localCard)
                    }
                    // Loaded after the dialog lists are set, so attachments referenced by the
                    // content are already known to the dialogs.
                    editorAttachmentLayoutInitializer.checkAndLoadContentJson(contentJsonOrigin, applicationScope)
                    binding.totalLocationLayout.post {
                        binding.totalLocationLayout.bindAddress(viewModel.currentNote?.address)
                    }
                    // 解析 backgroundModel
                    optJSONObject("backgroundModel")?.let {
                        // The background source is sized to the background view's current width
                        // and height.
                        binding.notesBackgroundView.setBackgroundBitmap(
                            it.optBackgroundSourceModel(
                                binding.notesBackgroundView.width,
                                binding.notesBackgroundView.height
                            )
                        )
                    }
                }
            }
        }
        viewModel.noteLiveData.observe(this) {
            it ?: return@observe
            binding.categorySelectedView.setText(it.categoryName)
        }
        // The pair holds the newly added attachments and the note's full list. Each new one is
        // inserted into the editor, both dialogs get the full list, and the note is marked for
        // saving.
        viewModel.addAttachmentLiveData.observe(this) {
            it ?: return@observe
            val (addAttachments, noteAttachmentList) = it
            addAttachments.forEach { add ->
                binding.richEditorLayout.insertAttachment(add)
            }
            linkTagDialog.setAttachmentList(noteAttachmentList)
            linkCardDialog.setAttachmentList(noteAttachmentList)
            viewModel.setNeedUpdate()
        }
        viewModel.cloudBackupStateLiveData.observe(this) {
            it ?: return@observe
            // States 0 to 2 show the icon and any other value hides it. The else drawable is still
            // set, even though the layout is GONE in that case.
            binding.cloudUploadLayout.visibility = if (it in 0..2) View.VISIBLE else View.GONE
            binding.cloudUploadIv.setSrc(
                when (it) {
                    0 -> {
                        R.drawable.ic_cloud_upload
                    }

                    1 -> {
                        R.drawable.ic_cloud_uploading
                    }

                    2 -> {
                        R.drawable.ic_cloud_not_upload
                    }

                    else -> R.drawable.ic_cloud_off
                }
            )
        }

        // A null item means the background was removed. The bitmap is cleared and the note content
        // is reloaded from the current note, or from "" when there is no note.
        viewModel.backgroundItemState.observe(this) {
            if (it == null) {
                binding.notesBackgroundView.setBackgroundBitmap(null)
                editorAttachmentLayoutInitializer.checkAndLoadContentJson(
                    viewModel.currentNote?.contentJson ?: "", applicationScope
                )
            }
        }

        viewModel.backgroundNeedVipLiveData.observe(this) {
            it ?: return@observe
            // Only a true value starts the permission check, and the purchase state is refreshed
            // only when it succeeds.
            if (it) {
                // 权限检查
                subscribeManager.checkPermission(PermissionManager.initData().setOnPermissionListener(object :
                    PermissionListener {
                    override fun hasPermission(success: Boolean) {
                        if (success) {
                            updatePurchaseState()
                        }
                    }
                }), this@NoteEditorActivity, NoteEditorActivity::class.java
                )
            }
        }

        // All of these views report to onClick on this activity.
        binding.backLayout.setOnClickListener(this)
        binding.editorUndoLayout.setOnClickListener(this)
        binding.editorRedoLayout.setOnClickListener(this)
        binding.moreLayout.setOnClickListener(this)
        binding.moreLayout.setOnClickListener(this)
        binding.categorySelectedView.setOnClickListener(this)
        binding.cloudUploadLayout.setOnClickListener(this)
        binding.characterOptionLayout.root.setOnClickListener(this)
        binding.characterOptionLayout.characterCloseIv.setOnClickListener(this)
        binding.characterOptionLayout.textBoldIv.setOnClickListener(this)
        binding.characterOptionLayout.textItalicIv.setOnClickListener(this)
        binding.characterOptionLayout.textUnderlineIv.setOnClickListener(this)
        binding.characterOptionLayout.textStrikeThroughIv.setOnClickListener(this)
        binding.characterOptionLayout.textSuperscriptIv.setOnClickListener(this)
        binding.characterOptionLayout.textSubscriptIv.setOnClickListener(this)
        binding.colorOptionLayout.root.setOnClickListener(this)
        binding.colorOptionLayout.colorCloseIv.setOnClickListener(this)
        binding.colorOptionLayout.textColor1Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor2Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor3Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor4Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor5Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor6Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor7Iv.setOnClickListener(this)
        binding.colorOptionLayout.textColor8Iv.setOnClickListener(this)
        binding.paragraphOptionLayout.root.setOnClickListener(this)
        binding.paragraphOptionLayout.paragraphCloseIv.setOnClickListener(this)
        binding.paragraphOptionLayout.listNumberIv.setOnClickListener(this)
        binding.paragraphOptionLayout.listBulletIv.setOnClickListener(this)
        binding.paragraphOptionLayout.indentationRightIv.setOnClickListener(this)
        binding.paragraphOptionLayout.indentationLeftIv.setOnClickListener(this)
        binding.paragraphOptionLayout.splitLineIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignLeftIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignCenterIv.setOnClickListener(this)
        binding.paragraphOptionLayout.alignRightIv.setOnClickListener(this)

        // 添加软键盘监听
        SoftKeyboard.addSoftKeyboardListener(onSoftKeyboardListener)
        binding.titleEt.run {
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // Gaining focus on the title refreshes the purchase state before the shared
                    // focus handling runs.
                    updatePurchaseState()
                }
                onFocusChanged(view, hasFocus)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The title is copied into the current note after every change; nothing
                    // happens while no note is loaded.
                    viewModel.currentNote?.apply {
                        title = s.toString()
                    }
                }

            })
        }

        // An empty stack disables its button and shows the plain icon. A non-empty one enables it
        // and shows the highlighted icon.
        viewModel.operationManager.setOnRichEditorOperationListener(binding.editorDoodleLayout) { undo, redo ->
            binding.run {
                editorUndoLayout.setEnabled(undo.isNotEmpty())
                editorUndoIv.setSrc(if (undo.isEmpty()) R.drawable.ic_editor_undo else R.drawable.ic_editor_undo_highlight)
                editorRedoLayout.setEnabled(redo.isNotEmpty())
                editorRedoIv.setSrc(if (redo.isEmpty()) R.drawable.ic_editor_redo else R.drawable.ic_editor_redo_highlight)
            }
        }
        // Any undo or redo changes the note, so it is marked for saving.
        viewModel.operationManager.setOnRedoUndoListener {
            viewModel.setNeedUpdate()
        }


        binding.richEditorText.run {
            // Only focus gain is forwarded for the body; losing focus is handled through the
            // menu's deselect path.
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) onFocusChanged(view, true)
            }
            // A single style callback refreshes all three option panels, so they always reflect
            // the same selection.
            setOnTextStyleChangedListener { styles, defStyle, from, to, parentParagraphStyle ->
                // 字体样式显示
                characterOptionScaleAlphaAnimator.changeTextFromStyles(styles)
                // 字体颜色显示
                colorOptionScaleAlphaAnimator.changeTextFromStyles(styles)
                // 字体对其/排版 显示
                paragraphOptionScaleAlphaAnimator.changeTextFromStyles(styles)
            }
            // Each text edit is packaged with old and new spans and ranges for the undo stack. A
            // null span value becomes "", so every pair holds a non-null string.
            setOnTextOperationListener { operationType, oldSpannable, newSpannable, start, end, newStart, newEnd, oldSpans, newSpans, oldText, newText ->
                viewModel.saveTextOperation(
                    EditorTextOperationEntity(
                        oldSpannable = oldSpannable,
                        newSpannable = newSpannable,
                        start = start,
                        end = end,
                        newStart = newStart,
                        newEnd = newEnd,
                        oldSpans = oldSpans.map { span -> Pair(span.span, span.value ?: "") },
                        newSpans = newSpans.map { span -> Pair(span.span, span.value ?: "") },
                        oldText = oldText,
                        newText = newText,
                    ), operationType
                )
            }
            // A pasted attachment is recorded as an insert, with screen info taken from the
            // attachment itself.
            setOnPasteAttachmentResult { attachmentType, attachmentId, width, height, attachment ->
                val contentScreenInfo: ContentScreenInfo = ContentScreenInfo.fromEditorAttachment(attachment)
                viewModel.saveAttachmentInsertOperation(
                    EditorAttachmentInsertEntity(
                        attachmentType.value, attachmentId, width, height, contentScreenInfo
                    ), EditorSpanOperation.TYPE_INSERT
                )
            }
        }

        binding.richEditorLayout.run {
            setOnImageSpanClickListener {
                onImageSpanClick(it)
            }
            setOnEditorMenuClickImageGraffitiListener { imageSpan, path ->
                onImageGraffitiClick(imageSpan, path)
            }
            setOnEditorMenuClickViewImageListener { mediaSpan, path, currentList ->
                onViewImageClick(mediaSpan, path, currentList)
            }
        }

        // 处理底部菜单
        binding.richEditorMenuLayout.setOnEditorMenuClickListener {
            // UnCheckRichMenuAble is tested before RichMenuAble, so an item matching both is
            // handled as a deselect. Either way a returned EditorChangeType is recorded as an
            // attachment change.
            when (it) {
                is UnCheckRichMenuAble -> {
                    // 取消选中，隐藏对应的布局
                    onFocusChanged(binding.richEditorText, false)
                    (it.onClick(binding.richEditorText) as? EditorChangeType)?.apply {
                        viewModel.operationManager.saveEditorAttachmentChange(
                            EditorAttachmentChangeEntity(type, attachmentId)
                        )
                    }
                }

                is RichMenuAble -> {
                    // Selecting a menu item gives the editor the same focus handling as a tap in
                    // the text.
                    onFocusChanged(binding.richEditorText, true)
                    (it.onClick(binding.richEditorText) as? EditorChangeType)?.apply {
                        viewModel.operationManager.saveEditorAttachmentChange(
                            EditorAttachmentChangeEntity(type, attachmentId)
                        )
                    }
                }

                else -> {}
            }
        }

        // 处理涂鸦的撤销/重做
        binding.doodleLayout.setUnRedoListener { type, start, end, oldLine, newLine, oldPen, newPen, oldPoints, newPoints, copyLine ->
            when (type) {
                // Drawing and erasing build identical entities but go to separate save methods, so
                // the two kinds of stroke are recorded apart.
                EditorAttachmentChange.TYPE_DOODLE_GRAFFITI -> {
                    viewModel.saveAttachmentGraffiti(
                        EditorDoodleWorkEntity(
                            start, end, oldLine, newLine, oldPen, newPen, oldPoints, newPoints, copyLine
                        )
                    )
                }

                EditorAttachmentChange.TYPE_DOODLE_GRAFFITI_ERASE -> {
                    viewModel.saveAttachmentOtherGraffiti(
                        EditorDoodleWorkEntity(
                            start, end, oldLine, newLine, oldPen, newPen, oldPoints, newPoints, copyLine
                        )
                    )
                }

                else -> {}
            }
        }

        binding.doodleMenuLayout.setOnDoodleMenuListener(object : DoodleMenuLayout.OnDoodleMenuListener {
            override fun onBack() {
                // Back in the doodle menu only hides the menu layout.
                hideDoodleMenuLayout()
            }

        })

        // The chosen grid item and its type go straight to the view model, whose
        // backgroundItemState feeds the observer above.
        binding.notesBackgroundView.setOnBackgroundGridTypeSelectedListener { item, type ->
            viewModel.saveSelectedBackgroundItem(item, type)
        }

        binding.adBottomLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // 只监听一次
                binding.adBottomLayout.removeOnLayoutChangeListener(this)
                // This covers a banner laid out after onOpen already ran, which would otherwise
                // stay visible above the keyboard.
                if (isKeyboardOpen) {
                    binding.adBottomLayout.visibility = View.GONE
                    binding.adBottomEmptyLayout.visibility = View.GONE
                }
            }
        })

    }
}
