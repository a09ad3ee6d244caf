/*
 * Writes the first child's measured height into the shared reference, replacing whatever it held,
 * so the last call wins; the layout must have a child.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.detail.weight.NoteRichEditorLayout

import java.util.concurrent.atomic.AtomicReference

class MultipleChoiceNoteViewModelMergeNotesRecordNextHeightClosure(
    private val doodleChangeHeight: AtomicReference<Int?>,
    private val richEditorLayout: NoteRichEditorLayout
) : Function0<Unit> {
    override fun invoke() {
        doodleChangeHeight.set(
            richEditorLayout.getChildAt(0).getMeasuredHeight()
        )
    }
}
