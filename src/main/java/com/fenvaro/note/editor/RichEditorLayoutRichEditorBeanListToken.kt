/*
 * Gson type token that keeps the List<RichEditorBean> generic type for deserialization.
 */
package com.fenvaro.note.editor

import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.google.gson.reflect.TypeToken

class RichEditorLayoutRichEditorBeanListToken : TypeToken<List<RichEditorBean>>()
