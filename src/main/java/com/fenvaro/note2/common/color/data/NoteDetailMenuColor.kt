package com.fenvaro.note2.common.color.data

/**
 * <p>Description: 笔记详情的菜单颜色</p>
 *
 */
data class NoteDetailMenuColor(
        val statusBarDark: Int = 0,
        val toolbarTitleColor: String,
        val toolbarBackIconColor: String,
        val toolbarMoreIconColor: String,
        val topTimeUpdateTextColor: String,
        val topCategoryMenuColor: String,
        val redoUndoIconColor: String
)
