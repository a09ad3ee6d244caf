package com.fenvaro.notes.background.model

/**
 * Background item.
 */
data class NotesBackgroundItem(
    val itemId:Long = -1,
    var tableId:Long = -1,
    var previewSourceUrl:String = "",
    var templateSourceUrl:String = "",
    var backgroundSourceUrl:String = "",
    val sort:Int = 0,
    var isDownload:Boolean = false,
    val vip:Boolean = false,
)
