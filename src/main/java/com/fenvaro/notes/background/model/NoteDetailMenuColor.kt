/*
 * Holds color strings for the note detail toolbar and header, plus a status bar setting defaulting
 * to zero.
 */
package com.fenvaro.notes.background.model

data class NoteDetailMenuColor(
    val statusBarDark: Int = 0,
    val toolbarTitleColor: String,
    val toolbarBackIconColor: String,
    val toolbarMoreIconColor: String,
    val topTimeUpdateTextColor: String,
    val topCategoryMenuColor: String,
    val redoUndoIconColor: String,
)
