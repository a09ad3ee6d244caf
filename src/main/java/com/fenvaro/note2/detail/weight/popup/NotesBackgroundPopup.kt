/*
 * Shows a bottom sheet for picking a note background, with one tab and one pager page per
 * background table. Each page is a NotesBackgroundItemFragment that reports taps back through
 * onNotesBackgroundItemSelected. initPopupContent binds the layout, wires the listeners and builds
 * the tabs and pages from NotesBackground in a coroutine; library update events and VIP changes
 * rebuild that content, and skin changes restyle it. Selection lives in two companion fields
 * shared by every instance, and each change tells every created fragment to redraw both the new
 * and the previous item. Items not yet downloaded are fetched first and reported to the caller
 * only after the download succeeds.
 */
package com.fenvaro.note2.detail.weight.popup

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.PopupNoteBackgroundSelectorBinding
import com.fenvaro.note2.detail.listener.OnNotesBackgroundItemSelectedListener
import com.fenvaro.note2.detail.ui.fragment.NotesBackgroundItemFragment
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.getNotesBackgroundItem
import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.observe.SkinObservable
import com.fenvaro.tools.skin.core.observe.SkinObserver
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.tabs.TabLayout
import com.fenvaro.tools.tabs.viewpager.ViewPager2Delegate
import com.fenvaro.tools.xpopup.core.BottomPopupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * currentSelectedItemId is looked up in NotesBackground to mark the preselected item,
 * bottomNavigationHeight becomes the spacer height, and the callback receives a
 * BackgroundItemEntity built from the chosen item's itemId, tableId and vip.
 */
class NotesBackgroundPopup(
    context: Context,
    private val currentSelectedItemId: Long = 0,
    private val bottomNavigationHeight: Int = 0,
    private val onSelectedBackgroundItemResult: ((itemEntity: BackgroundItemEntity) -> Unit)? = null
) : BottomPopupView(context), OnNotesBackgroundItemSelectedListener,
    SkinObserver {
    /**
     * Null until initPopupContent binds the content view; every access uses safe calls, so view
     * work attempted before binding does nothing.
     */
    private var binding: PopupNoteBackgroundSelectorBinding? = null

    /**
     * Holds the fragments the pager has created, keyed by page position. Entries are added only in
     * createFragment, so pages not yet built get no onUpdateItem calls, and a fragment re-created
     * for the same position replaces the old entry.
     */
    private val notesBackgroundItemFragmentMap =
        linkedMapOf<Int, NotesBackgroundItemFragment>()

    /**
     * Uses the defaults: item id 0, zero spacer height and no callback.
     */
    constructor(context: Context) : this(context, 0L, 0, null)


    override fun getImplLayoutId(): Int {
        return R.layout.popup_note_background_selector
    }

    /**
     * The binding must exist before initView, initListener and initData touch any views.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        binding = PopupNoteBackgroundSelectorBinding.bind(contentView)
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        // Sizes the spacer so the content sits above a bottom navigation of the given height; if
        // the params are null, nothing changes.
        binding?.navigationLayout?.layoutParams?.height = bottomNavigationHeight
    }

    private fun initListener() {
        binding?.closeIv?.setOnClickListener { dismiss() }
        // Collects for as long as the popup's lifecycleScope lives, and every update event
        // rebuilds all tabs and pages through initData.
        lifecycleScope.launch {
            NotesBackground.notesBackgroundUpdateEvents.collect {
                initData()
            }
        }
        // The observer is removed in destroy, so updateSkin reaches this popup only while it
        // exists.
        SkinApplyManager.addObserver(this)
        // The cast requires the host activity to be an AppCompatActivity, otherwise it throws; a
        // VIP state change reloads the tables.
        AppConfig.registerVipState(getActivity() as AppCompatActivity) {
            initData()
        }
    }

    /**
     * Runs on first setup and again on every update event or VIP change, and each run clears the
     * tabs and installs a new adapter.
     */
    private fun initData() {
        lifecycleScope.launch {
            // Resets both shared selection fields to the item for currentSelectedItemId,
            // discarding any earlier pick kept in the companion.
            currentSelectedNotesBackgroundItem =
                NotesBackground.getNotesBackgroundItem(currentSelectedItemId)
            lastSelectedNotesBackgroundItem = currentSelectedNotesBackgroundItem
            // The table list is read on IO, and the views are then built back on Main.
            val tables = withContext(Dispatchers.IO) {
                NotesBackground.getAllBackgroundTables()
            }
            withContext(Dispatchers.Main) {
                // Cleared first so that repeated runs do not append duplicate tabs.
                binding?.colorTabLayout?.removeAllViews()
                tables.forEach { tab ->
                    val tabView = FrameLayout(context)
                    // A table with id 999 gets a horizontal row holding its name and a 24dp icon,
                    // and every other table gets only a centred text view; both forms carry the
                    // tab_layout_textview id.
                    if (tab.tableId == 999L) {
                        val llc = LinearLayoutCompat(context).apply {
                            orientation = LinearLayoutCompat.HORIZONTAL
                            gravity = Gravity.CENTER
                        }
                        llc.addView(AppCompatTextView(context).apply {
                            id = R.id.tab_layout_textview
                            text = tab.getTableName(context)
                            setTextColor(
                                SkinResourcesManager.getColor(
                                    context,
                                    R.color.rich_editor_menu_popup_text
                                )
                            )
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                            typeface =
                                Typeface.DEFAULT_BOLD
                        })
                        llc.addView(
                            AppCompatImageView(context).apply {
                                setImageResource(R.drawable.ic_bg_text_hot)
                            },
                            LinearLayoutCompat.LayoutParams(24f.dp, 24f.dp)
                        )
                        tabView.addView(llc)
                    } else {
                        tabView.addView(AppCompatTextView(context).apply {
                            id = R.id.tab_layout_textview
                            text = tab.getTableName(context)
                            setTextColor(
                                SkinResourcesManager.getColor(
                                    context,
                                    R.color.rich_editor_menu_popup_text
                                )
                            )
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                            typeface =
                                Typeface.DEFAULT_BOLD
                        }, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        })
                    }
                    // Every tab gets 15dp margins on both sides.
                    val lp = TabLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = 15f.dp
                        marginEnd = 15f.dp
                    }
                    binding?.colorTabLayout?.addView(tabView, lp)
                }
                // The deselected tab colour follows the current skin, and updateStyle reapplies it
                // to the selector.
                binding?.colorTabLayout?.tabLayoutConfig?.tabDeselectColor =
                    SkinResourcesManager.getColor(context, R.color.rich_editor_menu_popup_text)
                binding?.colorTabLayout?.dslSelector?.updateStyle()


                // A fresh adapter is installed on every rebuild, and its page count equals the
                // table count, so tab i and page i both show tables[i].
                binding?.colorViewpager?.adapter = object :
                    FragmentStateAdapter(
                        (getActivity() as AppCompatActivity).supportFragmentManager,
                        this@NotesBackgroundPopup.lifecycle
                    ) {
                    override fun getItemCount(): Int {
                        return tables.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        // Each fragment reports taps to this popup and is recorded by position so
                        // later selection changes can be pushed to it.
                        NotesBackgroundItemFragment.getInstance(tables[position]).apply {
                            setNotesBackgroundItemSelectedListener(
                                this@NotesBackgroundPopup
                            )
                            notesBackgroundItemFragmentMap[position] = this
                            return this
                        }
                    }
                }
                // Ties tab taps and page swipes together so that they stay in step.
                ViewPager2Delegate.install(binding?.colorViewpager, binding?.colorTabLayout)
            }
        }
    }

    /**
     * Before each show, reloads the item for currentSelectedItemId and has every created fragment
     * redraw both it and the last selected item, so a mark left by another pick is cleared; last
     * is then set to current.
     */
    override fun beforeShow() {
        super.beforeShow()
        lifecycleScope.launch {
            currentSelectedNotesBackgroundItem =
                NotesBackground.getNotesBackgroundItem(currentSelectedItemId)
            notesBackgroundItemFragmentMap.forEach { (_, fragment) ->
                fragment.onUpdateItem(null, currentSelectedNotesBackgroundItem)
                fragment.onUpdateItem(null, lastSelectedNotesBackgroundItem)
            }
            lastSelectedNotesBackgroundItem = currentSelectedNotesBackgroundItem
        }
    }

    override fun onShow() {
        super.onShow()
        // Relayouts and refreshes the tab strip once the sheet is visible.
        binding?.colorTabLayout?.requestLayout()
        binding?.colorTabLayout?.updateTabLayout()
    }

    /**
     * Pairs with the addObserver call in initListener.
     */
    override fun destroy() {
        super.destroy()
        SkinApplyManager.deleteObserver(this)
    }

    /**
     * @param notesBackgroundTable        背景表
     * @param notesBackgroundItem        背景项
     */
    override fun onNotesBackgroundItemSelected(
        notesBackgroundTable: BackgroundTableEntity,
        notesBackgroundItem: NotesBackgroundItem
    ) {
        // A downloaded item is applied at once. For example, if last is item A and the user taps
        // downloaded item B, the fragments redraw B and then A, last becomes B, and the callback
        // receives B's itemId, tableId and vip.
        if (notesBackgroundItem.isDownload) {
            currentSelectedNotesBackgroundItem = notesBackgroundItem
            notesBackgroundItemFragmentMap.forEach { (_, fragment) ->
                fragment.onUpdateItem(notesBackgroundTable, notesBackgroundItem)
                fragment.onUpdateItem(notesBackgroundTable, lastSelectedNotesBackgroundItem)
            }
            lastSelectedNotesBackgroundItem = currentSelectedNotesBackgroundItem
            onSelectedBackgroundItemResult?.invoke(
                BackgroundItemEntity(
                    itemId = notesBackgroundItem.itemId,
                    tableId = notesBackgroundItem.tableId,
                    vip = notesBackgroundItem.vip
                )
            )
        } else {
            // An item that is not yet downloaded is fetched on IO, and downloadBackgroundSource
            // returns whether the fetch succeeded.
            lifecycleScope.launch(Dispatchers.IO) {
                val status = NotesBackground.downloadBackgroundSource(
                    notesBackgroundItem.tableId,
                    notesBackgroundItem.itemId,
                    notesBackgroundItem.backgroundSourceUrl
                )
                // On failure the fragments only redraw the tapped item, and neither the selection
                // fields nor the callback are touched.
                if (!status) {
                    notesBackgroundItemFragmentMap.forEach { (_, fragment) ->
                        fragment.onUpdateItem(notesBackgroundTable, notesBackgroundItem)
                    }
                } else {
                    // On success the item becomes current, and its isDownload flag is refreshed
                    // from checkBackgroundSourceExist before the fragments redraw it.
                    currentSelectedNotesBackgroundItem = notesBackgroundItem
                    if (currentSelectedNotesBackgroundItem?.itemId == notesBackgroundItem.itemId) {
                        notesBackgroundItem.isDownload =
                            NotesBackground.checkBackgroundSourceExist(
                                notesBackgroundItem.tableId,
                                notesBackgroundItem.itemId
                            )
                        notesBackgroundItemFragmentMap.forEach { (_, fragment) ->
                            fragment.onUpdateItem(notesBackgroundTable, notesBackgroundItem)
                            fragment.onUpdateItem(notesBackgroundTable, lastSelectedNotesBackgroundItem)
                        }
                        lastSelectedNotesBackgroundItem = notesBackgroundItem
                        // The callback is switched to Main because this block runs on the IO
                        // dispatcher.
                        withContext(Dispatchers.Main) {
                            onSelectedBackgroundItemResult?.invoke(
                                BackgroundItemEntity(
                                    itemId = notesBackgroundItem.itemId,
                                    tableId = notesBackgroundItem.tableId,
                                    vip = notesBackgroundItem.vip
                                )
                            )
                        }
                    } else {
                        notesBackgroundItem.isDownload =
                            NotesBackground.checkBackgroundSourceExist(
                                notesBackgroundItem.tableId,
                                notesBackgroundItem.itemId
                            )
                        notesBackgroundItemFragmentMap.forEach { (_, fragment) ->
                            fragment.onUpdateItem(notesBackgroundTable, notesBackgroundItem)
                        }
                    }
                }
            }

        }
    }

    /**
     * Called by SkinApplyManager when the skin changes. Only the deselected tab colour is
     * refreshed; tab text views keep the colour they received when they were built.
     */
    override fun updateSkin(observable: SkinObservable) {
        binding?.colorTabLayout?.tabLayoutConfig?.tabDeselectColor =
            SkinResourcesManager.getColor(context, R.color.rich_editor_menu_popup_text)
        binding?.colorTabLayout?.dslSelector?.updateStyle()
    }

    companion object {
        /**
         * Shared by every NotesBackgroundPopup and outlives any single instance: current is the
         * item just chosen, and last is the one whose mark must be cleared on the next change.
         */
        var currentSelectedNotesBackgroundItem: NotesBackgroundItem? = null
        var lastSelectedNotesBackgroundItem: NotesBackgroundItem? = null
    }
}
