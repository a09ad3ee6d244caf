/*
 * Watches edits in a RichEditorText to keep numbered, bullet and checkbox list items consistent as
 * lines are typed or removed. beforeTextChanged snapshots the old text, onTextChanged fills the
 * shared TextChangedEvent and startPos/endPos, and afterTextChanged uses them to run
 * checkListSpanDelete and maybe append a zero-width space. All three do nothing while the editor's
 * listener is disabled, and the first and last also while it is reading. Inserts and appends made
 * here go through the same editable, so they re-enter these callbacks.
 */
package com.fenvaro.text.editor.v1.watcher

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.fenvaro.text.editor.v1.RichTextStyle
import com.fenvaro.text.editor.v1.base.BaseListItemSpan
import com.fenvaro.text.editor.v2.model.TextChangedEvent
import com.fenvaro.text.editor.weight.RichEditorText
import java.lang.ref.WeakReference

/**
 * 数字、项目符号和复选框触发事件监听
 */
class ListSpanWatcher(
    editor: RichEditorText
) : TextWatcher {

    /**
     * Weak so the watcher does not keep the view alive; every use re-reads it and stops when it is
     * gone.
     */
    val editorRef = WeakReference(editor)

    /**
     * Raised by checkListSpanDelete after it adds its own line break, so afterTextChanged skips
     * the zero-width append; afterTextChanged clears it.
     */
    var isInsertEmptyEnter = false
    /**
     * Inserted range of the latest change, from start to start + count, passed to
     * checkListSpanDelete.
     */
    var startPos = 0
    var endPos = 0
    /**
     * Created here from the old text and completed in onTextChanged, so its isNewLine checks
     * reflect the latest edit.
     */
    var textChangedEventDetails: TextChangedEvent = TextChangedEvent("", 0, 0, 0)

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (editorRef.get()?.isTextChangedListenerEnable() == true
            && editorRef.get()?.isReading != true
        ) {
            textChangedEventDetails = TextChangedEvent(s.toString())
            editorRef.get()?.let { editor ->
                val spans = editor.editableText.getSpans(
                    editor.selectionStart,
                    editor.selectionEnd,
                    BaseListItemSpan::class.java
                )
                // Only a pure deletion (after == 0) with exactly one list span around the
                // selection is handled.
                if (spans != null
                    && spans.isNotEmpty()
                    && spans.size == 1
                    && after == 0
                ) {
                    val listSpans = editor.editableText.getSpans(
                        count + start - 1,
                        count + start,
                        BaseListItemSpan::class.java
                    )
                    // If the deleted range does not end inside a list span and starts on a line
                    // break, another break is inserted at start and the caret is put back where it
                    // was.
                    if (!(listSpans != null && listSpans.isNotEmpty())
                        && editor.editableText[start] == '\n'
                    ) {
                        val selectionStart = editor.selectionStart
                        editor.editableText.insert(start, "\n")
                        editor.setSelection(selectionStart)
                    }
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (editorRef.get()?.isTextChangedListenerEnable() == true) {
            // Updated even while reading, unlike the snapshot taken in beforeTextChanged.
            textChangedEventDetails.apply {
                this.before = before
                this.text = s
                this.countOfCharacters = count
                this.start = start
            }.initialize()
            this.startPos = start
            this.endPos = start + count
        }
    }

    override fun afterTextChanged(s: Editable) {
        if (editorRef.get()?.isTextChangedListenerEnable() == true
            && editorRef.get()?.isReading != true
        ) {
            editorRef.get()?.let { editor ->
                checkListSpanDelete(s, startPos, endPos)
                // The zero-width space is appended only for a new line typed while a list or
                // alignment style is active, and never when this pass inserted its own break.
                if (!isInsertEmptyEnter
                    && (editor.isNumberSpanSelected
                            || editor.isBulletSpanSelected
                            || editor.isCheckSpanSelected
                            || editor.isAlignmentSelected)
                ) {
                    Log.d("ListSpanWatcher", "afterTextChanged: textChangedEventDetails.isNewLine() -> ${textChangedEventDetails.isNewLine()}")
                    Log.d("ListSpanWatcher", "afterTextChanged: isNumberSpanSelected -> ${editor.isNumberSpanSelected}, isBulletSpanSelected -> ${editor.isBulletSpanSelected}, isCheckSpanSelected -> ${editor.isCheckSpanSelected}")
                    if (textChangedEventDetails.isNewLine()
                        && !textChangedEventDetails.isEndOfBufferMarker()
                    ) {
                        // Inserts the character at the caret, on the new line.
                        editor.editableText.insert(editor.selectionStart, "\u200B")
                    }
                }
                isInsertEmptyEnter = false
            }
        }
    }

    /**
     * Despite the name, this acts on insertions: end > start means count was positive. With an
     * active list style, typing Enter on an empty item removes the style and the new line break.
     * Without one, a break typed right at the end of the only list span in the last paragraph gets
     * a second break.
     */
    fun checkListSpanDelete(editable: Editable, start: Int, end: Int) {
        editorRef.get()?.let { editor ->
            if (editor.isViewInitialized() && !editor.isReading) {
                val selectionStart = editor.selectionStart
                Log.d("ListSpanWatcher", "ListSpanWatcher: editor.selectionStart -> $selectionStart")
                Log.d("ListSpanWatcher", "ListSpanWatcher: start -> $start, end -> $end")
                val listSpans =
                    editable.getSpans(
                        editor.selectionStart,
                        editor.selectionEnd,
                        BaseListItemSpan::class.java
                    )
                Log.d("ListSpanWatcher", "ListSpanWatcher: listSpans size -> ${listSpans.size}")
                if (listSpans.isNotEmpty()) {
                    listSpans.forEach {
                        val spanStart = editable.getSpanStart(it)
                        val spanEnd = editable.getSpanEnd(it)
                        Log.d("ListSpanWatcher", "\"ListSpanWatcher: listSpans spanStart -> $spanStart, spanEnd -> $spanEnd")
                    }
                    if (editor.isNumber || editor.isBullet || editor.isListCheck) {
                        // Requires the character just before the caret to be the line break that
                        // was typed.
                        if (end > start && editable[editor.selectionStart - 1] == '\n') {
                            val lastIndex = listSpans.size - 1
                            if (lastIndex > -1) {
                                // Uses the last span found at the selection; its full text range
                                // decides whether the item is empty.
                                val listItemSpanContent =
                                    editable.subSequence(
                                        editable.getSpanStart(listSpans[lastIndex]),
                                        editable.getSpanEnd(listSpans[lastIndex])
                                    )
                                val emptyListItemSpan = isEmptyListItemSpan(listItemSpanContent)
                                Log.d("ListSpanWatcher", "ListSpanWatcher: listItemSpanContent length -> ${listItemSpanContent.length}, emptyListItemSpan -> $emptyListItemSpan")
                                // Turns off each active list style, then removes the break just
                                // before the caret, so Enter on an empty item leaves the list
                                // instead of adding a line.
                                if (emptyListItemSpan) {
                                    if (editor.isNumber) {
                                        editor.toggleListNumber()
                                    }
                                    if (editor.isBullet) {
                                        editor.toggleListBullet()
                                    }
                                    if (editor.isListCheck) {
                                        RichTextStyle.LIST_CHECK_STYLE.applyToSelection(editor, false)
                                    }
                                    // 删掉换行
                                    editable.delete(editor.selectionEnd - 1, editor.selectionEnd)
                                }
                            }
                        }
                    } else if (listSpans.size == 1
                        && editor.editableText.getSpanEnd(listSpans[0]) == editor.selectionStart
                    ) {
                        // Reads the last paragraph of the current layout and acts only when the
                        // whole selection falls inside it.
                        val paragraph = editor.getRELayout().paragraphs.last()
                        if (paragraph.start <= editor.selectionStart && paragraph.end >= editor.selectionEnd) {
                            isInsertEmptyEnter = true
                            val selectionStart2 = editor.selectionStart
                            editor.editableText.insert(editor.selectionStart, "\n")
                            isInsertEmptyEnter = true
                            editor.setSelection(selectionStart2)
                        }
                    }
                }
            }
        }
    }

    /**
     * A span covering exactly one character, such as only its line break, counts as empty; a
     * length of 2 or more does not.
     */
    fun isEmptyListItemSpan(listItemSpanContent: CharSequence): Boolean {
        return listItemSpanContent.length == 1
    }
}
