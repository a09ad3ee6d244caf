/*
 * Records one text edit in a rich editor view so that it can be undone and redone. It stores the
 * editor's tag and the spannable text and selection before and after the edit. `merge` folds an
 * earlier text operation into this one, and `undo` and `redo` find the editor by tag and write the
 * matching state back into it.
 */
package com.fenvaro.note2.detail.manager.operation

import android.text.Spannable
import android.view.View
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout

class EditorChangeOperation(
    operationType: String,
    var mViewTag: Any,
    var mOldSpannable: Spannable?,
    var mNewSpannable: Spannable?,
    var mOldSelectionStart: Int,
    var mOldSelectionEnd: Int,
    var mNewSelectionStart: Int,
    var mNewSelectionEnd: Int
) : BaseOperation() {
    companion object {
        const val TEXT = "text"
    }

    init {
        mOperationType = operationType
        mTimestamp = System.currentTimeMillis()
    }

    /**
     * Keeps this operation's new state but takes the earlier operation's old state, so one undo
     * reverts both. For example, a previous op from "" to "a" merged into this op from "a" to "ab"
     * gives a single op from "" to "ab". A previous op of any other type leaves this one
     * unchanged.
     */
    override fun merge(previousOp: BaseOperation): BaseOperation {
        if (previousOp is EditorChangeOperation) {
            mOldSpannable = previousOp.mOldSpannable
            mOldSelectionStart = previousOp.mOldSelectionStart
            mOldSelectionEnd = previousOp.mOldSelectionEnd
        }
        return this
    }

    override fun undo(layout: NoteRichEditorLayout) {
        when (mOperationType) {
            TEXT -> {
                // The editor is looked up by tag at undo time. If the found view is not a
                // `RichEditorView`, nothing is done.
                val editor = layout.richEditorLayout.findViewWithTag<View>(mViewTag)
                if (editor !is RichEditorView) {
                    return
                }
                try {
                    // A -1 start or end means no selection was recorded, and then the text is not
                    // restored.
                    if (mOldSelectionStart != -1 && mOldSelectionEnd != -1) {
                        // Text-change handling is switched off while the text is set, and the
                        // `finally` block switches it back on even if `setSelection` throws.
                        editor.ignoreTextChanges()
                        try {
                            editor.setText(mOldSpannable)
                            editor.setSelection(mOldSelectionStart, mOldSelectionEnd)
                            editor.requestFocus()
                        } finally {
                            editor.registerTextChanges()
                        }
                        // Style state is checked only after change handling has been registered
                        // again.
                        editor.checkStyleState()
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Same steps as `undo`, using the new spannable and selection.
     */
    override fun redo(layout: NoteRichEditorLayout) {
        when (mOperationType) {
            TEXT -> {
                val editor = layout.richEditorLayout.findViewWithTag<View>(mViewTag)
                if (editor !is RichEditorView) {
                    return
                }
                try {
                    if (mNewSelectionStart != -1 && mNewSelectionEnd != -1) {
                        editor.ignoreTextChanges()
                        try {
                            editor.setText(mNewSpannable)
                            editor.setSelection(mNewSelectionStart, mNewSelectionEnd)
                            editor.requestFocus()
                        } finally {
                            editor.registerTextChanges()
                        }
                        editor.checkStyleState()
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }
}
