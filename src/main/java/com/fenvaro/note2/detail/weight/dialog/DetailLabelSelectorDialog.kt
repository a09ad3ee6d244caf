/*
 * Shows a centred dialog of label tags that the user toggles on and off, then reports the final
 * selection together with which labels were added or removed. The caller fills a Builder and
 * builds the dialog; initView copies the Builder's starting labels into the selection and posts a
 * LabelSelectorOpenEvent. The tags are built only when a LabelsLoadedEvent arrives on the main
 * thread. From then on, each tap updates three shared lists (selected, added, deleted), and the
 * positive button hands all three to the Builder's callback.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.base.BaseDialogFragment
import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note2.common.extension.toResColor
import com.fenvaro.note2.common.weight.LabelTagLayout
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.detail.bus.LabelSelectorOpenEvent
import com.fenvaro.note2.detail.databinding.DialogLabelSelectorBinding
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailLabelSelectorDialog() : BaseDialogFragment<DialogLabelSelectorBinding>() {

    private lateinit var builder: Builder
    private lateinit var dataBinding: DialogLabelSelectorBinding
    private lateinit var selectLabels: MutableList<Label>
    private lateinit var addLabels: MutableList<Label>
    private lateinit var deleteLabels: MutableList<Label>

    /**
     * The no-argument constructor leaves builder unset, so a dialog recreated by the system closes
     * itself in initView.
     */
    constructor(builder: Builder) : this() {
        this.builder = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before initView posts the open event, so a LabelsLoadedEvent sent
        // in reply can reach this dialog.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun getChildLayoutId(): Int {
        return com.fenvaro.note2.detail.R.layout.dialog_label_selector
    }

    override fun initView(binding: DialogLabelSelectorBinding) {
        this.dataBinding = binding
        dataBinding.selectTagCountTv.text = "0"
        // The lists are created before the builder check so that onDestroy can clear them even
        // when a recreated dialog dismisses itself at once.
        selectLabels = arrayListOf()
        addLabels = ArrayList()
        deleteLabels = ArrayList()
        if (!::builder.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        setTitleVisible(false)
        setNegativeListener {
            dismiss()
        }
        setPositiveListener {
            // With no initial labels, every selected label counts as newly added
            if (builder.labels.isNullOrEmpty()) {
                addLabels = selectLabels
            }
            builder.onPositiveClickListener?.invoke(selectLabels, addLabels, deleteLabels)
            dismiss()
        }
        mOnDialogDismiss = builder.onDialogDismiss
        // The starting labels seed the selection, so tags whose id matches one of them appear
        // selected when they are built.
        builder.labels?.forEach {
            selectLabels.add(it)
        }
        binding.addIv.setOnClickListener {
            builder.onAddCategoryClickListener?.invoke()
            dismiss()
        }
        EventBus.getDefault().post(LabelSelectorOpenEvent())
    }

    override fun onStart() {
        super.onStart()
        setDialogPadding()
    }

    override fun onDestroy() {
        super.onDestroy()
        selectLabels.clear()
        addLabels.clear()
        deleteLabels.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only labels with isNavigationVisible get a tag, and their note counts are reset to zero
     * first. Each tag's tag field holds the label's index in the full event list, so hidden labels
     * still use up index numbers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabelsLoadedEvent(event: LabelsLoadedEvent) {
        dataBinding.emptyIv.visibility =
            if (event.labels.isEmpty()) View.VISIBLE else View.GONE
        event.labels.forEachIndexed { index, label ->
            if (label.isNavigationVisible) {
                label.noteCount = 0
                label.noteTrashedCount = 0
                label.noteArchivedCount = 0
                label.noteActiveCount = 0
                val layoutItem = LabelTagLayout(mOwnerActivity!!)
                layoutItem.tag = index
                layoutItem.registerLabel(label)
                layoutItem.setBgResource(
                    SkinResourcesManager.getDrawable(
                        requireContext(),
                        R.drawable.select_label_tag_drawable
                    )
                )
                layoutItem.setOnClickListener {
                    toggleLabelItem(layoutItem)
                }
                selectLabels.forEach {
                    if (it.id == label.id) {
                        selectLabel(layoutItem, true)
                    }
                }
                dataBinding.selectTagLayout.addView(layoutItem)
            }
        }
    }

    fun selectLabel(item: LabelTagLayout, select: Boolean) {
        item.isSelected = select
        item.setTextColor(
            if (select) {
                android.R.color.white.toResColor()
            } else {
                SkinResourcesManager.getColor(requireContext(), R.color.dialog_content)
            }
        )
        // The counter shows the size of the whole selection list, which can include labels that
        // have no visible tag.
        dataBinding.selectTagCountTv.text = selectLabels.size.toString()
    }

    /**
     * Keeps addLabels and deleteLabels as the changes since the dialog opened. For example,
     * deselecting a starting label A puts A in deleteLabels. Selecting A again removes it from
     * deleteLabels and also puts it in addLabels.
     */
    fun toggleLabelItem(layoutItem: LabelTagLayout) {
        val label = layoutItem.getRegisterLabel() ?: return
        val isContains = selectLabels.contains(label)
        if (isContains) {
            selectLabels.remove(label)
            if (addLabels.contains(label))
                addLabels.remove(label)
            if (!deleteLabels.contains(label))
                deleteLabels.add(label)
        } else {
            selectLabels.add(label)
            if (!addLabels.contains(label))
                addLabels.add(label)
            if (deleteLabels.contains(label))
                deleteLabels.remove(label)
        }
        selectLabel(layoutItem, !isContains)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Each field is read once in initView, so changes made after the dialog is shown have no
     * effect.
     */
    open class Builder {

        var labels: List<Label>? = null
        /**
         * The callback gets the dialog's own lists, which onDestroy clears, so a caller that keeps
         * them after dismissal must copy them.
         */
        var onPositiveClickListener: ((selectLabels: List<Label>, addLabels: List<Label>, deleteLabels: List<Label>) -> Unit)? =
            null
        var onAddCategoryClickListener: (() -> Unit)? = null
        var onDialogDismiss: (() -> Unit)? = null

        fun build(): DetailLabelSelectorDialog {
            return DetailLabelSelectorDialog(this)
        }
    }
}
