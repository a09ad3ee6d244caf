/*
 * A bottom sheet that lets the user pick a note colour from tables stored in the database. Each
 * table gets one tab and one ViewPager2 page holding a ColorItemsFragment. Loading runs as an
 * EventBus round trip. onCreate registers this popup and posts UpdateColorTabEvent. The ASYNC
 * subscriber reads the tables and their items off the main thread and posts ColorTabLoadedEvent.
 * The MAIN subscriber then builds the tabs and the pager. Skin changes re-resolve the colour of
 * the deselected tabs. Both EventBus and SkinManager registrations are released in onDestroy and
 * again in onDismiss.
 */
package com.fenvaro.note2.detail.weight.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note2.common.color.bus.ColorTabLoadedEvent
import com.fenvaro.note2.common.color.bus.UpdateColorTabEvent
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.common.utils.NavigationBarUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.fragment.color.ColorItemsFragment
import com.fenvaro.tools.skin.compat.core.SkinCompatTextView
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.tabs.TabLayout
import com.fenvaro.tools.tabs.viewpager.ViewPager2Delegate
import com.fenvaro.tools.xpopup.core.BottomPopupView
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ViewConstructor")
class NoteColorSelectorPopup
    (
    private val activity: Activity,
    val fragmentManager: FragmentManager,
    var note: Note?
) : BottomPopupView(activity), View.OnClickListener {

    private lateinit var containerLayout: LinearLayoutCompat
    private lateinit var navigationLayout: FrameLayout
    private lateinit var closeIv: AppCompatImageView
    private lateinit var colorTabLayout: TabLayout
    private lateinit var colorViewpager: ViewPager2

    override fun getImplLayoutId(): Int {
        return R.layout.popup_note_color_selector
    }

    override fun onCreate() {
        // Registration comes before initData, so this popup's own onUpdateColorTabEvent is
        // subscribed when the UpdateColorTabEvent is posted.
        EventBus.getDefault().register(this)
        super.onCreate()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        containerLayout = findViewById(R.id.container_layout)
        navigationLayout = findViewById(R.id.navigation_layout)
        closeIv = findViewById(R.id.close_iv)
        colorTabLayout = findViewById(R.id.color_tab_layout)
        colorViewpager = findViewById(R.id.color_viewpager)
        // The layout's sheet colour is the light one; the dark theme takes its night twin, as the titles do.
        if (ThemeRepository.getInstance(activity).isDarkTheme) containerLayout.setBackgroundResource(R.color.note_color_selector_bg_night)
        // The bottom spacer gets the navigation bar's height only when the bar is actually
        // showing. Otherwise it keeps its layout height.
        if (NavigationBarUtils.checkNavigationBarShow(context, activity.window)) {
            navigationLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val navigationBarHeight = ImmersionBar.getNavigationBarHeight(context)
                    navigationLayout.layoutParams.height = navigationBarHeight
                    navigationLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // The container's height grows by the navigation bar height whether or not the bar is
        // shown. For example, a measured height of 800 px with a 96 px bar becomes 896 px. The
        // listener removes itself after the first pass, so the addition is applied only once.
        containerLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val navigationBarHeight = ImmersionBar.getNavigationBarHeight(context)
                val params = containerLayout.layoutParams
                params.height = containerLayout.height + navigationBarHeight
                containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    private fun initData() {
        // Nothing is queried here. The event is handed to the ASYNC subscriber below, so the
        // database reads happen off the main thread.
        EventBus.getDefault().post(UpdateColorTabEvent())
    }

    private fun initListener() {
        // SkinManager registration is what lets onSkinStateChange be called. It is undone in both
        // onDestroy and onDismiss.
        SkinManager.register(this)
        closeIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> {
                dismiss()
            }
        }
    }

    // The same unregistration also runs in onDismiss, so a dismissed sheet no longer receives
    // colour events or skin callbacks.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        SkinManager.unregister(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().unregister(this)
        SkinManager.unregister(this)
    }

    // This runs on an EventBus background thread. Tables are ordered by ascending sort, so sort
    // values 2, 0, 1 come out as 0, 1, 2. Each table then gets its own items loaded by table_id
    // and stored as a mutable list.
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onUpdateColorTabEvent(event: UpdateColorTabEvent) {
        val colorTabs =
            DatabaseManager.getInstance().colorTableDao.getAll()
                .sortedBy { it.sort }
        for (colorTab in colorTabs) {
            val colorItems =
                DatabaseManager.getInstance().colorItemDao.getColorItemByColorTableId(colorTab.table_id)
            colorTab.colorItems = colorItems.toMutableList()
        }
        // The finished list goes back through EventBus so that the MAIN subscriber builds the
        // views on the UI thread.
        EventBus.getDefault().post(ColorTabLoadedEvent(colorTabs))
    }

    // Tabs and adapter pages both read event.colorTabs in the same order. Tab index n therefore
    // always matches the page built from table n.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorTabLoadedEvent(event: ColorTabLoadedEvent) {
        event.colorTabs.forEach {
            val layoutView = FrameLayout(context)
            // The table with table_id 999 gets a horizontal row holding its title and a 24dp badge
            // image. Every other table gets only a centred title.
            if (it.table_id == 999) {
                val hotLayout = LinearLayoutCompat(context)
                hotLayout.orientation = LinearLayoutCompat.HORIZONTAL
                hotLayout.gravity = Gravity.CENTER
                layoutView.addView(hotLayout)
                val tableTitle = SkinCompatTextView(context)
                tableTitle.id = R.id.tab_layout_textview
                tableTitle.text = NoteColorHelper.getTableName(it)
                // The title colour is picked once, from the theme active at build time. Later skin
                // changes only touch the deselected colour set in onSkinStateChange.
                tableTitle.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        if (ThemeRepository.getInstance(activity).isDarkTheme) R.color.rich_editor_menu_popup_text_night
                        else R.color.rich_editor_menu_popup_text
                    )
                )
                tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
                tableTitle.setTypeface(Typeface.DEFAULT_BOLD)
                hotLayout.addView(tableTitle)
                val hotTagIv = AppCompatImageView(context)
                hotTagIv.setImageResource(R.drawable.ic_bg_text_hot)
                hotLayout.addView(
                    hotTagIv,
                    LinearLayoutCompat.LayoutParams(24f.dp, 24f.dp)
                )
            } else {
                val tableTitle = SkinCompatTextView(context)
                tableTitle.id = R.id.tab_layout_textview
                tableTitle.text = NoteColorHelper.getTableName(it)
                tableTitle.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        if (ThemeRepository.getInstance(activity).isDarkTheme) R.color.rich_editor_menu_popup_text_night
                        else R.color.rich_editor_menu_popup_text
                    )
                )
                tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
                tableTitle.setTypeface(Typeface.DEFAULT_BOLD)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER
                layoutView.addView(tableTitle, params)
            }
            // Each tab wraps its content and has 15dp of margin on both sides.
            val marginParams = TabLayout.LayoutParams(
                TabLayout.LayoutParams.WRAP_CONTENT,
                TabLayout.LayoutParams.WRAP_CONTENT
            )
            marginParams.marginStart = 15f.dp
            marginParams.marginEnd = 15f.dp
            colorTabLayout.addView(layoutView, marginParams)
        }
        // The deselected tab colour is resolved through SkinResourcesManager, and updateStyle
        // repaints the tabs with it. The tab layout config may be null, in which case the colour
        // step is skipped.
        val resource = colorTabLayout.getTabLayoutConfig()
        resource?.setTabDeselectColor(
            SkinResourcesManager.getColor(
                context,
                R.color.rich_editor_menu_popup_text
            )
        )
        colorTabLayout.dslSelector.updateStyle()
        // The pager keeps up to three pages on each side of the current one alive, so nearby
        // tables are not rebuilt on every swipe.
        colorViewpager.offscreenPageLimit = 3
        colorViewpager.adapter = object : FragmentStateAdapter(fragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return event.colorTabs.size
            }

            // Each page is a ColorItemsFragment for the table at the same index, carrying the
            // items attached in onUpdateColorTabEvent.
            override fun createFragment(position: Int): ColorItemsFragment {
                val colorTabLoadedTable = event.colorTabs[position]
                return ColorItemsFragment.getInstance(colorTabLoadedTable)
            }

        }
        // The delegate connects the pager and the tab layout only after both have their content,
        // so the tab count and the page count match.
        ViewPager2Delegate.install(colorViewpager, colorTabLayout)
    }

    // On a skin switch, the deselected colour is resolved again against the new skin and the tabs
    // are restyled. Selected and title colours are not touched here.
    @SkinStateMonitor
    fun onSkinStateChange(skinName: String) {
        colorTabLayout.getTabLayoutConfig()?.setTabDeselectColor(
            SkinResourcesManager.getColor(
                context,
                R.color.rich_editor_menu_popup_text
            )
        )
        colorTabLayout.dslSelector.updateStyle()
    }
}
