/*
 * Shows a fixed list of font sizes in a RecyclerView and keeps at most one of them selected. The
 * selected size is drawn in the main color and the others in the popup text color. A tap or a call
 * to setCurrentFontSize moves the selection and rebinds both the old and the new row. Only a tap
 * calls the listener.
 */
package com.fenvaro.note2.detail.weight.popup.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.common.R
import com.fenvaro.note2.detail.R as DetailR
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView

class FontSizeListAdapter(private val listener: ((Int) -> Unit)?) :
    RecyclerView.Adapter<FontSizeListAdapter.InnerHolder>() {
    val data = mutableListOf<Int>()

    /**
     * -1 is not in data, so no row is highlighted until a size is chosen.
     */
    private var currentSelectedSize = -1

    init {
        data.clear()
        data.addAll(listOf(12, 14, 16, 18, 20, 22, 24, 26, 28))
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        with(holder.sizeTv) {
            val size = data[position]
            text = size.toString()
            applyTextColor(
                if (currentSelectedSize == size) {
                    R.color.main_color
                } else {
                    DetailR.color.rich_editor_menu_popup_text
                }
            )
            setOnClickListener {
                // A tap on the size that is already selected does nothing and does not call the
                // listener. The old row's index is looked up before currentSelectedSize changes,
                // because afterwards indexOf would find the new row.
                if (size != currentSelectedSize) {
                    val lastPosition = data.indexOf(currentSelectedSize)
                    currentSelectedSize = size
                    notifyItemChanged(lastPosition)
                    listener?.invoke(size)
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder =
        InnerHolder(
            LayoutInflater.from(parent.context).inflate(DetailR.layout.item_font_size, parent, false)
        )

    override fun getItemCount(): Int = data.size


    inner class InnerHolder(item: View) : RecyclerView.ViewHolder(item) {
        val sizeTv: CoSkinCompatTextView = item.findViewById(DetailR.id.font_size_tv)
    }

    /**
     * A size that is not in the list, such as 15, is ignored and the current selection stays.
     * Unlike a tap, this does not call the listener.
     */
    fun setCurrentFontSize(fontSize: Int) {
        if (data.contains(fontSize)) {
            val lastPosition = data.indexOf(currentSelectedSize)
            currentSelectedSize = fontSize
            notifyItemChanged(lastPosition)
            notifyItemChanged(data.indexOf(fontSize))
        }
    }
}
