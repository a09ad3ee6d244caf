/*
 * A generic RecyclerView adapter that inflates one data-binding layout per row and hands each
 * binding, the item list and the position to a caller-supplied init lambda. Items live in an
 * internal list; setData, addItem, removeData and notifyData change that list and then report the
 * change to RecyclerView. When an empty layout is registered and the list is empty, a single
 * placeholder row is shown instead. Item click and long-click listeners are attached during bind,
 * and an optional Callback runs after each data row is bound.
 */
package com.fenvaro.note2.common.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * init runs with the binding as receiver each time a data row is bound. isItemClick and
 * isItemLongClick decide whether bind attaches listeners to the row's root view.
 */
open class BaseAdapter<V : ViewDataBinding, T>(
    private val layoutResId: Int,
    private val init: V.(items: MutableList<T>, position: Int) -> Unit,
    private val isItemClick: Boolean = true,
    private val isItemLongClick: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_EMPTY = -1
    }

    private val items = mutableListOf<T>()
    private var isAddedEmptyView = false //空布局开关
    private var emptyLayoutResId = 0 //空布局内容，如未设置，则为0
    private var mCallback: Callback? = null

    var mOnItemClickListener: OnItemClickListener? = null
    var mOnItemLongClickListener: OnItemLongClickListener? = null

    interface Callback {
        /**
         * Runs after a data row is bound, never for the placeholder row.
         */
        fun onBindViewHolder(holder: BaseAdapter<*, *>.InnerHolder, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == VIEW_TYPE_EMPTY) {
            // Reached only when an empty layout is registered, since only then does
            // getItemViewType return VIEW_TYPE_EMPTY.
            val view = LayoutInflater.from(parent.context).inflate(emptyLayoutResId, parent, false)
            EmptyHolder(view)
        } else {
            val binding = DataBindingUtil.inflate<V>(
                LayoutInflater.from(parent.context),
                layoutResId,
                parent,
                false
            )
            InnerHolder(binding)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Payloads are ignored, so partial and full binds do the same work.
        onBindViewHolder(holder, position, mutableListOf<Any>())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Placeholder rows are EmptyHolder instances and get no binding and no callback.
        if (holder is BaseAdapter<*, *>.InnerHolder) {
            holder.bind(position)
            mCallback?.onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return if (items.size == 0 && isAddedEmptyView) {
            1 //设为1就可以显示item_empty
        } else items.size
    }

    /**
     * Data rows all get the default view type 0, so they share layoutResId.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isEmptyPosition(position)) {
            VIEW_TYPE_EMPTY
        } else super.getItemViewType(position)
    }

    open fun isEmptyPosition(position: Int): Boolean {
        return position == 0 && isAddedEmptyView && items.size == 0
    }

    /**
     * 在此桥接点中就可以直接操作View了
     */
    open fun initBind(binding: V, t: MutableList<T>, position: Int) {
        binding.init(items, position)//把列表数据和此时的position回传出来
    }

    /**
     * Returns this for chaining, but sends no notify, so the change shows only on the next
     * refresh.
     */
    fun registerEmptyView(resourceId: Int): BaseAdapter<V, T> {
        emptyLayoutResId = resourceId
        isAddedEmptyView = true
        return this
    }

    fun setData(datas: List<T>, hasAnima: Boolean = false) {
        // Counted before the swap, including any placeholder row. For example, 3 old items and 5
        // new ones give 3 changed rows and 2 inserted at position 3. A lone placeholder and 2 new
        // items give 1 changed row and 1 inserted at position 1.
        val oldCount = itemCount
        items.run {
            // The elements are copied into the adapter's own list, so later changes to the
            // caller's list do not show here.
            clear()
            addAll(datas)
        }
        if (hasAnima) {
            // Rows both lists cover change; the rest are inserted or removed at the end. The
            // counts take in an empty view's row.
            notifyItemRangeChanged(0, minOf(oldCount, itemCount))
            if (itemCount > oldCount) notifyItemRangeInserted(oldCount, itemCount - oldCount)
            else notifyItemRangeRemoved(itemCount, oldCount - itemCount)
        } else {
            notifyDataSetChanged()
        }
    }

    fun notifyData(data: T) {
        // The first element equal to data is replaced; if none is equal, indexOf returns -1 and
        // the assignment throws.
        val indexOf = items.indexOf(data)
        items[indexOf] = data
        notifyItemChanged(indexOf)
    }
    
    fun notifyData(position: Int, data: T) {
        // position must lie within items, or the assignment throws.
        items[position] = data
        notifyItemChanged(position)
    }

    fun addItem(item: T, isAnimation: Boolean = false) {
        items.add(item)
        if (isAnimation) {
            // The first item takes the row an empty view held; any later one is a new row.
            if (items.size == 1 && isAddedEmptyView) notifyItemChanged(0) else notifyItemInserted(items.size - 1)
        } else {
            notifyDataSetChanged()
        }
    }

    fun removeData(data: T, isAnimation: Boolean = false) {
        // Items not in the list are ignored, and only the first equal element is removed.
        if (items.contains(data)) {
            val indexOf = items.indexOf(data)
            items.remove(data)
            if (isAnimation) {
                notifyItemRemoved(indexOf)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    fun removeData(position: Int, isAnimation: Boolean = false) {
        // Positions at or past the end are ignored.
        if (items.size > position) {
            items.removeAt(position)
            if (isAnimation) {
                notifyItemRemoved(position)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    fun getItems(): List<T> {
        // Returns the live backing list, not a copy, so it reflects later changes made through the
        // adapter.
        return items
    }

    fun getDataSize(): Int {
        // Counts items only, unlike getItemCount, which adds the placeholder row.
        return items.size
    }

    inner class InnerHolder(private val binding: V) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // data and position are captured at bind time, so the listeners report them as they
            // were at the last bind.
            val data = items[position]
            if (isItemClick) {
                binding.root.setOnClickListener {
                    mOnItemClickListener?.onItemClick(binding.root, data, position)
                }
            }
            // Bound after the item click, so a click listener that the bridge sets on the root stays.
            //操作创建该Item的Binding
            initBind(binding, items, position)//要改变的视图的Binding，根据需要把数据定位到要改变的位置
            if (isItemLongClick) {
                binding.root.setOnLongClickListener {
                    mOnItemLongClickListener?.let {
                        it.onItemLongClock(binding.root, items, data)
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return@setOnLongClickListener true
                }
            }
        }
    }

    inner class EmptyHolder(private val view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClick(view: View, item: Any?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClock(view: View, items: List<Any?>, item: Any?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        this.mOnItemLongClickListener = listener
    }

    fun registerBindViewCallback(callback: Callback?) {
        mCallback = callback
    }

    override fun getItemId(position: Int): Long {
        // An item's id is its current position, so the id changes when the item moves.
        return position.toLong()
    }
}
