package com.fenvaro.text.editor.export

/**
 * A character span named spanName ("Bold", "TextSize", ...) from spanStart to spanEnd; the size and
 * colours are set only for the spans that carry them.
 */
data class EditorCharacter(
    val spanName: String,
    val spanStart: Int,
    val spanEnd: Int
) {
    var textSize: Int? = null
    var textColor: Int? = null
    var backgroundColor: Int? = null
}
