/*
 * Shows every DoodleColor as a circle, keeps exactly one selected position and passes the tapped
 * colour value to an optional callback. Selection starts at position 0, and setSelected redraws
 * both the old and the new position so that only one circle is highlighted. setColor and
 * getColorIndex turn a colour int back into a position by scanning the enum, and they do nothing
 * when no entry matches. Item ids and view types are both the position itself.
 */
package com.fenvaro.note.doodle.weight.popup.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.data.enums.DoodleColor
import com.fenvaro.note.doodle.weight.ColorCircleView

class ColorAdapter(val listener: ((Int) -> Unit)?) :
    RecyclerView.Adapter<ColorAdapter.InnerViewHolder>() {
    private val data: MutableList<DoodleColor> = arrayListOf()

    /**
     * The selected index, compared with each bound position to decide the highlight.
     */
    private var currentPosition: Int = 0
    
    /**
     * The position redrawn on the next selection to clear its highlight; after setSelected it
     * always equals currentPosition.
     */
    private var lastSelectViewPosition: Int = 0

    init {
        lastSelectViewPosition = currentPosition
        // The data keeps enum declaration order, so position i holds DoodleColor.values()[i].
        data.addAll(DoodleColor.values())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        return InnerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_color_circle_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
        val color = data[position].colorValue
        holder.colorLayout.isSelect = currentPosition == position
        holder.colorLayout.setColor(color)
        holder.colorLayout.setOnClickListener {
            // The selection changes before the callback runs, so the callback sees the new
            // highlight already set.
            setSelected(position)
            listener?.invoke(color)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setSelected(position: Int) {
        // The old row is notified before currentPosition changes, and both rows rebind against the
        // new value; for example, if 2 is selected and 5 is tapped, rows 2 and 5 rebind and only 5
        // is highlighted.
        notifyItemChanged(lastSelectViewPosition)
        currentPosition = position
        lastSelectViewPosition = currentPosition
        notifyItemChanged(currentPosition)
    }

    fun setColor(color: Int) {
        for (doodleColor in DoodleColor.values()) {
            if (doodleColor.colorValue == color) {
                // The first enum entry whose value matches wins, and a duplicate colour value
                // later in the enum is never chosen.
                val index = data.indexOf(doodleColor)
                setSelected(index)
                break
            }
        }
    }

    /**
     * The callback runs only when a matching colour is found, and then only once.
     */
    fun getColorIndex(color: Int, callback: (Int) -> Unit) {
        for (doodleColor in DoodleColor.values()) {
            if (doodleColor.colorValue == color) {
                val index = data.indexOf(doodleColor)
                callback.invoke(index)
                break
            }
        }
    }

    fun isCurrentPosition(position: Int) : Boolean{
        return currentPosition == position
    }

    class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorLayout: ColorCircleView = itemView.findViewById(R.id.color_view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position has its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
