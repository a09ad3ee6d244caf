package com.fenvaro.note2.common.color.data

/**
 * <p>Description: item的菜单颜色</p>
 *
 */
data class NoteItemMenuColor(
        val titleColor: String,
        val bottomMenuColor: String,
        val contentColor: String = ""
)
