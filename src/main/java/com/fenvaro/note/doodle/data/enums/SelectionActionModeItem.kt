/*
 * Selection menu actions, each carrying its user-facing title string.
 */
package com.fenvaro.note.doodle.data.enums

enum class SelectionActionModeItem(val title: String) {
    CUT("剪切"),
    COPY("复制"),
    PAST("粘贴"),
    DELETE("删除")


}
