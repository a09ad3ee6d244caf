/*
 * Inflates its own layout and sets up a horizontal RecyclerView of hints backed by a HintAdapter
 * it creates. All setup happens once in init. The adapter reference is kept so a click listener
 * can be passed through to it later. Items are separated by a divider drawable, and item changes
 * run without animation.
 */
package com.fenvaro.note_page_component.weight.hint

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note_page_component.R

class HintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var listView: RecyclerView? = null
    private var hintAdapter: HintAdapter? = null

    init {
        // Passing this as root attaches layout_hint's views to this layout, so the list can be
        // found on the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_hint, this)
        initView(view)
    }

    private fun initView(itemView: View) {
        listView = itemView.findViewById(R.id.hint_list_view)
        // Without a hint_list_view nothing is set up and hintAdapter stays null.
        listView?.let { rv ->

            val context = rv.context
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            hintAdapter = HintAdapter()
            rv.adapter = hintAdapter

            // Divider orientation comes from the layout manager, here horizontal, so dividers are
            // drawn between side-by-side items.
            val itemDecoration = DividerItemDecoration(
                rv.context,
                (rv.layoutManager as LinearLayoutManager).orientation
            )
            // !! throws if the divider drawable cannot be resolved.
            itemDecoration.setDrawable(ContextCompat.getDrawable(rv.context, R.drawable.hint_list_item_divider)!!)
            rv.addItemDecoration(itemDecoration)

            // Zero durations make the adapter's notifyItemChanged swap colours at once, with no
            // crossfade.
            val itemAnimator = DefaultItemAnimator()
            itemAnimator.addDuration = 0
            itemAnimator.removeDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.moveDuration = 0
            rv.itemAnimator = itemAnimator

            // Lets the list skip a full relayout when items change, since its own size does not
            // depend on the adapter's contents.
            rv.setHasFixedSize(true)
        }
    }

    /**
     * Forwards the listener only if initView created the adapter.
     */
    fun setOnItemClickListener(listener: HintAdapter.OnItemClickListener) {
        hintAdapter?.let {
            it.setOnItemClickListener(listener)
        }
    }
}
