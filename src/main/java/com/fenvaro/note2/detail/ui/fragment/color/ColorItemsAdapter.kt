/*
 * Shows a list of ColorItem entries in a RecyclerView, each row with a Glide-loaded rounded
 * thumbnail, a download marker, a progress indicator and a selection border. DiffUtil matches rows
 * by item_id and redraws a row when its old and new items are not equal. Each bind compares the
 * item with the shared NoteDetailViewModel's note colorItemId to draw the border, and records that
 * row in lastSelectedPosition. The updateColorItemSelected overloads use that position to redraw
 * the old and new selections. Download state is checked asynchronously per row, and clicks go to
 * the listener set through setOnClickListener.
 */
package com.fenvaro.note2.detail.ui.fragment.color

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.ItemColorBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ColorItemsAdapter(val noteDetailViewModel: NoteDetailViewModel) :
    ListAdapter<ColorItem, ColorItemsAdapter.ViewHolder>(diffCallback) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ColorItem>() {
            override fun areItemsTheSame(oldItem: ColorItem, newItem: ColorItem): Boolean {
                // Row identity is item_id alone, so an item whose other fields change is treated
                // as the same row being updated.
                return oldItem.item_id == newItem.item_id
            }

            override fun areContentsTheSame(oldItem: ColorItem, newItem: ColorItem): Boolean {
                // Relies on ColorItem's equals, so a change counts only as far as that equals
                // compares fields.
                return oldItem == newItem
            }
        }
    }

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Set only while binding the row that matches the note's colorItemId; it stays -1 until such a
     * row is bound.
     */
    var lastSelectedPosition = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemColorBinding =
            ItemColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemColorBinding)
    }

    /**
     * Redraws the previously selected row and the new one so that bind recomputes both borders.
     * lastSelectedPosition itself is updated by that rebind, not here. A position of -1 redraws
     * only the old row.
     */
    fun updateColorItemSelected(position: Int) {
        notifyItemChanged(lastSelectedPosition)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * Looks up rows by item_id, so any row with a matching id is redrawn.
     */
    fun updateColorItemSelected(colorItemEntity: ColorItem) {
        notifyItemChanged(lastSelectedPosition)
        currentList.forEach { item ->
            if (item.item_id == colorItemEntity.item_id) {
                notifyItemChanged(currentList.indexOf(item))
            }
        }
    }

    inner class ViewHolder(val binding: ItemColorBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Lets the async download callbacks skip results for an item this holder no longer shows.
         */
        private var boundItemId: Any? = null

        fun bind(i: Int, colorItemEntity: ColorItem) {
            boundItemId = colorItemEntity.item_id
            // Progress bar starts hidden; it is shown on click while downloading
            binding.downloadingProgress.visibility = GONE

            NoteColorHelper.getColorItemAbb(colorItemEntity.item_abb_img)?.let {
                Glide.with(binding.root.context)
                    .load(it)
                    .transform(RoundedCorners(7f.getDp()))
                    .into(binding.abbView)
            }

            // The callback may arrive later, after this holder is rebound to another item, whose
            // views it then leaves alone; post() keeps view changes on the main thread.
            noteDetailViewModel.viewModelScope.launch(Dispatchers.Main) {
                NoteColorHelper.checkItemSourceDownload(colorItemEntity.item_id) { isDownloaded, _ ->
                    binding.downloadIv.post {
                        if (boundItemId != colorItemEntity.item_id) return@post
                        binding.downloadIv.visibility =
                            if (isDownloaded == true) GONE else VISIBLE
                    }
                    binding.downloadingProgress.post {
                        if (isDownloaded == true && boundItemId == colorItemEntity.item_id) {
                            binding.downloadingProgress.visibility = GONE
                        }
                    }
                }
            }

            // The border marks the note's current color item; resource 0 clears any border left
            // from a recycled row.
            if (noteDetailViewModel.note?.colorItemId == colorItemEntity.item_id) {
                lastSelectedPosition = i
                binding.adapterColorItemPageLayoutRoot.setImageResource(R.drawable.color_border)
            } else {
                binding.adapterColorItemPageLayoutRoot.setImageResource(0)
            }

            binding.itemLayout.setOnClickListener {
                // Swaps the marker for the progress indicator before the listener runs. The
                // progress is hidden again on the next bind or when the check reports the item
                // downloaded.
                if (binding.downloadIv.visibility == VISIBLE) {
                    binding.downloadIv.visibility = GONE
                    binding.downloadingProgress.visibility = VISIBLE
                }
                // Passes the position captured at the last bind, not a freshly queried one.
                onItemClickListener?.onColorItemClick(i, colorItemEntity)
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onColorItemClick(position: Int, item: ColorItem)
    }
}
