/*
 * Extension functions that let a RecyclerView pass list work to its adapter when that adapter is a
 * BaseAdapter. With any other adapter, or none, each call does nothing and getItems returns null,
 * so the adapter must be attached before these are called. setData also chooses the layout manager
 * from the list layout saved in shared preferences, so data and layout change together in one
 * call.
 */
package com.fenvaro.note2.common.extension

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.utils.Constants

/**
 * 线性布局 竖向列表
 *  reverse   是否反转顺序
 */
fun RecyclerView.vertical(reverse: Boolean = false) =
    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, reverse)

/**
 * 线性布局 横向列表
 *  reverse   是否反转顺序
 */
fun RecyclerView.horizontal(reverse: Boolean = false) =
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverse)

/**
 * 添加空视图
 */
fun RecyclerView.setEmptyView(@LayoutRes resourceId: Int) {
    (adapter as? BaseAdapter<*, *>)?.registerEmptyView(resourceId)
}

/**
 * item点击事件
 */
fun RecyclerView.setOnItemClickListener(listener: BaseAdapter.OnItemClickListener) {
    (adapter as? BaseAdapter<*, *>)?.mOnItemClickListener = listener
}

/**
 * item长按事件
 */
fun RecyclerView.setOnItemLongClickListener(listener: BaseAdapter.OnItemLongClickListener) {
    (adapter as? BaseAdapter<*, *>)?.mOnItemLongClickListener = listener
}

/**
 * 设置数据 ，并刷新
 */
fun RecyclerView.setData(data: List<Any>, hasAnima: Boolean = false) {
    (adapter as? BaseAdapter<*, Any>)?.also {
        // Empty data always gets a vertical linear list plus the shared empty layout, whatever
        // list layout was saved.
        if (data.isEmpty()) {
            layoutManager = vertical()
            setEmptyView(R.layout.layout_empty)
        } else {
            // When the layout state was never saved, the grid layout is the default.
            val type = App.sharedPreferences
                .getInt(
                    Constants.NOTE_LIST_LAYOUT_STATE,
                    Constants.NOTE_LIST_GRID_LAYOUT
                )
            layoutManager = if (type == Constants.NOTE_LIST_GRID_LAYOUT) {
                //参数为瀑布流支持的列数
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            } else {
                vertical()
            }
        }
        // The layout manager is replaced on every call, before the adapter receives the new list.
        it.setData(data, hasAnima)
    }
}

fun RecyclerView.getItems(): MutableList<Any>? {
    // Unchecked cast of the adapter's items; null when no BaseAdapter is attached.
    return (adapter as? BaseAdapter<*, Any>)?.getItems() as MutableList<Any>?
}

/**
 * 刷新数据
 *  isRefresh  是否强制刷新 默认：false
 */
fun RecyclerView.notifyDataSetChanged(isRefresh: Boolean = false) {
    (adapter as? BaseAdapter<*, *>)?.apply {
        // A forced refresh reports a range change over every current item, e.g. five items give
        // positions 0 to 4; otherwise the whole data set is reported changed.
        if (isRefresh) {
            notifyItemRangeChanged(0, getDataSize())
        } else {
            notifyDataSetChanged()
        }
    }
}

/**
 * 刷新数据  刷新单个数据
 */
fun RecyclerView.notifyData(data: Any) {
    (adapter as? BaseAdapter<*, Any>)?.notifyData(data)
}

/**
 * 刷新数据  刷新单个数据
 */
fun RecyclerView.notifyData(position: Int, data: Any) {
    (adapter as? BaseAdapter<*, Any>)?.notifyData(position, data)
}

/**
 * 移除数据  删除集合中对应数据并刷新
 */
fun RecyclerView.removeData(data: Any) {
    (adapter as? BaseAdapter<*, Any>)?.removeData(data)
}

/**
 * 移除数据  删除集合中对应数据并刷新
 */
fun RecyclerView.removeData(position: Int, isAnimation: Boolean = false) {
    (adapter as? BaseAdapter<*, Any>)?.removeData(position, isAnimation)
}
