package com.fenvaro.note2.ui.activity.manager

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.fenvaro.note2.R
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.getItems
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.extension.vertical
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.databinding.ActivityManagerBinding
import com.fenvaro.note2.ui.activity.manager.adapter.ManagerAdapter
import com.fenvaro.note2.ui.activity.manager.list.ListActivity
import com.fenvaro.strings4note2.R as StringsR
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

/**
 * Screen that lists either labels or categories, chosen by the INTENT_ACTION extra, and lets the
 * user add, rename, delete, hide and drag-reorder them. Rows arrive only through the two EventBus
 * handlers below, which attach the matching adapter. onResume asks the view model to load, and
 * onPause hands the current adapter order back to the view model.
 */
class ManagerActivity : BaseActivity<ActivityManagerBinding, ManagerViewModel>(),
    ManagerAdapter.OnMenuItemClickListener {
    /**
     * Both adapters are created in initData, but the RecyclerView shows only the one attached by
     * whichever load event arrives.
     */
    private var managerCategoryAdapter: ManagerAdapter<Category>? = null
    private var managerLabelAdapter: ManagerAdapter<Label>? = null
    /**
     * Activity-side mode read from the intent; the add dialog and onPause branch on
     * viewModel.currentActionType instead.
     */
    private var currentActionType = ACTION_LABEL
    /**
     * Written by every onMove call and read in clearView, so after a drag it holds only the last
     * single-step move, not the drag's start and end.
     */
    private var fromPosition = 0
    private var targetPosition = 0
    /**
     * Row that the last onMove swapped with; clearView toggles its divider line.
     */
    private var targetViewHolder: ViewHolder? = null
    override fun initViewModel(): BaseActivity.ViewModelInit<ManagerViewModel> {
        return BaseActivity.ViewModelInit(1, ManagerViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Subscribes before the base setup runs; the matching unregister is in release.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // A missing extra falls back to ACTION_LABEL; an unknown value gets an empty title and the
        // label icon and text from the else branch.
        currentActionType =
            intent.getIntExtra(INTENT_ACTION, ACTION_LABEL)
        dataBinding.toolbar.title = when (currentActionType) {
            ACTION_LABEL -> getString(StringsR.string.fenvaro_label)
            ACTION_CATEGORY -> getString(StringsR.string.fenvaro_note_categories)
            else -> ""
        }
        if (currentActionType == ACTION_CATEGORY) {
            dataBinding.addIv.setImageResource(R.drawable.ic_category_ic_add)
            dataBinding.addTv.text = getString(StringsR.string.fenvaro_note_add_category)
        } else {
            dataBinding.addIv.setImageResource(R.drawable.ic_label_ic_add)
            dataBinding.addTv.text = getString(StringsR.string.fenvaro_note_add_tag)
        }
        val rv = dataBinding.managerListView
        rv.layoutManager = rv.vertical()
        // The !! assumes vertical() installs a LinearLayoutManager; its orientation decides which
        // way the divider is drawn.
        val itemDecoration = DividerItemDecoration(
            rv.context,
            (rv.layoutManager as LinearLayoutManager?)!!.orientation
        )
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                rv.context,
                R.drawable.manager_note_list_item_divider
            )!!
        )
        rv.addItemDecoration(itemDecoration)
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        // Add and remove animations run for 200 ms, covering the rows inserted and removed by the
        // dialogs.
        itemAnimator.addDuration = 200
        itemAnimator.removeDuration = 200
        rv.itemAnimator = itemAnimator
        rv.setHasFixedSize(true)

        // The banner is bound to this lifecycle and is torn down explicitly in release.
        lifecycle.createAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        // initListener registers listeners through safe calls on these fields, so they must
        // already exist by then or registration is silently skipped.
        managerCategoryAdapter = ManagerAdapter<Category>()
        managerLabelAdapter = ManagerAdapter<Label>()
    }

    override fun initListener() {
        super.initListener()
        managerCategoryAdapter?.setOnMenuItemClickListener(this)
        managerLabelAdapter?.setOnMenuItemClickListener(this)
        val itemTouchCallback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder
            ): Int {
                // Only vertical dragging is enabled; swipe flags are 0, so onSwiped is never
                // triggered.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder,
                target: ViewHolder
            ): Boolean {
                fromPosition = viewHolder.adapterPosition
                targetPosition = target.adapterPosition
                // Moving up out of the last row makes the target the new last row, so its divider
                // is hidden. With 5 rows, dragging index 4 onto 3 hides the line of the row at 3,
                // which ends up at 4.
                if (fromPosition > targetPosition) {
                    if (fromPosition == (recyclerView.adapter?.itemCount ?: 0) - 1) {
                        val lineView = target.itemView.findViewById<View>(R.id.line_view)
                        lineView?.visibility = View.GONE
                    }
                }
                targetViewHolder = target
                // The adapter's list is reordered in place, so the adapter's list must support
                // swaps; the else branch yields an empty list.
                val items: List<*>? = when (currentActionType) {
                    ACTION_LABEL -> {
                        managerLabelAdapter?.getItems()
                    }
                    ACTION_CATEGORY -> {
                        managerCategoryAdapter?.getItems()
                    }
                    else -> {
                        mutableListOf<Any>()
                    }
                }
                // Shift the dragged item one step at a time towards its new position
                if (fromPosition < targetPosition) {
                    // Example: from 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3
                    // and the items at 2 and 3 each move up one.
                    for (i in fromPosition until targetPosition) {
                        if (items != null) {
                            Collections.swap(items, i, i + 1)
                        }
                    }
                } else {
                    for (i in fromPosition downTo targetPosition + 1) {
                        if (items != null) {
                            Collections.swap(items, i, i - 1)
                        }
                    }
                }
                // Notifying after the swaps keeps the move animation in step with the reordered
                // data.
                when (currentActionType) {
                    ACTION_LABEL -> managerLabelAdapter?.notifyItemMoved(
                        fromPosition,
                        targetPosition
                    )
                    ACTION_CATEGORY -> managerCategoryAdapter?.notifyItemMoved(
                        fromPosition,
                        targetPosition
                    )
                }
                // Returning true accepts every move, so onMove runs once for each row the item
                // passes.
                return true
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {}
            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Any non-idle state (dragging here) tints the picked row; clearView resets it to
                // 0, which is transparent.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null) {
                        viewHolder.itemView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@ManagerActivity,
                                    R.color.manager_page_item_selected_color
                                )
                            )
                    }
                }
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                // Row count of the active adapter, used to detect moves that touch the last row.
                val size: Int = when (currentActionType) {
                    ACTION_LABEL -> {
                        managerLabelAdapter!!.itemCount
                    }
                    ACTION_CATEGORY -> {
                        managerCategoryAdapter!!.itemCount
                    }
                    else -> {
                        0
                    }
                }
                // Fix up the divider lines of the dragged row and the last swapped row
                if (targetPosition > fromPosition) {
                    // A downward move that ends on the last row makes the dragged row last: its
                    // line is hidden and the row it displaced shows its line again.
                    if (targetPosition == size - 1) {
                        val lineView = viewHolder.itemView.findViewById<View>(R.id.line_view)
                        lineView?.visibility = View.GONE
                        if (targetViewHolder != null) {
                            val targetLineView =
                                targetViewHolder!!.itemView?.findViewById<View>(R.id.line_view)
                            targetLineView?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Upward or zero-length moves always show the dragged row's line; the target's
                    // line is hidden unless the last step started one row above the end.
                    if (fromPosition + 1 == size - 1) {
                        val lineView = viewHolder.itemView.findViewById<View>(R.id.line_view)
                        lineView?.visibility = View.VISIBLE
                    } else {
                        val lineView = viewHolder.itemView.findViewById<View>(R.id.line_view)
                        lineView?.visibility = View.VISIBLE
                        if (targetViewHolder != null) {
                            val targetLineView =
                                targetViewHolder!!.itemView?.findViewById<View>(R.id.line_view)
                            targetLineView?.visibility = View.GONE
                        }
                    }
                }
                // Removes the highlight applied in onSelectedChanged.
                viewHolder.itemView.setBackgroundColor(0)
            }
        }
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(dataBinding.managerListView)
        dataBinding.addLayout.setOnClickListener {
            val builder = EditTextDialog.Builder()
            // The dialog title follows the activity's mode; the row built on confirm follows the
            // view model's mode.
            builder.title = (
                if (currentActionType == ACTION_LABEL)
                    StringsR.string.fenvaro_note_add_tag.toResString()
                else
                    StringsR.string.fenvaro_note_add_category.toResString()
            )
            // Both the id and the timestamp field take System.currentTimeMillis(), so ids come
            // from the clock at confirm time.
            builder.positiveClickListener = { dialog, content ->
                val needAddData: Any
                when (viewModel.currentActionType) {
                    ACTION_CATEGORY -> {
                        needAddData = Category(System.currentTimeMillis(), content,
                            "", System.currentTimeMillis(),
                            true, 0)
                    }
                    ACTION_LABEL -> needAddData =
                        Label(
                            System.currentTimeMillis(),
                            content,
                            System.currentTimeMillis(),
                            true
                        )
                    else -> needAddData = Label()
                }
                when (needAddData) {
                    is Category -> {
                        // Runs the name check synchronously; a duplicate only shows a toast, and
                        // the dialog is dismissed in both cases.
                        if(!DatabaseManager.getInstance().categoryDao.categoryExist(needAddData.name)){
                            // The row is shown in the adapter first, then handed to the view model
                            // to store.
                            managerCategoryAdapter?.addItem(needAddData)
                            viewModel.addData(needAddData)
                        }else{
                            this.toast(StringsR.string.fenvaro_note_music_eq_name_already_exists.toResString())
                        }
                    }
                    is Label -> {
                        if(!DatabaseManager.getInstance().labelDao.labelExist(needAddData.name)){
                            managerLabelAdapter?.addItem(needAddData)
                            viewModel.addData(needAddData)
                        }else{
                            this.toast(StringsR.string.fenvaro_note_music_eq_name_already_exists.toResString())
                        }
                    }
                    else -> {
                        viewModel.addData(needAddData)
                    }
                }
                dialog.dismiss()
            }
            builder.build().show(this)
        }

        viewModel.dataState.observe(this) {
            // A null item list from the RecyclerView counts as empty, so the empty layout is
            // shown.
            dataBinding.emptyLayout.visibility = if (dataBinding.managerListView.getItems()?.isEmpty()?:true) View.VISIBLE else View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCategoryLoadedEvent(event: CategoriesLoadedEvent) {
        // Events with any sourceType other than 0 are ignored here.
        if (event.sourceType != 0) {
            return
        }
        // Setting the adapter here is what decides whether categories or labels appear.
        dataBinding.managerListView.adapter = managerCategoryAdapter
        // An empty result only shows the empty layout; setData is not called, so the adapter keeps
        // any rows it already holds.
        if(event.categories.isEmpty()){
            dataBinding.emptyLayout.visibility = View.VISIBLE
        }else{
            managerCategoryAdapter?.setData(event.categories)
            dataBinding.emptyLayout.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabelLoadedEvent(event: LabelsLoadedEvent) {
        // Same filter as the category handler: only sourceType 0 is handled.
        if (event.sourceType != 0) {
            return
        }
        dataBinding.managerListView.adapter = managerLabelAdapter
        if(event.labels.isEmpty()){
            dataBinding.emptyLayout.visibility = View.VISIBLE
        }else{
            managerLabelAdapter?.setData(event.labels)
            dataBinding.emptyLayout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume refreshes the list after returning from ListActivity or any
        // other screen.
        viewModel.loadManagerData(currentActionType)
    }

    /**
     * The item itself goes into the extras, so Category and Label must be Serializable or
     * Parcelable for putExtra to accept them.
     */
    override fun onItemClick(item: Any) {
        val intent = Intent(this@ManagerActivity, ListActivity::class.java)
        // Any other item type starts ListActivity with no type or data extras.
        when (item) {
            is Category -> {
                intent.putExtra(Constants.LIST_INTENT_TYPE, Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE)
                intent.putExtra(Constants.LIST_INTENT_TYPE_DATA, item)
            }
            is Label -> {
                intent.putExtra(Constants.LIST_INTENT_TYPE, Constants.LIST_INTENT_TYPE_LABEL_SOURCE)
                intent.putExtra(Constants.LIST_INTENT_TYPE_DATA, item)
            }
        }
        startActivity(intent)
    }

    override fun onVisibleItemClick(id: Long, visible: Boolean) {
        // Only the view model is told; the adapter is not notified from here.
        viewModel.updateVisible(id, visible)
    }

    /**
     * The item is renamed in place and redrawn, then the view model updates the stored name by id.
     * There is no duplicate-name check here, unlike in the add dialog.
     */
    override fun onEditItemClick(id: Long, item: Any) {
        val builder = EditTextDialog.Builder()
        builder.title = StringsR.string.fenvaro_rename.toResString()
        builder.positiveClickListener = { dialog, newName ->
            when (item) {
                is Category -> {
                    item.name = newName
                    managerCategoryAdapter?.notifyData(item)
                }
                is Label ->  {
                    item.name = newName
                    managerLabelAdapter?.notifyData(item)
                }
            }
            viewModel.updateName(id, newName)
            dialog.dismiss()
        }
        builder.build().show(this)
    }

    override fun onDeleteItemClick(item: Any) {
        // Categories report their count in count and labels in noteCount; any other type counts as
        // 0.
        val notesCount =  when (item) {
            is Category -> {
                 item.count
            }
            is Label -> {
                item.noteCount
            }
            else -> {
                0
            }
        }
        val builder = TextDialog.Builder()
        builder.title = StringsR.string.config_delete_category.toResString()
        // The warning message is shown only when notes still use the item; otherwise the dialog
        // has just a title.
        builder.content = if(notesCount>0) StringsR.string.config_delete_category_message.toResString() else null
        builder.positiveClickListener = { dialog ->
            when (item) {
                is Category -> {
                    // The row leaves the list before the view model deletes it, so the list
                    // updates without waiting for a reload.
                    managerCategoryAdapter?.removeData(item)
                }
                is Label -> {
                    managerLabelAdapter?.removeData(item)
                }
            }
            viewModel.deleteData(item)
            dialog.dismiss()
        }
        builder.build().show(this)
    }

    override fun onPause() {
        super.onPause()
        // Saves the adapter's current order, which includes any drag reordering; any other mode
        // saves nothing.
        when (viewModel.currentActionType) {
            ACTION_LABEL -> {
                viewModel.saveManagerData(managerLabelAdapter?.getItems())
            }
            ACTION_CATEGORY -> {
                viewModel.saveManagerData(managerCategoryAdapter?.getItems())
            }
        }
    }

    override fun release() {
        // The banner is destroyed and the EventBus subscription dropped before the base release
        // runs.
        dataBinding.adBottomLayout.destroyAlwaysCollapsibleBanner()
        EventBus.getDefault().unregister(this)
        super.release()
    }

    companion object {
        /**
         * Intent extra key holding ACTION_LABEL or ACTION_CATEGORY; other values fall into the
         * else branches above.
         */
        const val INTENT_ACTION: String = "action"
        const val ACTION_LABEL: Int = 0x01
        const val ACTION_CATEGORY: Int = 0x02
    }
}
