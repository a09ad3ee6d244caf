/*
 * Builds one grid page from the ColorTable in its arguments and keeps the page's selection in step
 * with the NoteDetailViewModel it shares with its activity. getInstance stores the table, and
 * onViewCreated reads it back and fills a four-column grid. A tap goes through onColorItemClick to
 * the view model, and view.post carries the result back to the main thread. An
 * UpdateColorItemEvent can also move the selection, and it only arrives between the EventBus
 * register in onViewCreated and the unregister in onDestroyView.
 */
package com.fenvaro.note2.detail.ui.fragment.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorTable
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.bus.UpdateColorItemEvent
import com.fenvaro.note2.detail.databinding.FragmentColorItemBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One page of NoteColorSelectorPopup: the colour items of one table in a grid. A tap applies the
 * item to the open note through NoteDetailViewModel.loadColorItem, which downloads its source
 * first when needed; the result code (200 applied, 500 download failed, 0 no network) updates
 * the grid.
 */
class ColorItemsFragment : Fragment(), ColorItemsAdapter.OnItemClickListener {

    /**
     * Taken from the activity's ViewModelProvider, so each fragment in the same activity gets the
     * same instance. It is lazy because requireActivity works only once the fragment is attached.
     */
    private val noteDetailViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NoteDetailViewModel::class.java)
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so no view is held after it is destroyed;
     * hence the safe calls wherever it is used.
     */
    private var binding: FragmentColorItemBinding? = null
    private var colorItemsAdapter: ColorItemsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentColorItemBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads back the ColorTable that getInstance stored; a missing key gives null, and then
        // null is also what reaches submitList below.
        val colorTable = BundleCompat.getParcelable(requireArguments(), KEY_COLOR_TABLE, ColorTable::class.java)
        // The adapter gets the view model as well, and it reports its taps to this fragment
        // through onColorItemClick.
        colorItemsAdapter = ColorItemsAdapter(noteDetailViewModel).apply { setOnClickListener(this@ColorItemsFragment) }
        binding?.colorListView?.apply {
            // With SPAN_COUNT columns, the item at position 9 sits in row 2, column 1, both
            // counted from zero.
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = colorItemsAdapter
        }
        colorItemsAdapter?.submitList(colorTable?.colorItems)
        // Registered after the adapter exists, so an event never finds it null. It pairs with the
        // unregister in onDestroyView, because EventBus throws when the same subscriber registers
        // twice and a re-created view runs this again.
        EventBus.getDefault().register(this)
    }

    override fun onColorItemClick(position: Int, item: ColorItem) {
        // The callback hands back the position and a result code. view?.post runs the handling on
        // the main thread and drops it if the view is already gone.
        noteDetailViewModel.loadColorItem(position, item) { index, code ->
            view?.post {
                when (code) {
                    // 200 means the item was applied, so the adapter moves the selection to index.
                    200 -> colorItemsAdapter?.updateColorItemSelected(index)
                    500 -> {
                        // On a failed download only the tapped row is redrawn and the selection
                        // stays where it was.
                        colorItemsAdapter?.notifyItemChanged(index)
                        Toast.makeText(context, R.string.fenvaro_note_color_download_failure_tip, Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        colorItemsAdapter?.notifyItemChanged(index)
                        Toast.makeText(context, R.string.fenvaro_note_color_download_failure_network_tip, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread, where the adapter may be
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateColorItemEvent(event: UpdateColorItemEvent) {
        colorItemsAdapter?.updateColorItemSelected(event.colorItem)
    }

    override fun onDestroyView() {
        // Unregistered before the binding is dropped, which lets a re-created view register again.
        EventBus.getDefault().unregister(this)
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_COLOR_TABLE = "color_table"
        private const val SPAN_COUNT = 4

        /**
         * The table goes into the arguments rather than a constructor, so a fragment the framework
         * re-creates gets it back. ColorTable must be Parcelable for this to work.
         */
        fun getInstance(colorTable: ColorTable): ColorItemsFragment {
            return ColorItemsFragment().apply { arguments = bundleOf(KEY_COLOR_TABLE to colorTable) }
        }
    }
}
