/*
 * Stacks a rich text editor above a TotalLayout in a vertical column and lays a full-size doodle
 * canvas over both, sending undo and redo records from the editor and the canvas into one shared
 * RichEditorOperationManager. The constructor builds the views, then wires the listeners, then
 * creates the manager. initialize must be called afterwards to give the editor its application and
 * lifecycle, link the doodle menu to this canvas and load the doodle by id. Text and drawing
 * changes are wrapped as operations and recorded in the same manager, so undo and redo walk one
 * history that mixes text and strokes.
 */
package com.fenvaro.note2.detail.weight

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note.doodle.weight.DoodleMenuLayout
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.data.enums.RichEditAttachmentType
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note2.detail.manager.RichEditorOperationManager
import com.fenvaro.note2.detail.manager.operation.DoodleChangeOperation
import com.fenvaro.note2.detail.manager.operation.EditorChangeOperation

class NoteRichEditorLayout : FrameLayout {

    lateinit var richEditorLayout: RichEditorLayout
    lateinit var totalLayout: TotalLayout
    lateinit var doodleLayout: DoodleLayout
    /**
     * Created in initData during construction; every use goes through a safe call, so undo, redo
     * and recording do nothing while it is null.
     */
    private var operationManager: RichEditorOperationManager? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // initView must run first because initListener uses the lateinit views; the listener
        // lambdas read operationManager only when they fire, so creating it last is fine.
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        // The column holds the editor first, with 20dp side margins, then TotalLayout below it,
        // with 15dp side margins and a 5dp top gap.
        addView(LinearLayoutCompat(context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            richEditorLayout = RichEditorLayout(context).also {
                val editorLayoutParams =
                    FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                editorLayoutParams.setMargins(20.dp, 0, 20.dp, 0)
                addView(it, editorLayoutParams)
            }
            totalLayout = TotalLayout(context).also {
                val totalLayoutParams =
                    FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                totalLayoutParams.setMargins(15.dp, 5.dp, 15.dp, 0)
                addView(it, totalLayoutParams)
            }
        })
        // Added after the column, so the doodle layer covers the whole frame and is drawn on top
        // of the text.
        doodleLayout = DoodleLayout(context)
        addView(
            doodleLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        // The canvas starts in DRAW mode.
        doodleLayout.setDoodle(Doodle.DRAW)

    }

    private fun initListener() {
        richEditorLayout.setOnClickListener {
            // Taps do nothing when the editor is disabled or has no current editor.
            if (richEditorLayout.isEnabled) {
                val editText = richEditorLayout.currentEditor ?: return@setOnClickListener
                //如果键盘还在显示，点击文字时，不用重复弹出，避免闪烁
                if (!KeyboardUtils.getKeyboardState(context as Activity)) {
                    // The caret is placed at the end of the current editor's text.
                    KeyboardUtils.showKeyboard(context, editText, editText.length())
                }
            }
        }
        richEditorLayout.setUnRedoListener { operationType, viewTag, oldText, newText, oldIndex, newIndex, oldSelectionStart, oldSelectionEnd ->
            if (operationType == "flush") {
                operationManager?.flushOperations(this)
                return@setUnRedoListener
            }
            // Other events are stored with old and new text, index and the old selection, so the
            // manager can restore either side.
            operationManager?.executed(
                this, EditorChangeOperation(
                    operationType,
                    viewTag,
                    oldText,
                    newText,
                    oldIndex,
                    newIndex,
                    oldSelectionStart,
                    oldSelectionEnd
                )
            )
        }
        // Doodle events go into the same manager, so one undo may reverse a stroke or a text edit,
        // whichever came last.
        doodleLayout.setUnRedoListener { action, cmd, lineId,
                                         oldLine, newLine,
                                         oldCopyPen, newCopyPen,
                                         oldCopyLines, newCopyLines, copyLine ->
            operationManager?.executed(
                this, DoodleChangeOperation(
                    action,
                    cmd,
                    lineId,
                    oldLine,
                    newLine,
                    oldCopyPen,
                    newCopyPen,
                    oldCopyLines,
                    newCopyLines,
                    copyLine
                )
            )
        }
    }

    private fun initData() {
        operationManager = RichEditorOperationManager()
    }

    /**
     * textWith and textHeight go unchanged to the editor; the menu is linked to this canvas before
     * the doodle with doodleId is read.
     */
    fun initialize(
        application: Application,
        lifecycle: Lifecycle,
        textWith: Int,
        textHeight: Int,
        doodleId: Long,
        doodleMenuLayout: DoodleMenuLayout,
        clickListener: ((RichEditorView, Int) -> Unit)?
    ) {
        richEditorLayout.initialize(application, lifecycle, textWith, textHeight, clickListener)
        doodleMenuLayout.setDoodleLayout(doodleLayout)
        doodleLayout.read(doodleId)
    }

    /**
     * Focus is cleared on the frame and on both child layers.
     */
    override fun clearFocus() {
        super.clearFocus()
        richEditorLayout.clearFocus()
        doodleLayout.clearFocus()
    }

    /**
     * Passes this layout so the manager can apply the reversed operation to it.
     */
    fun undo() {
        operationManager?.undo(this)
    }

    fun redo() {
        operationManager?.redo(this)
    }

    fun flushOperations() {
        operationManager?.flushOperations(this)
    }

    /**
     * Inserts a recorder attachment keyed by the current time and flushes so the insertion is
     * committed. It then puts the caret at the end of the edit text from getCurrentPreEditText,
     * requests and clears its focus, and scrolls down 50dp.
     */
    fun insertRecorderAttachment() {
        richEditorLayout.insertAttachment(RichEditAttachmentType.RECORDER, System.currentTimeMillis())
        flushOperations()
        richEditorLayout.getCurrentPreEditText()?.apply {
            setSelection(length())
            requestFocus()
            clearFocus()
            this@NoteRichEditorLayout.scrollBy(0, 50.dp)
        }
    }

    /**
     * Turns the manager's undo and redo lists into flags: a null or empty list gives false. For
     * example, two undo entries and no redo entries give (true, false). A null stateChanged
     * ignores the updates.
     */
    fun setRedoUndoStateListener(stateChanged: ((canUndo: Boolean, canRedo: Boolean) -> Unit)?){
        operationManager?.setOnRichEditorOperationListener(this){
            undo,redo->
            stateChanged?.invoke(!(undo.isNullOrEmpty()), !(redo.isNullOrEmpty()))
        }
    }
}
