/*
 * Shows hint items as cards, labelled through HintHelper.getName and coloured by each item's
 * isSelected flag: main colour when selected, plain hint colours otherwise. A click moves the
 * selection by rewriting isSelected on every item, rebinding the previously selected row by its
 * stored position, and recolouring the clicked row in place. The selection therefore lives on the
 * HintItem objects, while lastSelectedIndex and currentHintItem keep the adapter's own record of
 * it between clicks.
 */
package com.fenvaro.note_page_component.weight.hint

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.common.App
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note_page_component.R
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.note_page_component.weight.hint.helper.HintHelper
import com.fenvaro.tools.skin.cardview.widget.CoSkinCardView
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView

class HintAdapter : RecyclerView.Adapter<HintAdapter.InnerHolder>() {

    private val mData: MutableList<HintItem> = ArrayList()
    private var currentHintItem: HintItem? = null
    /**
     * Position of the row to rebind on the next selection change; it starts at 0, so the first
     * click rebinds row 0 whether or not row 0 was selected.
     */
    private var lastSelectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hint, parent, false)
        return InnerHolder(view)
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        val hintItem = mData[position]
        val hintName = HintHelper.getName(hintItem)
        holder.hintTv.text = hintName
        holder.hintLayout.applyCardBackgroundColor(
            if (hintItem.isSelected) CommonR.color.main_color else R.color.hint_item_bg
        )
        holder.hintTv.applyTextColor(
            if (hintItem.isSelected) R.color.hint_item_selected_name else R.color.hint_item_name
        )

        holder.hintLayout.setOnClickListener {
            // A click on the already selected item changes nothing and triggers no redraw.
            if (hintItem.isSelected) return@setOnClickListener
            currentHintItem = hintItem
            // Sets the flag only on items equal by == to the clicked one and clears it on all
            // others.
            for (item in mData) {
                item.isSelected = item == hintItem
            }
            // Rebinding the old row lets onBindViewHolder read its cleared flag and restore the
            // default colours; the clicked row is recoloured directly below instead of being
            // rebound.
            notifyItemChanged(lastSelectedIndex)
            // Resolves the colour from the application context and sets it directly, rather than
            // going through applyCardBackgroundColor as binding does.
            holder.hintLayout.setCardBackgroundColor(ContextCompat.getColor(App.application, CommonR.color.main_color))
            holder.hintTv.applyTextColor(
                if (hintItem.isSelected) R.color.hint_item_selected_name else R.color.hint_item_name
            )
            // indexOf returns the first equal item, so clicking row 3 stores 3 and the next
            // selection change rebinds row 3.
            lastSelectedIndex = mData.indexOf(hintItem)
        }
    }


    override fun getItemCount(): Int {
        return mData.size
    }

    interface OnItemClickListener {

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {

    }

    /**
     * Holds the card and label looked up once per inflated item view.
     */
    inner class InnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hintLayout: CoSkinCardView = itemView.findViewById(R.id.hint_layout)
        val hintTv: CoSkinCompatTextView = itemView.findViewById(R.id.hint_tv)
    }

}
