/*
 * Event for a selected color item, with its click position and an optional source that can be set
 * later.
 */
package com.fenvaro.note2.common.color.bus

import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorItemSource

data class SelectColorItemSourceEvent(
    val colorItem: ColorItem,
    var colorItemSource: ColorItemSource? = null,
    val clickPosition: Int
)
