/*
 * Base for reversible editor operations; timestamps decide which ones merge.
 */
package com.fenvaro.note2.detail.manager.operation

import com.fenvaro.note2.detail.weight.NoteRichEditorLayout

abstract class BaseOperation {
    var mOperationType: String? = null

    var mTimestamp: Long = 0

    abstract fun undo(layout: NoteRichEditorLayout)

    abstract fun redo(layout: NoteRichEditorLayout)

    open fun canMerge(other: BaseOperation): Boolean {
        // Merges when timestamps differ by under 500: 1000 and 1499 merge, 1000 and 1500 don't.
        return Math.abs(mTimestamp - other.mTimestamp) < 500
    }

    open fun merge(previousOp: BaseOperation): BaseOperation {
        return this
    }
}
