/*
 * Keeps undo and redo histories of BaseOperation entries for each editor view, keyed by view id.
 * executed records a new operation after folding mergeable ones on top of the undo stack into it;
 * undo and redo move operations between the two stacks, applying each to the layout and taking
 * adjacent mergeable ones along. Every change ends by passing the affected editor's two stacks to
 * the single listener.
 */
package com.fenvaro.note2.detail.manager

import android.view.ViewGroup
import com.fenvaro.note2.detail.manager.operation.BaseOperation
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout
import java.util.Stack

class RichEditorOperationManager {
    /**
     * Keyed by view id, so views sharing an id share one history.
     */
    private val undoStacks: MutableMap<Int, Stack<BaseOperation>> = HashMap()
    private val redoStacks: MutableMap<Int, Stack<BaseOperation>> = HashMap()
    /**
     * One listener serves all editors.
     */
    private var onRichEditorOperationListener: ((Stack<BaseOperation>?, Stack<BaseOperation>?) -> Unit)? =
        null


    @Synchronized
    fun executed(editor: ViewGroup, op: BaseOperation) {
        val undoStack = getUndoStack(editor)
        val redoStack = getRedoStack(editor)
        // Mergeable entries on top are popped and handed to op.merge, so a burst of edits becomes
        // one undo entry.
        while (!undoStack.empty()) {
            val top = undoStack.peek()
            if (op.canMerge(top)) {
                val remove = undoStack.pop()
                op.merge(remove)
            } else {
                break
            }
        }
        push(op, undoStack)
        // A new edit drops everything previously undone.
        redoStack.clear()
        onRichEditorOperationListener?.invoke(getUndoStack(editor), getRedoStack(editor))
    }

    @Synchronized
    fun undo(layout: NoteRichEditorLayout) {
        val undoStack = getUndoStack(layout)
        if (!undoStack.empty()) {
            val redoStack = getRedoStack(layout)

            var op: BaseOperation = undoStack.pop()
            // The redo stack receives operations in reverse, so redo replays them oldest first.
            push(op, redoStack)
            op.undo(layout)
            // Each popped operation is compared with the next, so chains undo together: by
            // default, timestamps 1000, 1300 and 1700 all go at once though the ends are 700
            // apart.
            while (!undoStack.empty()) {

                val nextOp: BaseOperation = undoStack.peek()
                if (op.canMerge(nextOp)) {
                    op = undoStack.pop()
                    push(op, redoStack)
                    op.undo(layout)
                } else {
                    break
                }
            }
        }

        onRichEditorOperationListener?.invoke(getUndoStack(layout), getRedoStack(layout))
    }

    @Synchronized
    fun redo(layout: NoteRichEditorLayout) {
        val redoStack = getRedoStack(layout)
        // Mirror of undo, moving chains back onto the undo stack.
        if (!redoStack.empty()) {
            val undoStack = getUndoStack(layout)
            var op: BaseOperation = redoStack.pop()

            push(op, undoStack)
            op.redo(layout)
            while (!redoStack.empty()) {
                val nextOp: BaseOperation = redoStack.peek()
                if (op.canMerge(nextOp)) {
                    op = redoStack.pop()
                    push(op, undoStack)
                    op.redo(layout)
                } else {
                    break
                }
            }
        }
        onRichEditorOperationListener?.invoke(getUndoStack(layout), getRedoStack(layout))

    }

    fun setOnRichEditorOperationListener(
        layout: ViewGroup,
        onRichEditorOperationListener: ((Stack<BaseOperation>?, Stack<BaseOperation>?) -> Unit)?
    ) {
        this.onRichEditorOperationListener = onRichEditorOperationListener
        // Invoked at once so the listener sees the current state.
        onRichEditorOperationListener?.invoke(getUndoStack(layout), getRedoStack(layout))

    }

    @Synchronized
    fun flushOperations(layout: ViewGroup) {
        val undoStack = getUndoStack(layout)
        val redoStack = getRedoStack(layout)
        undoStack.clear()
        redoStack.clear()
        onRichEditorOperationListener?.invoke(getUndoStack(layout), getRedoStack(layout))
    }

    fun push(op: BaseOperation, stack: Stack<BaseOperation>) {
        val maxLength = 2000 // 栈中保存的最大操作数，超出时丢弃最早的操作
        // At 2000 entries, index 0 (the oldest) is removed before pushing, keeping the size at
        // 2000.
        if (stack.size >= maxLength) {
            stack.removeAt(0)
        }

        stack.push(op)
    }

    fun getUndoStack(group: ViewGroup): Stack<BaseOperation> {
        return getStack(undoStacks, group)
    }

    fun getRedoStack(group: ViewGroup): Stack<BaseOperation> {
        return getStack(redoStacks, group)
    }

    fun getStack(
        map: MutableMap<Int, Stack<BaseOperation>>,
        group: ViewGroup
    ): Stack<BaseOperation> {
        var stack = map[group.id]
        // Created lazily, so reading stacks also registers the editor.
        if (stack == null) {
            stack = Stack()
            map[group.id] = stack
        }
        return stack
    }

    companion object
}
