/*
 * Lets the user choose what a 4x2 note widget lists (all notes, all checklists, all reminders, one
 * category or one label) in a dialog-sized window. The pending choice lives in mHintItem.
 * refreshRbCheckState rebuilds it from the shared companion hintItem and the per-widget code kept
 * in SpUtils, and onCheckedChanged and the two popups change it as the user taps. The OK button
 * saves the code (0 to 4) with its category id or label name, copies mHintItem into the shared
 * hintItem, asks NoteWidgetProvider4x2 to refresh and returns RESULT_OK with the widget id. Any
 * other exit leaves the RESULT_CANCELED set in onCreate.
 */
package com.fenvaro.note2.widget.provider.ui.activity.notetype

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.SizeUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.enums.HintItemType
import com.fenvaro.note2.widget.provider.BR
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteType4x2Binding
import com.fenvaro.note2.widget.provider.factory.ListRemoteViewsFactory.Companion.hintItem
import com.fenvaro.note2.widget.provider.ui.adapter.WidgetListAdapter
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider4x2
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.strings4note2.R as StringsR

/**
 * Handles its own clicks (cancel, OK and the two selector rows) and radio-group changes, so
 * onClick and onCheckedChanged dispatch on view ids.
 */
class WidgetNoteType4x2Activity :
    BaseActivity<ActivityWidgetNoteType4x2Binding, WidgetNoteType4x2ViewModel>(),
    View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Widget being configured. It stays 0 until initData reads it from the launching intent, and
     * every SpUtils key used here is scoped by it.
     */
    var appWidgetId = 0
    /**
     * Categories loaded from the database, reloaded each time the category radio button or popup
     * is used; popup click positions index into this list.
     */
    var mCategories: List<Category> = mutableListOf()
    /**
     * Labels loaded the same way as mCategories, indexed by the tag popup's click positions.
     */
    var mLabels: List<Label> = mutableListOf()
    /**
     * Category whose id onClick saves when the type is CATEGORY; if it is null, null is passed to
     * SpUtils.
     */
    var mCategory: Category? = null
    var mLabel: Label? = null
    /**
     * Held so the list's click listener can dismiss the popup it belongs to; mCategoryPopupWindow
     * plays the same role for categories.
     */
    var mTagPopupWindow: PopupWindow? = null
    var mCategoryPopupWindow: PopupWindow? = null
    /**
     * Pending selection edited on this screen. It becomes the shared hintItem on OK, or when
     * refreshRbCheckState assigns it during its fallback steps; after that both names refer to the
     * same object.
     */
    var mHintItem: HintItem? = null
    override fun initViewModel(): ViewModelInit<WidgetNoteType4x2ViewModel> {
        // Binds the view model to the layout's viewModel variable.
        return ViewModelInit(BR.viewModel, WidgetNoteType4x2ViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_widget_note_type_4x2
    }

    /**
     * Empty override, so no status bar styling is applied to this dialog-style window.
     */
    override fun initStatusBar(skinName: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tells AdsHelper to skip the app-open ad for this launch.
        AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
        // Set before anything else, so leaving by back, cancel or an early finish reports
        // RESULT_CANCELED. Under the app-widget configure contract, that makes the host drop the
        // new widget.
        setResult(RESULT_CANCELED)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val window = window
        val attributes = window.attributes
        // The window is 80% of the screen width. On a 1080 px wide screen that is 1080 * 4 / 5 =
        // 864 px, and the height wraps the content.
        attributes.width = (resources.displayMetrics.widthPixels) * 4 / 5
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        // Both selector rows start hidden; onCheckedChanged or refreshRbCheckState shows one when
        // a category or label type is chosen.
        dataBinding.categoryLayout.visibility = View.GONE
        dataBinding.tagLayout.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // A missing extra yields INVALID_APPWIDGET_ID. finish() only schedules the close, so the
        // rest of this method still runs.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
        // With nothing shared yet, start from all notes. Otherwise only the shared type goes into
        // a new HintItem (its category and label are not passed) and refreshRbCheckState fills in
        // the rest.
        mHintItem = if (hintItem == null){
            HintItem(
                HintItemType.ALL_CATEGORY,
                resTextId = StringsR.string.fenvaro_all
            )
        } else {
            hintItem?.let { HintItem(it.hintItemType) }
        }
        // Checks the radio button for the saved choice and fills the matching selector row.
        refreshRbCheckState()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.cancelTv.setOnClickListener(this)
        dataBinding.okTv.setOnClickListener(this)
        dataBinding.categoryLayout.setOnClickListener(this)
        dataBinding.tagLayout.setOnClickListener(this)
        dataBinding.selectListLayout.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_tv -> {
                // Re-applies the saved choice before closing; the result stays RESULT_CANCELED
                // from onCreate.
                refreshRbCheckState()
                finish()
            }

            R.id.ok_tv -> {
                // Keep only the category or label that matches the selected type
                if (mHintItem?.hintItemType != HintItemType.CATEGORY){
                    mHintItem?.category = null
                }
                if (mHintItem?.hintItemType != HintItemType.LABEL){
                    mHintItem?.label = null
                }
                if (mHintItem?.hintItemType != HintItemType.CATEGORY){
                    mHintItem?.category = null
                }
                if (mHintItem?.hintItemType != HintItemType.LABEL) {
                    mHintItem?.label = null
                }
                // Stored codes: 0 is all notes (also used for any other or null type), 1
                // checklists, 2 reminders, 3 a category plus its id, 4 a label plus its name.
                // refreshRbCheckState reads the same codes back.
                when (mHintItem?.hintItemType) {
                    HintItemType.ALL_CHECKLIST -> {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 1)
                    }

                    HintItemType.ALL_REMIND -> {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 2)
                    }

                    HintItemType.CATEGORY -> {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 3)
                        SpUtils.setWidget4x2SelectTypeCategory(appWidgetId, mCategory?.id)
                    }

                    HintItemType.LABEL -> {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 4)
                        SpUtils.setWidget4x2SelectTypeLabel(appWidgetId, mLabel?.name)
                    }

                    else -> {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 0)
                    }
                }
                // Set before notifyAppWidgets runs, so the shared value already holds the new
                // choice when the provider is asked to update.
                hintItem = mHintItem
                NoteWidgetProvider4x2.instance.notifyAppWidgets()
                // RESULT_OK carrying the widget id tells the host that configuration succeeded and
                // the widget can be placed.
                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(RESULT_OK, resultValue)
                finish()
            }

            R.id.category_layout -> {
                // With exactly one category there is nothing to choose, so no popup opens; that
                // row also had its compound drawables cleared for this case.
                if (mCategories.size != 1) {
                    openCategoryTypePopupWindow()
                }
            }

            R.id.tag_layout -> {
                if (mLabels.size != 1) {
                    openTagTypePopupWindow()
                }
            }
        }
    }

    /**
     * Hides both rows first, so afterwards only the row for the new type can be visible.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (dataBinding.categoryLayout.visibility == View.VISIBLE) {
            dataBinding.categoryLayout.visibility = View.GONE
        }
        if (dataBinding.tagLayout.visibility == View.VISIBLE) {
            dataBinding.tagLayout.visibility = View.GONE
        }
        if (checkedId == R.id.all_notes_rb) {
            mHintItem?.hintItemType = HintItemType.ALL_CATEGORY
        } else if (checkedId == R.id.all_check_list_rb) {
            mHintItem?.hintItemType = HintItemType.ALL_CHECKLIST
        } else if (checkedId == R.id.all_reminders_rb) {
            mHintItem?.hintItemType = HintItemType.ALL_REMIND
        } else if (checkedId == R.id.all_category_rb) {
            // Reloaded so the shown name and a later popup use current data.
            mCategories = DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc()
            if (mCategories.size > 0) {
                // Prefers the category already in the shared hintItem. Only when it has none is
                // the first listed category taken and stored in mCategory.
                val categoryName = if (hintItem?.category != null) {
                    hintItem!!.category!!.name
                } else {
                    mCategory = mCategories[0]
                    mCategories[0].name
                }
                // A single category gets no compound drawables, matching onClick skipping the
                // popup in that case.
                if (mCategories.size == 1){
                    dataBinding.categoryTv.setCompoundDrawablesRelative(null,null,null,null)
                }
                dataBinding.categoryTv.text = categoryName
                dataBinding.categoryLayout.visibility = View.VISIBLE
                mHintItem?.hintItemType = HintItemType.CATEGORY
                mHintItem?.category = mCategory
            } else {
                // No categories exist, so the saved radio selection is restored and a toast
                // explains why.
                refreshRbCheckState()
                val msg = getString(StringsR.string.fenvaro_note_category_select_empty)
                toast(msg)
            }
        } else if (checkedId == R.id.all_label_rb) {

            // Same flow as the category branch, using labels and the tag row; the first label is
            // used when the shared hintItem has none.
            mLabels = DatabaseManager.instance.labelDao.getLabelsSortUpdateTime()
            if (mLabels.size > 0) {
                val categoryName = if (hintItem?.label != null) {
                    hintItem!!.label!!.name
                } else {
                    mLabel = mLabels[0]
                    mLabels[0].name
                }
                if (mLabels.size == 1){
                    dataBinding.tagTv.setCompoundDrawablesRelative(null,null,null,null)
                }
                dataBinding.tagTv.text = categoryName
                dataBinding.tagLayout.visibility = View.VISIBLE
                mHintItem?.hintItemType = HintItemType.LABEL
                mHintItem?.label = mLabel
            } else {
                refreshRbCheckState()
                val msg = getString(StringsR.string.fenvaro_note_tag_select_empty)
                toast(msg)
            }
        }
    }
    /**
     * Drives the UI from the shared hintItem's type rather than from mHintItem, and recurses after
     * changing that shared value; a null or unmatched type does nothing.
     */
    fun refreshRbCheckState(){
        when(hintItem?.hintItemType ){
            HintItemType.ALL_CATEGORY -> {
                // Restore the selection type stored for this widget
                if (SpUtils.getWidget4x2SelectType(appWidgetId) == 0){
                    dataBinding.allNotesRb.isChecked = true
                    mHintItem?.hintItemType = HintItemType.ALL_CATEGORY
                }else if (SpUtils.getWidget4x2SelectType(appWidgetId) == 1){
                    dataBinding.allCheckListRb.isChecked = true
                    mHintItem?.hintItemType = HintItemType.ALL_CHECKLIST
                }else if (SpUtils.getWidget4x2SelectType(appWidgetId) == 2){
                    dataBinding.allRemindersRb.isChecked = true
                    mHintItem?.hintItemType = HintItemType.ALL_REMIND
                }else if (SpUtils.getWidget4x2SelectType(appWidgetId) == 3) {
                    // Codes 3 and 4 switch the shared type to CATEGORY or LABEL and recurse, so
                    // the matching branch below does the work.
                    mHintItem?.hintItemType = HintItemType.CATEGORY
                    hintItem = mHintItem
                    refreshRbCheckState()
                }else if (SpUtils.getWidget4x2SelectType(appWidgetId) == 4) {
                    mHintItem?.hintItemType = HintItemType.LABEL
                    hintItem = mHintItem
                    refreshRbCheckState()
                }
            }

            HintItemType.ALL_CHECKLIST -> {
                dataBinding.allCheckListRb.isChecked = true
            }

            HintItemType.ALL_REMIND -> {
                dataBinding.allRemindersRb.isChecked = true
            }

            HintItemType.CATEGORY -> {
                // Checking this button fires the group's listener once initListener has run, so
                // onCheckedChanged may run before the rest of this branch fills the row.
                dataBinding.allCategoryRb.isChecked = true

                val categoryDao = DatabaseManager.instance.categoryDao
                mCategories = categoryDao.getCategoriesSortUpdateTimeAsc()
                mCategory = hintItem?.category
                // The saved category is used only if a category with its name still exists; an
                // empty name is passed when it has none.
                if (mCategory != null && categoryDao.categoryExist(mCategory?.name ?: "")) {
                    dataBinding.categoryTv.text = mCategory?.name
                    if (mCategories.size == 1){
                        dataBinding.categoryTv.setCompoundDrawablesRelative(null,null,null,null)
                    }
                    dataBinding.categoryLayout.visibility = View.VISIBLE
                    mHintItem?.hintItemType = HintItemType.CATEGORY
                    mHintItem?.category = mCategory
                } else {
                    // Fall back to the category stored for this widget
                    mHintItem = HintItem(HintItemType.ALL_CATEGORY)
                    // Example: stored code 3 with an id that is still found. mHintItem becomes
                    // ALL_CATEGORY holding that category, the shared hintItem is set to it, and
                    // the recursion reads code 3. It then switches the type to CATEGORY and
                    // recurses into this branch, where the category now passes the name check.
                    val categoryEntity =
                        categoryDao.getCategoryById(SpUtils.getWidget4x2SelectTypeCategory(appWidgetId))
                    mCategory = if (categoryEntity != null) Category(categoryEntity) else null
                    // Stored id not found, so the code is reset to 0 and the recursion lands on
                    // all notes.
                    if (mCategory == null) {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 0)
                        hintItem = mHintItem
                        refreshRbCheckState()
                        return
                    }
                    mHintItem?.category = mCategory
                    hintItem = mHintItem
                    refreshRbCheckState()
                    return
                }

            }

            // Mirrors the category branch, but the fallback looks up the label by its stored name
            // instead of an id.
            HintItemType.LABEL -> {
                dataBinding.allLabelRb.isChecked = true

                val labelDao = DatabaseManager.instance.labelDao
                mLabels = labelDao.getLabelsSortUpdateTime()
                mLabel = hintItem?.label
                if (mLabel != null && labelDao.labelExist(mLabel?.name ?: "")) {
                    dataBinding.tagTv.text = mLabel?.name
                    if (mLabels.size == 1){
                        dataBinding.tagTv.setCompoundDrawablesRelative(null,null,null,null)
                    }
                    dataBinding.tagLayout.visibility = View.VISIBLE
                    mHintItem?.hintItemType = HintItemType.LABEL
                    mHintItem?.label = mLabel
                } else {
                    // Fall back to the label stored for this widget
                    mHintItem = HintItem(HintItemType.ALL_CATEGORY)
                    val labelEntity =
                        labelDao.getLabelByName(SpUtils.getWidget4x2SelectTypeLabel(appWidgetId))
                    mLabel = if (labelEntity != null) Label(labelEntity) else null
                    if (mLabel == null) {
                        SpUtils.setWidget4x2SelectType(appWidgetId, 0)
                        hintItem = mHintItem
                        refreshRbCheckState()
                        return
                    }
                    mHintItem?.label = mLabel
                    hintItem = mHintItem
                    refreshRbCheckState()
                    return
                }
            }
            else -> {}
        }
    }

    fun openCategoryTypePopupWindow() {
        mCategories = DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc()
        // The height is capped at 210 dp above five categories; otherwise it is 50 dp per row, so
        // three categories give 150 dp.
        val popupHeight = if (mCategories.size > 5) {
            SizeUtils.dp2Px(210f)
        } else {
            SizeUtils.dp2Px(50f) * mCategories.size
        }
        val popupWindowContentView = getCategoryTypePopupWindowContentView()
        mCategoryPopupWindow = PopupWindow(
            popupWindowContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            popupHeight, true
        ).apply {
            // A background drawable is set because older platform versions only dismiss a popup on
            // an outside touch when it has one.
            setBackgroundDrawable(ColorDrawable())
        }
        popupWindowContentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Shifted 5 dp left and up by the row's height, so the list opens over the row instead of
        // below it.
        val xOffset = -SizeUtils.dp2Px(5F)
        val yOffset = -dataBinding.categoryLayout.height
        mCategoryPopupWindow?.showAsDropDown(dataBinding.categoryLayout, xOffset, yOffset)
    }

    fun getCategoryTypePopupWindowContentView(): View {
        val popup_window_tag_type = R.layout.popup_window_tag_type
        val contentView = LayoutInflater.from(this).inflate(popup_window_tag_type, null)
        val rvCategoryList = contentView.findViewById<RecyclerView>(R.id.tag_list_view)
        val adapter = WidgetListAdapter()
        rvCategoryList.layoutManager = LinearLayoutManager(this)
        rvCategoryList.adapter = adapter
        // Click positions index into mCategories, so the adapter must get that same list.
        adapter.setCategoryData(mCategories)
        adapter.setOnViewClickListener { categoryName: String, position: Int ->
            mHintItem?.hintItemType = HintItemType.CATEGORY
            // mCategory and the hint item both point at the list entry for the tapped position.
            mCategory =  mCategories[position]
            mHintItem?.category =  mCategories[position]
            // Only the row text and the pending selection change; nothing is saved until OK.
            dataBinding.categoryTv.text = categoryName
            mCategoryPopupWindow!!.dismiss()
        }
        return contentView
    }

    fun openTagTypePopupWindow() {
        mLabels = DatabaseManager.instance.labelDao.getLabelsSortUpdateTime()
        // Label rows take 40 dp each plus 10 dp, capped at 210 dp above five labels, so three
        // labels give 130 dp.
        val popupHeight = if (mLabels.size > 5) {
            SizeUtils.dp2Px(210f)
        } else {
            SizeUtils.dp2Px(40f) * mLabels.size + SizeUtils.dp2Px(10f)
        }
        val popupWindowContentView = getTagTypePopupWindowContentView()
        mTagPopupWindow = PopupWindow(
            popupWindowContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            popupHeight, true
        ).apply {
            setBackgroundDrawable(ColorDrawable())
        }
        popupWindowContentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Same placement as the category popup, anchored on the tag row.
        val xOffset = -SizeUtils.dp2Px(5F)
        val yOffset = -dataBinding.tagLayout.height
        mTagPopupWindow?.showAsDropDown(dataBinding.tagLayout, xOffset, yOffset)
    }

    fun getTagTypePopupWindowContentView(): View {
        val popup_window_tag_type = R.layout.popup_window_tag_type
        val contentView = LayoutInflater.from(this).inflate(popup_window_tag_type, null)
        val rvTagList = contentView.findViewById<RecyclerView>(R.id.tag_list_view)
        val adapter = WidgetListAdapter()
        rvTagList.layoutManager = LinearLayoutManager(this)
        rvTagList.adapter = adapter
        // Click positions index into mLabels, the list just loaded in openTagTypePopupWindow.
        adapter.setLabelData(mLabels)
        adapter.setOnViewClickListener { labelName: String, position: Int ->
            mHintItem?.hintItemType = HintItemType.LABEL
            // mLabel and the hint item both point at the list entry for the tapped position.
            mLabel =  mLabels[position]

            mHintItem?.label =  mLabels[position]
            // As with categories, nothing is saved until OK.
            dataBinding.tagTv.text = labelName
            mTagPopupWindow?.dismiss()
        }
        return contentView
    }
}
