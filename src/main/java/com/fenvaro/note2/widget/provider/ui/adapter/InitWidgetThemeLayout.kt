/*
 * Binds one theme row by reading the list entry as a number and using it as an image resource id.
 * A check mark shows only on the row whose position equals currentCheckPosition.
 */
package com.fenvaro.note2.widget.provider.ui.adapter

import android.view.View
import com.fenvaro.note2.widget.provider.databinding.ItemWidgetThemeBinding

class InitWidgetThemeLayout(var currentCheckPosition: Int) :
    (ItemWidgetThemeBinding, List<Any>, Int) -> Unit {
    override fun invoke(
        binding: ItemWidgetThemeBinding,
        items: List<Any>,
        position: Int
    ) {
        val theme: Int = (items[position] as Number).toInt()
        binding.styleIv.setImageResource(theme)
        // currentCheckPosition can be changed, but a row only shows the new check state when it is
        // bound again.
        binding.checkIv.visibility =
            if (currentCheckPosition == position) View.VISIBLE else View.GONE
    }
}
