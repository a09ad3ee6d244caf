/*
 * Shows a centered dialog listing categories with radio marks so one can be picked, and returns
 * the choice through callbacks held on a Builder. initView wires the title, buttons and list from
 * the builder, then loads categories on an IO coroutine and posts them on EventBus. The
 * main-thread subscriber fills the adapter. The fragment registers for events in onCreate and
 * unregisters in onDestroy, so results arrive only in between.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.widget.AppCompatImageView

import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.extension.vertical
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogCategorySelectorBinding
import com.fenvaro.note2.detail.databinding.ItemDetailDialogCategoryBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The no-arg constructor leaves builder null; initView then skips all title, button and list setup
 * but still starts the load.
 */
class DetailCategorySelectorDialog() : BaseDialogFragment<DialogCategorySelectorBinding>() {

    constructor(builder: Builder) : this() {
        this.builder = builder
    }


    private var builder: Builder? = null
    private var categoryAdapter: BaseAdapter<ItemDetailDialogCategoryBinding, Category>? = null
    /**
     * Set only by tapping a row. The positive button uses it to tell whether a choice was made in
     * this dialog.
     */
    private var currentSelectedName: String? = null
    /**
     * The radio image currently shown as on, so a tap can switch it off before marking the new
     * row.
     */
    private var lastSelectedView: AppCompatImageView? = null

    override fun getChildLayoutId(): Int {
        return R.layout.dialog_category_selector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView(binding: DialogCategorySelectorBinding) {
        builder?.let { builder ->
            setTitle(com.fenvaro.strings4note2.R.string.fenvaro_note_please_select_folder.toResString())
            builder.leftTv.takeIf { !it.isNullOrEmpty() }?.let {
                setLeftText(it)
                setLeftTvVisible(true)
            }
            setNegativeListener { dismiss() }
            setNeutralListener {
                builder.onNeutralClickListener?.invoke(this)
                dismiss()
            }
            setPositiveListener {
                // Without a tap here the result is null, even when the builder arrived with a
                // preselected category. This listener does not dismiss the dialog itself.
                if (currentSelectedName.isNullOrEmpty()) {
                    builder.category = null
                } else {
                    builder.category?.name = currentSelectedName!!
                }
                builder.onPositiveClickListener?.invoke(this, builder.category)
            }
            mOnDialogDismiss = builder.onDialogDismiss

            binding.categoryListView.apply {
                layoutManager = vertical()
                categoryAdapter = BaseAdapter(
                    R.layout.item_detail_dialog_category,
                    { data: MutableList<Category>, position: Int -> val itemBinding = this
                        val category = data[position]
                        if (builder.category?.name == category.name) {
                            itemBinding.selectedIv.setImageResource(CommonR.drawable.ic_operation_btn_radiobtn_on)
                            lastSelectedView = itemBinding.selectedIv
                        } else {
                            itemBinding.selectedIv.setImageResource(CommonR.drawable.ic_operation_btn_radiobtn)
                        }
                        itemBinding.nameTv.text = category.name
                        // A tap moves the check mark and stores the tapped category on the
                        // builder, so later rebinds of rows compare against the new choice.
                        itemBinding.itemLayout.setOnClickListener {
                            lastSelectedView?.setImageResource(CommonR.drawable.ic_operation_btn_radiobtn)
                            itemBinding.selectedIv.setImageResource(CommonR.drawable.ic_operation_btn_radiobtn_on)
                            lastSelectedView = itemBinding.selectedIv
                            currentSelectedName = category.name
                            builder.category = category
                        }
                    })
                adapter = categoryAdapter
            }
            binding.addCategoryLayout.setOnClickListener {
                builder.onAddCategoryClickListener?.invoke()
                dismiss()
            }
        }

        // This scope is not tied to the dialog, so the query can finish after dismissal. Its
        // result reaches the list only through the posted event.
        CoroutineScope(Dispatchers.IO).launch {
            val categories = DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc()
            EventBus.getDefault().post(CategoriesLoadedEvent(0, categories))
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any CategoriesLoadedEvent posted while registered refills the list, not only the one from
     * initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCategoriesLoadedEvent(event: CategoriesLoadedEvent) {
        // An empty result registers the empty-state layout before setData, so that layout appears
        // instead of a blank list.
        if (event.categories.isEmpty()) {
            categoryAdapter?.registerEmptyView(R.layout.item_detail_dialog_empty_layout)
        }
        categoryAdapter?.setData(event.categories)
    }

    open class Builder {
        /**
         * Holds the preselected category on entry and the tapped one afterwards, and is what the
         * positive listener receives.
         */
        var category: Category? = null
        var leftTv: String? = null
        var onAddCategoryClickListener: (() -> Unit)? = null
        var onNeutralClickListener: ((DetailCategorySelectorDialog) -> Unit)? = null
        var onPositiveClickListener: ((DetailCategorySelectorDialog, Category?) -> Unit)? = null
        var onDialogDismiss: (() -> Unit)? = null

        /**
         * The dialog keeps a reference to this builder, so its fields are read when the view is
         * set up rather than at build time.
         */
        fun build() = DetailCategorySelectorDialog(this)
    }
}
