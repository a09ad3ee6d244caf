/*
 * Binds one manager-list row from either a Category or a Label. It copies the id, name, count and
 * visibility flag into locals, fills the name, count hint, visibility icon and divider, then wires
 * four click targets. Each click goes to the shared onItemClickListener, which is read when the
 * click happens, so a listener set after binding still gets clicks and an unset one makes them do
 * nothing.
 */
package com.fenvaro.note2.ui.activity.manager.adapter

import android.view.View
import com.fenvaro.note2.R
import com.fenvaro.note2.common.App
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.databinding.ItemManagerBinding

object CategoryItemLayout :
    (ItemManagerBinding, List<Any>, Int) -> Unit {

    override fun invoke(
        binding: ItemManagerBinding,
        items: List<Any>,
        position: Int
    ) {
        val item = items[position]

        // Any item that is neither a Category nor a Label keeps these defaults: id 0, an empty
        // name, count 0 and the hidden icon.
        var id = 0L
        var name = ""
        var count = 0
        var isNavigationVisible = false

        when (item) {
            is Category -> {
                id = item.id
                name = item.name
                count = item.count
                isNavigationVisible = item.isNavigationVisible
            }

            is Label -> {
                id = item.id
                name = item.name
                count = item.noteCount
                isNavigationVisible = item.isNavigationVisible
            }
        }

        binding.nameTv.text = name
        // The count is passed as the format argument of the notes string resource.
        binding.hintTv.text = App.application.getString(com.fenvaro.strings4note2.R.string.notes)
            .format(count)

        binding.visibleIv.applyImageResource(
            if (isNavigationVisible) {
                R.drawable.ic_batch_display
            } else {
                R.drawable.ic_batch_conceal
            }
        )

        // The divider is hidden on the last row and shown on every other row.
        if (position == items.size - 1) {
            binding.lineView.visibility = View.GONE
        } else {
            binding.lineView.visibility = View.VISIBLE
        }

        binding.itemLayout.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }

        binding.visibleIv.setOnClickListener {
            // The lambda captures the local flag, so repeated taps keep toggling from the last
            // shown state; the item's own field is not changed here, and a rebind starts again
            // from it.
            isNavigationVisible = !isNavigationVisible
            binding.visibleIv.applyImageResource(
                if (isNavigationVisible) {
                    R.drawable.ic_batch_display
                } else {
                    R.drawable.ic_batch_conceal
                }
            )
            onItemClickListener?.onVisibleItemClick(id, isNavigationVisible)
        }

        binding.editIv.setOnClickListener {
            onItemClickListener?.onEditItemClick(id, item)
        }

        binding.deleteIv.setOnClickListener {
            onItemClickListener?.onDeleteItemClick(item)
        }
    }
}
