/*
 * Adapter for manager rows that binds item_manager layouts through CategoryItemLayout. Setting its
 * listener writes the file-level listener, so the last adapter to set one serves the rows of every
 * adapter.
 */
package com.fenvaro.note2.ui.activity.manager.adapter

import com.fenvaro.note2.R
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.databinding.ItemManagerBinding

class ManagerAdapter<T : Any> : BaseAdapter<ItemManagerBinding, T>(
    R.layout.item_manager,
    CategoryItemLayout
) {

    interface OnMenuItemClickListener {
        fun onItemClick(item: Any)

        fun onVisibleItemClick(id: Long, isNavigationVisible: Boolean)

        fun onEditItemClick(id: Long, item: Any)

        fun onDeleteItemClick(item: Any)
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener) {
        onItemClickListener = listener
    }
}
