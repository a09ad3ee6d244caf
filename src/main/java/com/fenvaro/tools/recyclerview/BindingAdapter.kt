package com.fenvaro.tools.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.tools.recyclerview.annotain.AnimationType
import com.fenvaro.tools.recyclerview.reflect.equalInstance
import com.fenvaro.tools.recyclerview.reflect.isInstance
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Adapter for a list of models of mixed types followed by footers. Each model type is registered
 * with addType and gives the layout of its rows; that layout id is also the item view type. Rows
 * are bound in onBind, and clicks on views of a row are handled by onClick and onLongClick. In
 * toggle mode the rows of the checkable types can be checked.
 */
class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    @PublishedApi
    internal val typePool = LinkedHashMap<KType, Any?.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val clickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val longClickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Unit)? = null
    private var onToggle: ((position: Int, toggleMode: Boolean, end: Boolean) -> Unit)? = null

    private var animationType: AnimationType? = null
    private var animationRepeat = false
    private var lastAnimatedPosition = -1

    // region models

    /**
     * The list behind models; setting it directly does not refresh the list.
     */
    var _data: MutableList<Any?>? = null

    /**
     * Setting models replaces the whole list, clears the checked rows and refreshes.
     */
    var models: List<Any?>?
        get() = _data
        @JvmName("assignModels")
        set(value) = setModels(value)

    fun setModels(models: List<Any?>?) {
        @Suppress("UNCHECKED_CAST")
        _data = when (models) {
            null -> null
            is ArrayList<*> -> models as ArrayList<Any?>
            else -> models.toMutableList()
        }
        checkedPosition.clear()
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * The list behind models, created empty when there is none.
     */
    val mutable: MutableList<Any?>
        get() = _data ?: ArrayList<Any?>().also { _data = it }

    val modelCount: Int
        get() = _data?.size ?: 0

    /**
     * Replaces the models, refreshing only the rows that differ; equal models count as the same
     * row with the same content.
     */
    fun setDifferModels(newModels: List<Any?>?) {
        val oldModels = _data?.toList() ?: emptyList()
        val newList = newModels?.toMutableList() ?: ArrayList()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldModels.size
            override fun getNewListSize() = newList.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldModels[oldItemPosition] == newList[newItemPosition]

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldModels[oldItemPosition] == newList[newItemPosition]
        })
        _data = newList
        checkedPosition.clear()
        result.dispatchUpdatesTo(this)
    }

    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = modelCount
        mutable.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    /**
     * Puts model in place of the one at position and redraws that row.
     */
    fun notifyItem(model: Any?, position: Int) {
        if (position !in 0 until modelCount) return
        mutable[position] = model
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        if (position !in 0 until modelCount) return
        mutable.removeAt(position)
        checkedPosition.remove(position)
        for (i in checkedPosition.indices) if (checkedPosition[i] > position) checkedPosition[i] = checkedPosition[i] - 1
        notifyItemRemoved(position)
    }

    /**
     * The model or footer at an adapter position.
     */
    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M =
        if (position < modelCount) _data!![position] as M else footers[position - modelCount] as M

    // endregion

    // region footers

    val footers: MutableList<Any?> = ArrayList()

    val footerCount: Int
        get() = footers.size

    fun addFooter(model: Any?) {
        footers.add(model)
        notifyItemInserted(modelCount + footerCount - 1)
    }

    fun removeFooterAt(index: Int) {
        if (index !in 0 until footerCount) return
        footers.removeAt(index)
        notifyItemRemoved(modelCount + index)
    }

    // endregion

    // region types and listeners

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[typeOf<M>()] = { layout }
    }

    /**
     * block gets the model as receiver and its position, and returns the layout of its row.
     */
    inline fun <reified M> addType(noinline block: M.(position: Int) -> Int) {
        @Suppress("UNCHECKED_CAST")
        typePool[typeOf<M>()] = block as Any?.(Int) -> Int
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onClick(@IdRes vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        ids.forEach { clickListeners[it] = block }
    }

    fun onLongClick(@IdRes vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        ids.forEach { longClickListeners[it] = block }
    }

    fun setAnimation(animationType: AnimationType) {
        this.animationType = animationType
    }

    /**
     * With repeat, a row animates every time it is bound, not only the first time it shows.
     */
    fun setAnimationRepeat(repeat: Boolean) {
        animationRepeat = repeat
    }

    // endregion

    // region toggle and check

    var toggleMode = false
        private set

    /**
     * Adapter positions of the checked rows.
     */
    val checkedPosition: MutableList<Int> = ArrayList()

    val checkedCount: Int
        get() = checkedPosition.size

    private var checkableItemTypes: List<Int>? = null

    /**
     * Only rows of these layouts can be checked; without it every row can.
     */
    fun setCheckableType(@LayoutRes vararg checkableItemType: Int) {
        checkableItemTypes = checkableItemType.toList()
    }

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    fun onToggle(block: (position: Int, toggleMode: Boolean, end: Boolean) -> Unit) {
        onToggle = block
    }

    /**
     * Switches toggle mode and tells onToggle for every row, the last one with end set.
     */
    fun toggle() {
        toggleMode = !toggleMode
        for (position in 0 until itemCount) {
            onToggle?.invoke(position, toggleMode, position == itemCount - 1)
        }
    }

    private fun isCheckable(position: Int): Boolean =
        checkableItemTypes?.contains(getItemViewType(position)) ?: true

    fun setChecked(position: Int, checked: Boolean) {
        if (position !in 0 until itemCount || !isCheckable(position)) return
        if (checkedPosition.contains(position) == checked) return
        if (checked) checkedPosition.add(position) else checkedPosition.remove(position)
        onChecked?.invoke(position, checked, isCheckedAll())
    }

    fun checkedAll(checked: Boolean) {
        for (position in 0 until itemCount) {
            setChecked(position, checked)
        }
    }

    private fun isCheckedAll(): Boolean =
        checkedCount == (0 until itemCount).count { isCheckable(it) }

    // endregion

    override fun getItemCount(): Int = modelCount + footerCount

    override fun getItemViewType(position: Int): Int {
        val model = getModel<Any?>(position)
        val block = model?.let { m ->
            typePool.entries.firstOrNull { it.key.equalInstance(m) }
                ?: typePool.entries.firstOrNull { it.key.isInstance(m) }
        }?.value ?: throw IllegalStateException(
            "No item type for ${model?.javaClass?.name}: call addType for it"
        )
        return block(model, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickListeners.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) block(holder, id)
            }
        }
        longClickListeners.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnLongClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) block(holder, id)
                true
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._item = getModel(position)
        onBind?.invoke(holder)
        if (animationType == AnimationType.ALPHA && (animationRepeat || position > lastAnimatedPosition)) {
            holder.itemView.alpha = 0f
            holder.itemView.animate().alpha(1f).setDuration(300L).start()
            lastAnimatedPosition = maxOf(lastAnimatedPosition, position)
        }
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @PublishedApi
        internal var _item: Any? = null

        @PublishedApi
        internal var _binding: Any? = null

        val modelPosition: Int
            get() = layoutPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _item as M

        /**
         * The binding of this row's layout, made on first use; it must be of this row's layout.
         */
        inline fun <reified B> getBinding(): B = getBindingOrNull<B>()
            ?: throw IllegalStateException("The row is not a ${B::class.java.simpleName} layout")

        /**
         * The binding of this row's layout, or null when the row has another layout.
         */
        inline fun <reified B> getBindingOrNull(): B? {
            (_binding as? B)?.let { return it }
            val binding = createBinding(B::class.java) as? B ?: return null
            _binding = binding
            return binding
        }

        @PublishedApi
        internal fun createBinding(bindingClass: Class<*>): Any? {
            if (ViewDataBinding::class.java.isAssignableFrom(bindingClass)) {
                DataBindingUtil.getBinding<ViewDataBinding>(itemView)?.let {
                    return if (bindingClass.isInstance(it)) it else null
                }
            }
            return try {
                bindingClass.getMethod("bind", View::class.java).invoke(null, itemView)
            } catch (e: Exception) {
                null
            }
        }
    }
}
