package com.fenvaro.text.editor.export

/**
 * A list span named spanName ("ListNumber", "ListBullet" or "ListTask") from spanStart to spanEnd;
 * isTaskChecked tells a task's state.
 */
data class EditorList(
    val spanName: String,
    val spanStart: Int,
    val spanEnd: Int
) {
    var isTaskChecked: Boolean? = null
}
