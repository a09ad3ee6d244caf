/*
 * Returns the attachment collection held by the detail screen's rich editor.
 */
package com.fenvaro.note2.detail.ui.activity.detail

internal fun loadAttachments(activity: NoteDetailActivity) =
    activity.dataBinding.richEditorDoodleLayout.richEditorLayout.attachment
