package com.fenvaro.note.editor.view.data.bean

/**
 * One saved paragraph style: the style's name and range, with the alignment name, the indentation
 * in pixels or the checklist state where the style has one.
 */
data class ParagraphSpanBean(
    var name: String = "",
    var spanStart: Int = 0,
    var spanEnd: Int = 0,
    var alignment: String? = null,
    var indentation: Int? = null,
    var listChecked: Boolean? = null,
)
