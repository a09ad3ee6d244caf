package com.fenvaro.note2.detail.weight.popup

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.editor.view.extension.dp

/**
 * Keeps a gap between the background colour chips of RichToolFontColorBgPopup; the first chip
 * starts at the list's edge.
 */
class InitViewItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else 8.dp
    }
}
