/*
 * Lists the items of one background table in a four-column grid, lets the user pick one or start
 * its download, and redraws an item when the host reports a change. getInstance attaches the table
 * before the view exists. onViewCreated builds the grid and then loads that table's items in the
 * view's lifecycle scope. Clicks go to the registered listener, and later onUpdateItem or
 * notifyNotesBackgroundItem swap in the updated item. Both binding and refresh read the shared
 * NotesBackgroundPopup.currentSelectedNotesBackgroundItem to decide which item gets the selection
 * border.
 */
package com.fenvaro.note2.detail.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.FragmentColorItemBinding
import com.fenvaro.note2.detail.databinding.ItemNotesBackgroundBinding
import com.fenvaro.note2.detail.listener.OnNotesBackgroundItemSelectedListener
import com.fenvaro.note2.detail.weight.popup.NotesBackgroundPopup
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.getBackgroundTableItems
import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity
import com.fenvaro.tools.recyclerview.annotain.AnimationType
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import com.fenvaro.tools.recyclerview.extension.grid
import com.fenvaro.tools.recyclerview.extension.setup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @ClassName: NotesBackgroundItemFragment
 */
class NotesBackgroundItemFragment : Fragment() {

    companion object {
        /**
         * Creates a new fragment on every call and attaches the table; without this entity
         * initData loads nothing and clicks report nothing.
         */
        fun getInstance(backgroundTableEntity: BackgroundTableEntity): NotesBackgroundItemFragment {
            val instance = NotesBackgroundItemFragment()
            instance.backgroundTableEntity = backgroundTableEntity
            return instance
        }

    }

    /**
     * Table whose items fill the grid; while null, no data loads and no click reaches the
     * listener.
     */
    private var backgroundTableEntity: BackgroundTableEntity? = null

    private var mOnNotesBackgroundItemSelectedListener: OnNotesBackgroundItemSelectedListener? =
        null

    /**
     * Inflated on first access and reused, so onCreateView and later refreshes touch the same view
     * tree.
     */
    private val binding: FragmentColorItemBinding by lazy {
        FragmentColorItemBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // Each NotesBackgroundItem model binds to item_notes_background; the bind block below runs
        // again whenever a holder is reused.
        binding.colorListView?.grid(4)?.setup {
            setAnimation(AnimationType.ALPHA)
            addType<NotesBackgroundItem>(R.layout.item_notes_background)
            onBind {
                val notesBackgroundItem = getModel<NotesBackgroundItem>()
                val vb = getBinding<ItemNotesBackgroundBinding>()
                vb.apply {
                    previewBackgroundView.setPreviewBackground(notesBackgroundItem)
                    // VIP badge only for VIP backgrounds when the user is not VIP
                    vipIv.isVisible =
                        !AppConfig.isVipNow() && notesBackgroundItem.vip
                    // The download icon shows only for items not yet downloaded, and the spinner
                    // is hidden on every bind so a reused holder drops any earlier spinner.
                    downloadIv.isVisible = !notesBackgroundItem.isDownload
                    downloadPb.isVisible = false

                    // The border appears only when this item's itemId matches the shared
                    // selection; any other case clears it, because a reused view may still show an
                    // old border.
                    NotesBackgroundPopup.currentSelectedNotesBackgroundItem?.let {
                        if (it.itemId == notesBackgroundItem.itemId) {
                            borderIv.setImageResource(R.drawable.shape_item_color_border)
                        } else {
                            borderIv.setImageResource(0)
                        }
                    } ?: kotlin.run {
                        borderIv.setImageResource(0)
                    }

                    // A click while the spinner shows is ignored. An undownloaded item swaps its
                    // icon for the spinner, and a downloaded one gets the border at once. Either
                    // way the listener receives the table and the item, and the spinner stays
                    // until notifyNotesBackgroundItem redraws that row.
                    itemLayout.setOnClickListener {
                        if (downloadPb.isVisible) {
                            return@setOnClickListener
                        }
                        if (downloadIv.isVisible) {
                            downloadIv.isVisible = false
                            downloadPb.isVisible = true
                        } else {
                            borderIv.setImageResource(R.drawable.shape_item_color_border)
                        }
                        backgroundTableEntity?.let {
                            mOnNotesBackgroundItemSelectedListener?.onNotesBackgroundItemSelected(
                                it,
                                notesBackgroundItem
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        // Runs in the view's lifecycle scope, so the load stops together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            backgroundTableEntity?.let {
                val data = NotesBackground.getBackgroundTableItems(it.tableId)
                binding.colorListView?.bindingAdapter?.models = data
            }
        }
    }

    fun onUpdateItem(
        notesBackgroundTable: BackgroundTableEntity?,
        notesBackgroundItem: NotesBackgroundItem?
    ) {
        // A null item leaves the grid unchanged.
        notesBackgroundItem?.let {
            notifyNotesBackgroundItem(it)
        }
    }


    fun notifyNotesBackgroundItem(updateNotesBackgroundItem: NotesBackgroundItem) {
        // Stops early when the fragment is detached, since viewLifecycleOwner and the view are
        // then unavailable.
        if (!isAdded) {
            return
        }

        val adapter = binding.colorListView?.bindingAdapter ?: return

        // Matches on the pair of tableId and itemId. For example, an update with tableId 3 and
        // itemId 7 replaces only the model carrying that same pair, and the first match is taken.
        val bItems = adapter.models?.filterIsInstance<NotesBackgroundItem>()
            ?.filter {
                return@filter it.tableId == updateNotesBackgroundItem.tableId
                        && it.itemId == updateNotesBackgroundItem.itemId
            }

        bItems?.let {
            if (it.isNotEmpty()) {
                // The index is looked up in the full models list, so it equals the adapter
                // position used below.
                val index = adapter.models?.indexOf(it[0]) ?: -1
                if (index != -1) {
                    // The model swap and the view changes run on the main thread.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        adapter.mutable[index] = updateNotesBackgroundItem
                        adapter._data = adapter.mutable
                        // Refresh the visible holder's download and selection state directly
                        val viewHolder = binding.colorListView?.findViewHolderForLayoutPosition(index)
                        // The holder is null when the row is off screen; onBind then draws it from
                        // the replaced model once it scrolls in.
                        viewHolder?.let { holder ->
                            val itemView = holder.itemView
                            val downloadIv = itemView.findViewById<AppCompatImageView>(R.id.download_iv)
                            val downloadPb = itemView.findViewById<ProgressBar>(R.id.download_pb)
                            val borderIv = itemView.findViewById<AppCompatImageView>(R.id.border_iv)

                            // Clears the spinner started by the click and shows the download icon
                            // only if the item is still not downloaded.
                            downloadPb.isVisible = false
                            downloadIv.isVisible = !updateNotesBackgroundItem.isDownload
                            NotesBackgroundPopup.currentSelectedNotesBackgroundItem?.let { current ->
                                if (current.itemId == updateNotesBackgroundItem.itemId) {
                                    borderIv.setImageResource(R.drawable.shape_item_color_border)
                                } else {
                                    borderIv.setImageResource(0)
                                }
                            } ?: kotlin.run {
                                borderIv.setImageResource(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Later clicks go to this listener; passing null stops the callbacks.
     */
    fun setNotesBackgroundItemSelectedListener(onNotesBackgroundItemSelectedListener: OnNotesBackgroundItemSelectedListener?) {
        this.mOnNotesBackgroundItemSelectedListener = onNotesBackgroundItemSelectedListener
    }
}
