/*
 * Shows a horizontal, single-selection row of hint chips inside a card, backed by a RecyclerView
 * that init builds over the hintItems list. Callers fill the list with setHintItems and can pick
 * an item with setSelectedItem, which repaints the old and new rows and fires the click listener.
 * A tap on a row does the same work inside the bound view. currentHintItem is the only selection
 * state, and rows compare it by id when they paint. Colors for unselected rows can change at any
 * time and repaint every row.
 */
package com.fenvaro.note.weight.hint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.data.bean.HintItem
import com.google.android.material.card.MaterialCardView

class HintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The adapter reads this list. setHintItems refills it in place, so the adapter always reads
     * the same list object.
     */
    private val hintItems = ArrayList<HintItem>()

    /**
     * Null when nothing is selected. setHintItems does not reset it, so an old selection still
     * highlights any new item that has the same id.
     */
    private var currentHintItem: HintItem? = null

    private lateinit var recyclerView: RecyclerView

    private var onItemClickListener: ((HintItem, Int) -> Unit)? = null

    private var normalItemTextColor = Color.parseColor("#656565")

    private var normalItemBgColor = Color.parseColor("#EBEBEB")

    /**
     * Both color setters repaint every row, because any row that is not selected uses these
     * colors.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setNormalItemTextColor(color: Int) {
        normalItemTextColor = color
        recyclerView.adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setNormalItemBgColor(color: Int) {
        normalItemBgColor = color
        recyclerView.adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setHintItems(hintItems: List<HintItem>) {
        this.hintItems.clear()
        this.hintItems.addAll(hintItems)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedItem(position: Int) {
        // Positions past the end are ignored: with 3 items, position 3 does nothing.
        if (hintItems.isNotEmpty() && hintItems.size > position) {
            setSelectedItem(hintItems[position])
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedItem(hintItem: HintItem) {
        // Membership and index use equals, not id, so an item that only shares an id with a listed
        // one is ignored.
        if (hintItems.contains(hintItem)) {
            // Repaints the previous selection first, so its row loses the highlight.
            currentHintItem?.let {
                recyclerView.adapter?.notifyItemChanged(hintItems.indexOf(it))
            }
            currentHintItem = hintItem
            recyclerView.adapter
                ?.notifyItemChanged(hintItems.indexOf(hintItem))
            // Unlike a tap, this fires even when the item is already selected, and it reports the
            // item's current index.
            onItemClickListener?.invoke(hintItem, hintItems.indexOf(hintItem))
        }
    }

    fun getSelectedItem(): HintItem? {
        return currentHintItem
    }

    init {

        recyclerView = RecyclerView(context).apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = object : RecyclerView.Adapter<InnerHolder>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): InnerHolder {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_hint, parent, false)
                    return InnerHolder(itemView)
                }

                override fun onBindViewHolder(holder: InnerHolder, position: Int) {
                    val item = hintItems[position]
                    holder.hintTv.text = item.name
                    // Selection is matched by id, so the check still holds after the list is
                    // replaced with new objects.
                    val isSelected = currentHintItem != null && currentHintItem!!.id == item.id
                    holder.hintLayout.setCardBackgroundColor(
                        if (isSelected) ContextCompat.getColor(
                            context,
                            R.color.main_color
                        ) else
                            normalItemBgColor
                    )
                    //设置文字颜色
                    holder.hintTv.setTextColor(if (isSelected) Color.WHITE else normalItemTextColor)
                    holder.hintLayout.setOnClickListener {
                        // The selection is read at tap time, so tapping the selected row does nothing.
                        if (currentHintItem != null && currentHintItem!!.id == item.id) return@setOnClickListener
                        //获取上一个选中的值
                        val lastIndex = hintItems.indexOf(currentHintItem)
                        // The selection is updated before the old row is notified, so that row
                        // rebinds as unselected.
                        currentHintItem = item
                        //上一个未选中
                        notifyItemChanged(lastIndex)
                        //选中当前
                        holder.hintLayout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.main_color
                            )
                        )
                        holder.hintTv.setTextColor(Color.WHITE)
                        // Reports the position captured when this row was bound.
                        onItemClickListener?.invoke(item, position)
                    }
                }

                override fun getItemCount(): Int {
                    return hintItems.size
                }

                override fun getItemId(position: Int): Long {
                    return hintItems[position].id
                }

            }
            // The divider follows the layout's orientation, so it separates chips horizontally. If
            // the drawable can't be loaded, the default divider stays.
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    (this.layoutManager as LinearLayoutManager).orientation
                ).apply {
                    ContextCompat.getDrawable(context, R.drawable.hint_list_item_divider)
                        ?.let { setDrawable(it) }
                })
            // All durations are zero, so selection changes repaint at once with no cross-fade.
            itemAnimator = DefaultItemAnimator().apply {
                addDuration = 0
                removeDuration = 0
                changeDuration = 0
                moveDuration = 0
            }
        }

        addView(recyclerView)
    }

    /**
     * Keeps the card and text view from item_hint so binding reuses them instead of looking them
     * up again.
     */
    inner class InnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hintLayout: CardView = itemView.findViewById(R.id.hint_layout)
        val hintTv: AppCompatTextView = itemView.findViewById(R.id.hint_tv)
    }

    /**
     * Replaces any earlier listener. It is called on a tap and on every successful
     * setSelectedItem.
     */
    fun setOnHintItemClickListener(listener: (HintItem, Int) -> Unit) {
        this.onItemClickListener = listener
    }
}
