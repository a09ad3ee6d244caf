/*
 * Holds an optional category that is null by default, so construction needs no argument.
 */
package com.fenvaro.note2.common.bus

import com.fenvaro.note2.data.bean.Category

data class UpdateHintLayoutEvent(val category: Category? = null)
