package com.fenvaro.note.editor.view.data.bean

/**
 * One inline style carried over from a note of the first editor: the style, its range and, for
 * COLOR, the colour as "#rrggbb".
 */
data class StyleSpanBean(
    var style: String = "",
    var spanStart: Int = 0,
    var spanEnd: Int = 0,
    var color: String? = null,
) {
    enum class Style(val value: String) {
        BOLD("BOLD"),
        ITALIC("ITALIC"),
        UNDERLINE("UNDERLINE"),
        STRIKE_THROUGH("STRIKETHROUGH"),
        COLOR("FONT_COLOR"),
    }
}
