/*
 * Turns a HintItem into its display label, choosing a string resource, a category name or the
 * item's own text by its type; a null item or any other type yields an empty string.
 */
package com.fenvaro.note_page_component.weight.hint.helper

import com.fenvaro.note2.common.App
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.data.enums.HintItemType

object HintHelper {

    fun getName(hintItem: HintItem?): String {
        return hintItem?.let {
            when (it.hintItemType) {
                // These types carry a string resource id, which is resolved through the
                // application's resources.
                HintItemType.ALL_CATEGORY, HintItemType.REMIND_TODAY, HintItemType.REMIND_MORE ->
                    App.application.resources.getString(it.resTextId)
                // Empty when the item has no category.
                HintItemType.CATEGORY -> it.category?.name ?: ""
                HintItemType.REMIND_TOMORROW -> it.text
                else -> ""
            }
        } ?: ""
    }
}
