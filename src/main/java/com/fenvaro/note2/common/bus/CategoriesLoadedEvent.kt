/*
 * Bundles an integer source type with a list of categories into one value.
 */
package com.fenvaro.note2.common.bus

import com.fenvaro.note2.data.bean.Category

data class CategoriesLoadedEvent(val sourceType: Int, val categories: List<Category>)
