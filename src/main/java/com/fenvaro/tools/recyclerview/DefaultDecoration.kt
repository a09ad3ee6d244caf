package com.fenvaro.tools.recyclerview

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves an even gap between items: between the rows and the columns of a grid, and between the
 * items of a linear list, never at the outer edges.
 */
class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private var size = 1

    /**
     * width is in dp when dp is set, else in pixels.
     */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), context.resources.displayMetrics
            ).toInt()
        } else width
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> {
                val spanCount = layoutManager.spanCount
                val column = position % spanCount
                if (layoutManager.orientation == RecyclerView.VERTICAL) {
                    outRect.left = column * size / spanCount
                    outRect.right = size - (column + 1) * size / spanCount
                    if (position >= spanCount) outRect.top = size
                } else {
                    outRect.top = column * size / spanCount
                    outRect.bottom = size - (column + 1) * size / spanCount
                    if (position >= spanCount) outRect.left = size
                }
            }
            is LinearLayoutManager -> {
                if (position > 0) {
                    if (layoutManager.orientation == RecyclerView.VERTICAL) outRect.top = size else outRect.left = size
                }
            }
        }
    }
}
