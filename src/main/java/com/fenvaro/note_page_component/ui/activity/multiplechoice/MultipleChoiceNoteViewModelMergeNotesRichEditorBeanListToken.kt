/*
 * Captures the generic type List<RichEditorBean> so Gson can deserialize into it at runtime.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.google.gson.reflect.TypeToken

class MultipleChoiceNoteViewModelMergeNotesRichEditorBeanListToken : TypeToken<List<RichEditorBean>>()
