/*
 * Groups one item's source strings for each background kind and menu, plus a version, all
 * defaulting to empty or zero.
 */
package com.fenvaro.notes.background.model

data class BackgroundSourceConfig(
    val itemId: String = "",
    val colorSource: String = "",
    val gridSource: String = "",
    val pictureSource: String = "",
    val listViewSource: String = "",
    val noteDetailMenuSource: String = "",
    val noteItemMenuSource: String = "",
    val version: Long = 0L,
)
