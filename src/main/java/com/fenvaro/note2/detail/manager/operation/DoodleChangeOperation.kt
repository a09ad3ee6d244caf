/*
 * Records one doodle edit so that it can be undone and redone on the note's doodle layout. The
 * constructor stamps the operation type and the current time, and `undo` and `redo` switch on that
 * type to call `doodleLayout`, clearing any lasso selection first. Each type reads its own fields:
 * add and delete use the index, item id and new line and pen. Pixel delete swaps the old and new
 * line. Copy uses `mCopyLine`. Copy-delete and move replay lists of `SelectedLine` snapshots.
 */
package com.fenvaro.note2.detail.manager.operation

import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.manager.DoodleOperationManager.SelectedLine
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout

class DoodleChangeOperation(
    operationType: String,
    var mIndex: Int,
    var mItemId: Long,
    var mOldLine: Line?,
    var mNewLine: Line?,
    var mOldLinePen: LinePen?,
    var mNewLinePen: LinePen?,
    var mOldSelectedLines: MutableList<SelectedLine>?,
    var mNewSelectedLines: MutableList<SelectedLine>?,
    var mCopyLine: CopyLine?
) : BaseOperation() {

    /**
     * Operation-type keys stored in `mOperationType` and matched by `undo` and `redo`.
     */
    companion object {
        const val PEN_ADD = "line_add"
        const val PEN_DELETE = "line_delete"
        const val PEN_DELETE_PIXEL = "line_delete_pixel"
        const val PEN_COPY = "line_copy"
        const val COPY_DELETE = "line_copy_delete"
        const val SELECT_MOVE = "selected_move"
    }

    init {
        mTimestamp = System.currentTimeMillis()
        mOperationType = operationType
    }

    /**
     * Allows merging only with another doodle operation that has exactly the same millisecond
     * timestamp, since the difference must be below 1. For example, 1000 and 1000 merge, but 1000
     * and 1001 do not.
     */
    override fun canMerge(other: BaseOperation): Boolean {
        var mergeTime = false
        if (other is DoodleChangeOperation) {
            mergeTime = Math.abs(mTimestamp - other.mTimestamp) < 1
        }
        return mergeTime
    }

    override fun undo(layout: NoteRichEditorLayout) {
        mOperationType?.run {
            when (this) {
                // Undoing an add removes the drawn item by its id.
                PEN_ADD -> {
                    layout.doodleLayout.cancelLassoViewSelected()
                    mItemId?.run {
                        layout.doodleLayout.removeItem(this)
                    }
                }
                // A delete keeps the removed line and pen in the new-line fields, so undo
                // re-inserts them at the recorded index and item id.
                PEN_DELETE -> {
                    if (mNewLine != null && mNewLinePen != null) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        layout.doodleLayout.addLineView(mIndex, mItemId, mNewLine!!, mNewLinePen!!)
                    }
                }
                // Restores the line as it was before pixel erasing. If the old pen is null, the
                // `NullPointerException` is caught and printed, and the view is left as it was.
                PEN_DELETE_PIXEL -> {
                    if (mOldLine != null) {
                        try {
                            layout.doodleLayout.cancelLassoViewSelected()
                            layout.doodleLayout.refreshLineView(mItemId, mOldLine!!, mOldLinePen!!)
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Removes every copied line by its id. Copies with a null id are skipped.
                PEN_COPY -> {
                    if (mCopyLine != null) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mCopyLine?.copyLines?.forEach { line -> line.lineId?.apply {
                            layout.doodleLayout.removeItem(this)
                        } }
                    }
                }
                // Each snapshot with a null or -1 index is redrawn in place from its saved line.
                // Any other snapshot is re-added at its index, so deleted lines return where they
                // were.
                COPY_DELETE -> {
                    if (mOldSelectedLines != null && mOldSelectedLines!!.isNotEmpty()) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mOldSelectedLines?.forEach { selectedLine ->
                            if (selectedLine.index == null || selectedLine.index == -1) {
                                if(selectedLine.line != null && selectedLine.linePen != null) {
                                    layout.doodleLayout.refreshLineView(
                                        selectedLine.itemId,
                                        selectedLine.line!!,
                                        selectedLine.linePen!!
                                    )
                                }
                            } else {
                                if(selectedLine.line != null && selectedLine.linePen != null) {
                                    layout.doodleLayout.addLineView(
                                        selectedLine.index!!,
                                        selectedLine.itemId,
                                        selectedLine.line!!,
                                        selectedLine.linePen!!
                                    )
                                }
                            }
                        }
                    }
                }
                // Redraws each selected line from its snapshot taken before the move. Snapshots
                // with no line or pen are skipped.
                SELECT_MOVE -> {
                    if (mOldSelectedLines != null && mOldSelectedLines!!.isNotEmpty()) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mOldSelectedLines?.forEach { selectedLine ->
                            if(selectedLine.line != null && selectedLine.linePen != null) {
                                layout.doodleLayout.refreshLineView(
                                    selectedLine.itemId,
                                    selectedLine.line!!,
                                    selectedLine.linePen!!
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors `undo`: each branch applies the recorded new state instead of the old one.
     */
    override fun redo(layout: NoteRichEditorLayout) {
        mOperationType?.run {
            when (this) {
                PEN_ADD -> {
                    if (mNewLine != null && mNewLinePen != null) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        layout.doodleLayout.addLineView(mIndex, mItemId, mNewLine!!, mNewLinePen!!)
                    }
                }
                // Reapplies the line as it was after pixel erasing.
                PEN_DELETE_PIXEL -> {
                    if (mNewLine != null && mNewLinePen != null) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        layout.doodleLayout.refreshLineView(mItemId, mNewLine!!, mNewLinePen!!)
                    }
                }
                // Redoing a delete removes the item again by its id. No null check is needed
                // because the id is not nullable.
                PEN_DELETE -> {
                    layout.doodleLayout.cancelLassoViewSelected()
                    layout.doodleLayout.removeItem(mItemId)
                }
                // Re-adds the whole copy group through the `CopyLine` overload of `addLineView`,
                // offset by the copy's `dx` and `dy`.
                PEN_COPY -> {
                    if (mCopyLine != null) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mCopyLine?.copyLines?.forEachIndexed { _, _ -> }
                        layout.doodleLayout.addLineView(
                            mCopyLine!!, mCopyLine!!.dx, mCopyLine!!.dy)
                    }
                }
                // Removes again only the snapshots that had a real index, which are the ones that
                // `undo` re-added. Snapshots that `undo` redrew in place are not touched here.
                COPY_DELETE -> {
                    if (mOldSelectedLines != null && mOldSelectedLines!!.isNotEmpty()) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mOldSelectedLines?.forEach { selectedLine ->
                            if (selectedLine.index != null && selectedLine.index != -1) {
                                if(selectedLine.line != null && selectedLine.linePen != null) {
                                    layout.doodleLayout.removeItem(selectedLine.itemId)
                                }
                            }
                        }
                    }
                }
                // Redraws each line from its snapshot taken after the move.
                SELECT_MOVE -> {
                    if (mNewSelectedLines != null && mNewSelectedLines!!.isNotEmpty()) {
                        layout.doodleLayout.cancelLassoViewSelected()
                        mNewSelectedLines?.forEach { selectedLine ->
                            if(selectedLine.line != null && selectedLine.linePen != null) {
                                layout.doodleLayout.refreshLineView(
                                    selectedLine.itemId,
                                    selectedLine.line!!,
                                    selectedLine.linePen!!
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
