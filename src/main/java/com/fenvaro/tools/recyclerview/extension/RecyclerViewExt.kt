/*
 * Extensions that set up a RecyclerView in chained calls: linear, grid and staggered each set a
 * layout manager, divider adds a DefaultDecoration, and each returns the same RecyclerView so the
 * next call can follow. setup builds a BindingAdapter and installs it, and bindingAdapter reads it
 * back by casting the current adapter.
 */
package com.fenvaro.tools.recyclerview.extension

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenvaro.tools.recyclerview.BindingAdapter
import com.fenvaro.tools.recyclerview.DefaultDecoration

/**
 * The BindingAdapter set by setup; throws when the list has another adapter or none.
 */
val RecyclerView.bindingAdapter: BindingAdapter
    /**
     * Java sees this getter as bindingAdapterOf, so its name does not clash with the
     * getBindingAdapter function below.
     */
    @JvmName("bindingAdapterOf")
    get() = adapter as? BindingAdapter
        ?: throw NullPointerException("RecyclerView has no BindingAdapter")

fun RecyclerView.getBindingAdapter(): BindingAdapter = bindingAdapter

/**
 * Makes a new BindingAdapter, lets block register its types and listeners, and sets it on the
 * list.
 */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    val adapter = BindingAdapter()
    // block runs before the list is given the adapter, so the types and listeners it registers are
    // already in place.
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

fun RecyclerView.linear(
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
): RecyclerView {
    layoutManager = LinearLayoutManager(context, orientation, reverseLayout)
    return this
}

fun RecyclerView.grid(
    spanCount: Int = 1,
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL
): RecyclerView {
    // reverseLayout is always false here; with the default spanCount of 1 the grid lays items out
    // one per row or column.
    layoutManager = GridLayoutManager(context, spanCount, orientation, false)
    return this
}

fun RecyclerView.staggered(
    spanCount: Int,
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL
): RecyclerView {
    layoutManager = StaggeredGridLayoutManager(spanCount, orientation)
    return this
}

fun RecyclerView.divider(block: DefaultDecoration.() -> Unit): RecyclerView {
    addItemDecoration(DefaultDecoration(context).apply(block))
    return this
}
