/*
 * A TypeToken subclass that captures List<RichEditorBean?>? so Gson can read the full generic type
 * at runtime.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.google.gson.reflect.TypeToken

class MultipleChoiceNoteViewModelMergeNotesRichEditorBeanListToken : TypeToken<List<RichEditorBean?>?>()
