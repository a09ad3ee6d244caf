/*
 * Returns the rich editor text from the detail screen's editor.
 */
package com.fenvaro.note2.detail.ui.activity.detail

internal fun readEditorText(activity: NoteDetailActivity) =
    activity.dataBinding.richEditorDoodleLayout.richEditorLayout.richEditorText
