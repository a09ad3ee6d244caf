/*
 * Sets the gaps around each color swatch in a RecyclerView. Neighbouring swatches end up 12dp
 * apart, and the outer edges of the first and last swatch stay flush.
 */
package com.fenvaro.note.doodle.weight.popup

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.weight.popup.adapter.ColorAdapter

class DoodlePenMenuPopupWindowOnCreateColorSpacingClosure(view: RecyclerView) : RecyclerView.ItemDecoration() {

    /**
     * Index of the last item, read once when the decoration is built. With five colors it is 4.
     */
    private val itemCount: Int =
        (view.adapter as ColorAdapter).itemCount - 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position: Int = parent.getChildViewHolder(view).adapterPosition
        when (position) {
            // Position 0 is tested first, so in a list of one item that item gets only the
            // right-hand offset.
            0 -> outRect.set(0, 0, dp2Px(6f), 0)
            itemCount -> outRect.set(dp2Px(6f), 0, 0, 0)
            else -> outRect.set(dp2Px(6f), 0, dp2Px(6f), 0)
        }
    }
}
