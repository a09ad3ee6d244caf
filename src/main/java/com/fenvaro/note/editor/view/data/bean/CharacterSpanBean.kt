package com.fenvaro.note.editor.view.data.bean

/**
 * One saved character style run: the style's name and range, with its value for size and colours.
 */
data class CharacterSpanBean(
    var name: String = "",
    var spanStart: Int = 0,
    var spanEnd: Int = 0,
    var textSize: Int? = null,
    var textColor: Int? = null,
    var backgroundColor: Int? = null,
)
