/*
 * Event that carries a single ColorItem as its only payload.
 */
package com.fenvaro.note2.detail.bus

import com.fenvaro.note2.data.bean.ColorItem

data class UpdateColorItemEvent(val colorItem: ColorItem)
