package com.fenvaro.note2.common.color.data

/**
 * <p>Description: 列表item的背景，
 * 分别对应 typeList、typeGrid </p>
 *
 */
data class NoteItemBackground(
        val listSource: String,
        val listImageType: Int,
        val gridSource: String,
        val gridImageType: Int,
        val backgroundColor: String
)
