package com.fenvaro.text.editor.export

/**
 * One paragraph of EditorContent.content, start to end, with its character and list spans, its
 * alignment (a Layout.Alignment name) and its indentation.
 */
data class EditorParagraph(
    val index: Int,
    val start: Int,
    val end: Int
) {
    var characters: List<EditorCharacter>? = null
    var lists: List<EditorList>? = null
    var alignment: String? = null
    var indentation: Int? = null
}
