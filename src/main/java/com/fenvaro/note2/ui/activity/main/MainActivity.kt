/*
 * Runs the main screen: a drawer menu that switches among five note-list fragments, a toolbar, a
 * floating add button, an add-note tip and a bottom banner slot. initView builds the drawer
 * header, the drawer toggle and the first page. initListener registers the EventBus subscribers,
 * the back handler and the click listeners, then handles the launching intent. initData starts
 * promotion loading and background work on the IO dispatcher. The current page lives in
 * currentFragmentTag and currentFragment, which the page switch, the more menu and new-note
 * creation all read. Opening a note runs switchToDetail, then openDetail, then startDetail, with a
 * lock check first and an interstitial ad unless the request came through handleIntent.
 */
package com.fenvaro.note2.ui.activity.main

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.R
import com.fenvaro.note2.backup.helper.BackupHelper
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.backup.ui.backup.BackupActivity
import com.fenvaro.note2.bus.UpdateAppFontSizeChangeEvent
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.bus.CreateNotificationEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.extension.addFragment
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.findAndRemoveFragment
import com.fenvaro.note2.common.extension.hideFragment
import com.fenvaro.note2.common.extension.isDarkMode
import com.fenvaro.note2.common.extension.showFragment
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.repository.AppRepository
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.ActivityMainBinding
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.helper.NotificationHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.ui.activity.SettingsActivity
import com.fenvaro.note2.ui.activity.calendar.CalendarActivity
import com.fenvaro.note2.ui.activity.main.notes.ArchiveFragment
import com.fenvaro.note2.ui.activity.main.notes.ChecklistFragment
import com.fenvaro.note2.ui.activity.main.notes.NotesFragment
import com.fenvaro.note2.ui.activity.main.notes.RemindersFragment
import com.fenvaro.note2.ui.activity.main.notes.TrashFragment
import com.fenvaro.note2.ui.activity.manager.ManagerActivity
import com.fenvaro.note2.weight.popup.openNotePageMorePopupWindow
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note_page_component.bus.MainNoteTipEvent
import com.fenvaro.note_page_component.bus.UpdateBackupTisShowEvent
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.promotion.ads.helper.OnConsentListener
import com.fenvaro.strings4note2.R.string
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenvaro.android.xmlparser.GiftEntity
import net.fenvaro.android.xmlparser.LoadAppInfoListener
import net.fenvaro.android.xmlparser.PromotionSDK
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import net.fenvaro.promotionsdk.R.drawable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener so one onClick handles both the toolbar views and every drawer
 * header item. Implements LoadAppInfoListener so PromotionSDK can hand back its loaded app list
 * through onAppInfoLoaded.
 */
class MainActivity : BaseAppCompatActivity<ActivityMainBinding>(R.layout.activity_main),
    View.OnClickListener, LoadAppInfoListener {

    /**
     * Created as a property initializer, so it exists from construction. switchToDetail uses it to
     * launch the lock screen and receive the id of the unlocked note.
     */
    private val activityForResult = ActivityResultUtils.registerActivityForResult(this)

    /**
     * Empty until the first switchFragment call. switchFragment checks it before hiding anything,
     * and the more-menu mapping falls back to "all_notes" while it is empty.
     */
    private var currentFragmentTag = ""
    /**
     * The fragment now shown. switchFragment hides it before the next one is shown or added.
     */
    private var currentFragment: Fragment? = null

    /**
     * Remembers whether the empty-list tip should be shown. The notes, checklist and reminders
     * drawer items pass it to closeDrawers so the tip comes back on those pages; archive and trash
     * pass false.
     */
    private var isShowAddNoteTipView = false

    // Promotions
    private var playIconLayout = null as View?
    private var iconIv = null as AppCompatImageView?
    private var appInfoTv = null as AppCompatTextView?

    private var drawerToggle = null as ActionBarDrawerToggle?

    companion object {
        // Each tag serves as the FragmentManager tag and as the key that picks the toolbar title,
        // the highlighted drawer card and the more-menu page name.
        private const val FRAGMENT_TAG_NOTES = "fragment_tag_notes"
        private const val FRAGMENT_TAG_CHECKLIST = "fragment_tag_checklist"
        private const val FRAGMENT_TAG_REMINDERS = "fragment_tag_reminders"
        private const val FRAGMENT_TAG_ARCHIVE = "fragment_tag_archive"
        private const val FRAGMENT_TAG_TRASH = "fragment_tag_trash"
    }

    /**
     * Lazy, so each page fragment is built only on its first selection. changeFragment uses these
     * instances only when the FragmentManager holds no fragment under the matching tag.
     */
    private val notesFragment by lazy { NotesFragment() }
    private val checklistFragment by lazy { ChecklistFragment() }
    private val remindersFragment by lazy { RemindersFragment() }
    private val archiveFragment by lazy { ArchiveFragment() }
    private val trashFragment by lazy { TrashFragment() }

    /**
     * Only statusBarDarkFont, navigationBarColor and navigationBarDarkIcon are applied. The status
     * bar is always made transparent, and isDarkTheme and statusBarColor are not read here.
     */
    override fun refreshStatusBar(
        isDarkTheme: Boolean,
        statusBarColor: Int,
        statusBarDarkFont: Boolean,
        navigationBarColor: Int,
        navigationBarDarkIcon: Boolean
    ) {
        ImmersionBar.with(this).transparentStatusBar()
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarColor(navigationBarColor)
            .navigationBarDarkIcon(navigationBarDarkIcon)
            .init()
    }

    /**
     * initFragment runs last because its switchFragment call sets the toolbar title and the
     * highlight of the drawer header cards.
     */
    override fun initView() {
        super.initView()

        // 侧滑栏
        initNavigation()
        // 抽屉
        initDrawerLayout()
        // 未分组、清单、提醒事项、归档、回收站
        initFragment()
    }

    /**
     * Copies the old attachments in one vararg insert, then calls BackupHelper.convertV1ToV2Note.
     * Per the comment in initDefaultNoteData, the notes must already be copied before this
     * conversion runs.
     */
    internal fun initAttachment() {
        DatabaseManager.getInstance().getAttachmentDao()
            .insert(*OldDbHelper.getInstance().allAttachments.toTypedArray())
        BackupHelper.convertV1ToV2Note(false)
    }
    /**
     * Copies every category from OldDbHelper into the category DAO in a single spread insert.
     */
    internal fun initCategoryData() {
        DatabaseManager.getInstance().getCategoryDao()
            .insert(*OldDbHelper.getInstance().categories.toTypedArray())
    }

    /**
     * Copies every label from OldDbHelper into the label DAO in a single spread insert.
     */
    internal fun initLabelData() {
        DatabaseManager.getInstance().getLabelDao()
            .insert(*OldDbHelper.getInstance().labels.toTypedArray())
    }

    /**
     * Copies the label-to-note links from OldDbHelper into the label-notes DAO.
     */
    internal fun initLabelNotesData() {
        DatabaseManager.getInstance().getLabelNotesDao()
            .insert(*OldDbHelper.getInstance().labelNotes.toTypedArray())
    }

    /**
     * Copies all old notes into the note DAO. initDefaultNoteData runs this first and on its own,
     * before the parallel copies.
     */
    internal fun initNoteData() {
        DatabaseManager.getInstance().getNoteDao()
            .insert(*(OldDbHelper.getInstance().allNotes.toTypedArray()))
    }

    /**
     * The notes card starts highlighted with the same colour that updateTitleAndNavigation uses,
     * so the header already matches the first page.
     */
    private fun initNavigation() {
        binding.navigationView.getHeaderView(0).findViewById<CardView>(R.id.navigation_notes_layout)
            .setCardBackgroundColor(
                Color.parseColor("#300C84FF")
            )
        // Every drawer image forwards to onClick, so the drawer items share the when-dispatch with
        // the toolbar views.
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_notes_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_check_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_remind_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_archive_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_trash_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_category_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_label_bg_iv).setOnClickListener { v: View? -> onClick(v) }

        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_backup_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_widget_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_more_app_bg_iv).setOnClickListener { v: View? -> onClick(v) }
        binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.navigation_settings_bg_iv).setOnClickListener { v: View? -> onClick(v) }

        // Promotions
        playIconLayout = binding.navigationView.getHeaderView(0)
            .findViewById(R.id.promotion_play_icon_layout)
        iconIv = binding.navigationView.getHeaderView(0)
            .findViewById(R.id.promotion_play_icon_layout_icon)
        val adIcon = binding.navigationView.getHeaderView(0)
            .findViewById<AppCompatImageView>(R.id.iv_ads)
        appInfoTv = binding.navigationView.getHeaderView(0)
            .findViewById(R.id.promotion_play_icon_layout_app_info)
        // An explicit light or dark theme wins. Any other mode follows the system; for example,
        // following the system while the device is dark gives white text.
        val color = when (ThemeRepository.getInstance(this).currentTheme) {
            AppCompatDelegate.MODE_NIGHT_NO -> Color.BLACK
            AppCompatDelegate.MODE_NIGHT_YES -> Color.WHITE
            else -> if (isDarkMode(this)) Color.WHITE else Color.BLACK
        }
        appInfoTv?.setTextColor(color)
        adIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                this@MainActivity,
                drawable.promotion_slide_menu_ad_img
            )
        )
        // Promotions end
    }

    /**
     * The default value resolves the theme by the same rule as the promotion text colour.
     * onSkinStateChangeListener passes the new value instead.
     */
    private fun initDrawerLayout(isDarkTheme: Boolean = when (ThemeRepository.getInstance(this).currentTheme) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> isDarkMode(this)
    }) {
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        binding.drawerLayout.isFocusableInTouchMode = false
        // initDrawerLayout runs again on every theme change, so the previous toggle is detached
        // first. Otherwise old toggles would stay attached and repeat the promotion and banner
        // work on each drawer event.
        drawerToggle?.let { binding.drawerLayout.removeDrawerListener(it) }
        drawerToggle =
            object : ActionBarDrawerToggle(
                this,
                binding.drawerLayout,
                binding.toolbar,
                string.fenvaro_note_drawer_open,
                string.fenvaro_note_drawer_close
            ) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    // Runs on every open, so the promotion slot is filled again each time the
                    // drawer is shown.
                    PromotionSDK.startPlayIconInfo(
                        this@MainActivity,
                        playIconLayout,
                        iconIv,
                        appInfoTv
                    )
                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // The bottom banner is hidden while any part of the drawer is on screen.
                    // INVISIBLE keeps its space, so the layout does not move while sliding.
                    binding.adBottomLayout.visibility =
                        if (binding.drawerLayout.isDrawerVisible(Gravity.START)) View.INVISIBLE else View.VISIBLE
                }
            }.apply {
                // syncState matches the toolbar indicator to the drawer's current open or closed
                // state.
                this.syncState()
            }
        drawerToggle?.setDrawerIndicatorEnabled(true)
        // Tints the hamburger arrow so it stays readable: white on a dark theme, black otherwise.
        drawerToggle?.drawerArrowDrawable?.color =
            if (isDarkTheme) Color.WHITE else Color.BLACK
        // The non-null assertion holds because the toggle was assigned just above.
        binding.drawerLayout.addDrawerListener(drawerToggle!!)
    }

    /**
     * After the activity is recreated, the FragmentManager restores fragments by tag, while the
     * lazy properties start as new instances. All five tags go to findAndRemoveFragment before the
     * notes page is selected.
     */
    private fun initFragment() {
        supportFragmentManager.findAndRemoveFragment(
            FRAGMENT_TAG_NOTES,
            FRAGMENT_TAG_CHECKLIST,
            FRAGMENT_TAG_REMINDERS,
            FRAGMENT_TAG_ARCHIVE,
            FRAGMENT_TAG_TRASH,
        )

        switchFragment(FRAGMENT_TAG_NOTES)
    }

    /**
     * Hiding the current page needs both a fragment and a tag, so the first call skips it. For
     * example, going from notes to trash hides the notes fragment, clears all five card
     * highlights, sets the trash title, highlights the trash card, then shows or adds the trash
     * fragment.
     */
    private fun switchFragment(fragmentTag: String) {
        if (currentFragment != null && currentFragmentTag.isNotEmpty()) {
            supportFragmentManager.hideFragment(currentFragment!!)
        }
        when (fragmentTag) {
            FRAGMENT_TAG_REMINDERS -> {
                clearNavigationIvState()
                updateTitleAndNavigation(
                    getString(string.fenvaro_note_reminders),
                    R.id.navigation_remind_layout
                )
            }
            FRAGMENT_TAG_NOTES -> {
                clearNavigationIvState()
                updateTitleAndNavigation(
                    getString(string.fenvaro_note_all_notes),
                    R.id.navigation_notes_layout
                )
            }
            FRAGMENT_TAG_TRASH -> {
                clearNavigationIvState()
                updateTitleAndNavigation(
                    getString(string.fenvaro_note_photos_albums_librarytab_trash_label),
                    R.id.navigation_trash_layout
                )
            }
            FRAGMENT_TAG_CHECKLIST -> {
                clearNavigationIvState()
                updateTitleAndNavigation(getString(string.Checklist), R.id.navigation_check_layout)
            }
            FRAGMENT_TAG_ARCHIVE -> {
                clearNavigationIvState()
                updateTitleAndNavigation(
                    getString(string.fenvaro_note_archive),
                    R.id.navigation_archive_layout
                )
            }
        }
        changeFragment(fragmentTag)
    }

    /**
     * isVisible controls the floating add button. The tip is toggled only when its visibility
     * would actually change.
     */
    private fun closeDrawers(isVisible: Boolean, isShowAddNoteTip: Boolean = false) {
        binding.drawerLayout.closeDrawers()
        // 隐藏文字和回收站不显示浮窗按钮
        binding.floatingLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.floatingBt.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (binding.addNoteTipLayout.isVisible != isShowAddNoteTip) {
            binding.addNoteTipLayout.isVisible = isShowAddNoteTip
        }
    }

    /**
     * An empty list shows the tip only if the tip is hidden and SpUtils.isNotFirstAddNote() is
     * true. The animation is posted so it runs after layout, when floatingLayout.y is measured; it
     * aims 85 dp above the floating button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainNoteTipEvent(event: MainNoteTipEvent) {
        if (event.isEmpty) {
            if (!binding.addNoteTipLayout.isVisible && SpUtils.isNotFirstAddNote()
            ) {
                isShowAddNoteTipView = true
                binding.addNoteTipLayout.post {
                    binding.addNoteTipView.startAnimation(
                        binding.addNoteTipLayout,
                        binding.floatingLayout.y - getDp(85f)
                    )
                }
                binding.addNoteTipLayout.isVisible = true
            }
        } else {
            // A non-empty list clears the flag and stores false through setNotFirstAddNote, the
            // same preference the empty branch checks.
            isShowAddNoteTipView = false
            SpUtils.setNotFirstAddNote(false)
            if (binding.addNoteTipLayout.isVisible) {
                binding.addNoteTipView.stopAnimation()
                binding.addNoteTipLayout.isVisible = false
            }
        }
    }

    /**
     * An existing fragment under the tag is reused and shown. Otherwise the matching lazy instance
     * is added under that tag, with the notes fragment as the fallback.
     */
    private fun changeFragment(fragmentTag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            currentFragment = when (fragmentTag) {
                FRAGMENT_TAG_REMINDERS -> remindersFragment
                FRAGMENT_TAG_ARCHIVE -> archiveFragment
                FRAGMENT_TAG_TRASH -> trashFragment
                FRAGMENT_TAG_CHECKLIST -> checklistFragment
                else -> notesFragment
            }
            supportFragmentManager.addFragment(
                R.id.fragment_container_view,
                currentFragment!!,
                fragmentTag,
                false
            )
        } else {
            currentFragment = fragment
            supportFragmentManager.showFragment(fragment, false)
        }
        currentFragmentTag = fragmentTag
    }

    override fun initListener() {
        super.initListener()

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // This callback is always enabled. Back first closes an open drawer; otherwise
        // PromotionSDK.exitRate runs in place of the default finish.
        onBackPressedDispatcher.addCallback {
            if (binding.drawerLayout.isOpen){
                binding.drawerLayout.closeDrawers()
            }else{
                PromotionSDK.exitRate(this@MainActivity)
            }
        }

        binding.calendarIv.setOnClickListener(this)
        binding.moreIv.setOnClickListener(this)
        binding.floatingLayout.setOnClickListener(this)

        // The launching intent is handled once the subscribers are registered, so events it posts
        // can reach this activity.
        handleIntent(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.calendar_iv -> {
                showInterstitialAds(this@MainActivity) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            CalendarActivity::class.java
                        )
                    )
                }
            }
            R.id.more_iv -> {
                // Maps the current page to the name that the more popup receives. An empty or
                // unknown tag gives "all_notes".
                val pageName = when (currentFragmentTag) {
                    FRAGMENT_TAG_REMINDERS -> "reminder"
                    FRAGMENT_TAG_ARCHIVE -> "archive"
                    FRAGMENT_TAG_TRASH -> "trash"
                    FRAGMENT_TAG_CHECKLIST -> "checklist"
                    else -> "all_notes"
                }
                openNotePageMorePopupWindow(this@MainActivity, binding.toolbar, pageName)
            }
            R.id.floating_layout -> {
                // After the interstitial, this opens a new note, then dismisses the tip and stores
                // the flag so the tip's empty-list condition fails afterward.
                showInterstitialAds(this@MainActivity) {
                    openAddNewDetailPage()
                    if (binding.addNoteTipLayout.isVisible) {
                        binding.addNoteTipView.stopAnimation()
                        binding.addNoteTipLayout.isVisible = false
                        SpUtils.setNotFirstAddNote(false)
                    }
                }

            }
            R.id.navigation_notes_bg_iv -> {
                // The page switch waits 250 ms while closeDrawers runs at once, so the drawer
                // starts closing before the fragment swap.
                binding.navigationView.postDelayed({
                    switchFragment(FRAGMENT_TAG_NOTES)
                }, 250)
                closeDrawers(true, isShowAddNoteTipView)
            }
            R.id.navigation_check_bg_iv -> {
                binding.navigationView.postDelayed({
                    switchFragment(FRAGMENT_TAG_CHECKLIST)
                }, 250)
                closeDrawers(true, isShowAddNoteTipView)
            }
            R.id.navigation_remind_bg_iv -> {
                binding.navigationView.postDelayed({
                    switchFragment(FRAGMENT_TAG_REMINDERS)
                }, 250)
                closeDrawers(true, isShowAddNoteTipView)
            }
            R.id.navigation_archive_bg_iv -> {
                binding.navigationView.postDelayed({
                    switchFragment(FRAGMENT_TAG_ARCHIVE)
                }, 250)
                // Archive and trash pass false, which hides the floating add button and the tip on
                // those pages.
                closeDrawers(false)
            }
            R.id.navigation_trash_bg_iv -> {
                binding.navigationView.postDelayed({
                    switchFragment(FRAGMENT_TAG_TRASH)
                }, 250)
                closeDrawers(false)
            }
            R.id.navigation_category_bg_iv -> {
                showInterstitialAds(this@MainActivity) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            ManagerActivity::class.java
                        ).apply {
                            putExtra("action", ManagerActivity.ACTION_CATEGORY)
                        }
                    )
                }
            }
            R.id.navigation_label_bg_iv -> {
                showInterstitialAds(this@MainActivity) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            ManagerActivity::class.java
                        ).apply {
                            putExtra("action", ManagerActivity.ACTION_LABEL)
                        }
                    )
                }
            }
            R.id.navigation_backup_bg_iv -> {
                // Clears the auto-backup tip flag before the backup screen opens. The posted
                // UpdateBackupTisShowEvent lets subscribers refresh the tip display.
                AppRepository.getInstance(application).showAutoBackupTips = false
                showInterstitialAds(this@MainActivity) {
                    startActivity(Intent(this@MainActivity, BackupActivity::class.java))
                }
                EventBus.getDefault().post(UpdateBackupTisShowEvent())
            }
            R.id.navigation_widget_bg_iv -> {
                // The widget and more-apps entries open without an interstitial.
                WidgetNoteThemeActivity.startActivity(this@MainActivity);
            }
            R.id.navigation_more_app_bg_iv -> {
                startActivity(Intent(this@MainActivity, GiftWithGameActivity::class.java))
            }
            R.id.navigation_settings_bg_iv -> {
                showInterstitialAds(this@MainActivity) {
                    startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
                }
            }
        }
    }

    override fun initData() {
        super.initData()

        PromotionSDK.init(this, "/ToolAppList.xml")
        PromotionSDK.startAppInfoLoadTask(this, this)

        // The two closures start as child coroutines of this IO coroutine and run alongside the
        // cloudBackupFailure call. Each of the three callbacks posts an UpdateNotesEvent built
        // from its argument: the first with no second value, the next two with true and false.
        lifecycleScope.launch(Dispatchers.IO){
            launch(block = MainActivityInitDataMigrateAndInitializeClosure(this@MainActivity))
            launch(block = MainActivityInitDataCheckColorDataClosure(this@MainActivity))
            BackupRepository.getInstance(application).cloudBackupFailure(this@MainActivity,
                { EventBus.getDefault().post(UpdateNotesEvent(it)) },
                { EventBus.getDefault().post(UpdateNotesEvent(it, true)) },
                { EventBus.getDefault().post(UpdateNotesEvent(it, false)) },
            )
        }
    }

    /** Migrates the data of the old database, if it exists, at the first start only. */
    suspend fun initDefaultNoteData() {
        withContext(Dispatchers.IO) {
            // The path is built from the app's files directory plus "databases" and the old
            // database file name.
            val dbPath = "${FileUtils.getDirPath(application.filesDir.absolutePath)}${File.separator}databases${File.separator}fenvaro-notes"
            val isExisted = FileUtils.isFileExist(dbPath)
            // Migration runs only when the old file exists and the repository still reports a
            // first start; for example, an existing file on a later start returns here.
            if (!isExisted || !AppRepository.getInstance(application).appFirstStart){
                return@withContext
            }

            // The notes are in Room before initAttachment converts their first-version bodies.
            MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitNoteDataClosure(this@MainActivity)(this)
            // The four copies run in parallel. awaitAll waits for every one of them and rethrows
            // if any of them fails.
            listOf(
                async(block = MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitAttachmentClosure(this@MainActivity)),
                async(block = MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitCategoryDataClosure(this@MainActivity)),
                async(block = MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitLabelDataClosure(this@MainActivity)),
                async(block = MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitLabelNotesDataClosure(this@MainActivity)),
            ).awaitAll()
            // The refresh events are posted only after every copy has finished.
            EventBus.getDefault().post(UpdateHintEvent())
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        PromotionSDK.onResume(this)
        // When PromotionSDK reports that the exit ad has been shown, coming back to this screen
        // continues the exit.
        if (PromotionSDK.isExitAdShowed())
            PromotionSDK.exitWithProgress(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs whenever the window gains or loses focus, so consent is requested again each time.
        // Only a success creates the banner.
        PromotionSDK.requestConsentInfoUpdate(this, object : OnConsentListener{
            override fun onConsentInfoUpdateSuccess() {
                lifecycle.createAlwaysCollapsibleBanner(binding.adBottomLayout){
                    // Shows the empty spacer and attaches the height-matching listener to the
                    // banner layout.
                    binding.adBottomEmptyLayout.isVisible = true
                    binding.adBottomLayout.viewTreeObserver.addOnGlobalLayoutListener(
                        MainActivityOnWindowFocusChangedOnConsentInfoUpdateSuccessMatchBannerHeightClosure(binding.adBottomLayout, this@MainActivity)
                    )
                    binding.addNoteTipLayout.post {
                        // Resets the tip to y = 0, then restarts its animation after 200 ms so the
                        // target is recomputed from the floating button's position after the
                        // banner changed the layout.
                        binding.addNoteTipLayout.y = 0f
                        binding.addNoteTipView.stopAnimation()
                        binding.addNoteTipView.postDelayed(
                            {
                                binding.addNoteTipView.startAnimation(
                                    binding.addNoteTipLayout,
                                    binding.floatingLayout.y - getDp(85f)
                                )
                            },
                            200
                        )
                    }
                }
            }

            override fun onConsentInfoUpdateFailure(message: String) {

            }

        })

    }

    /**
     * Unregisters from EventBus to pair with initListener, tears down the banner and PromotionSDK,
     * and resets the app-wide banner show count.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding.adBottomLayout.destroyAlwaysCollapsibleBanner()
        PromotionSDK.onDes(application)
        App.cleanShowAlwaysCollapsibleBannerCount()
    }

    /**
     * Passes the loaded list to PromotionSDK and updates its count. Returns true every time.
     */
    override fun onAppInfoLoaded(result: ArrayList<GiftEntity>?): Boolean {
        PromotionSDK.InitAppInfoList(result)
        PromotionSDK.UpdateNewcount(this)
        return true
    }

    /**
     * Rebuilds the drawer toggle to retint its arrow and recolours the promotion text for the new
     * theme.
     */
    override fun onSkinStateChangeListener(skinName: String, isDarkTheme: Boolean) {
        super.onSkinStateChangeListener(skinName, isDarkTheme)
        initDrawerLayout(isDarkTheme)
        appInfoTv?.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAppFontSizeChangeEvent(event: UpdateAppFontSizeChangeEvent) {
    }

    /**
     * Builds a notification for the note carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateNotificationEvent(event: CreateNotificationEvent) {
        NotificationHelper.createNotification(event.note)
    }

    /**
     * A pending font-size reset posts its event, clears the stored flag and returns before the ad
     * call or any note id is read.
     */
    private fun handleIntent(intent: Intent) {
        // 字体恢复默认，彻底退出app后需要刷新数据的逻辑
        if (App.getSharedPreferences().getBoolean("isUpdateFontSize", false)) {
            EventBus.getDefault().post(UpdateAppFontSizeChangeEvent())
            App.getSharedPreferences().edit().putBoolean("isUpdateFontSize", false).apply()
            return
        }

        // For every other intent, the app-open ad is suppressed for this launch.
        AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime();

        // An id of 0 means the intent carries no note.
        val noteId = intent.getLongExtra("note_id", 0L)
        // With the main-page action, a "callOn" extra ends handling. Otherwise a non-zero id loads
        // the note, and a missing note triggers notifyAppWidgets.
        if (intent.action == "com.fenvaro.note2.action.MAIN_PAGE") {
            if (intent.hasExtra("callOn")) {
                return
            } else if (noteId != 0L) {
                NoteRepository.getInstance().setDetailNote(noteId) { currentNote ->
                    if (currentNote == null) {
                        AppWidgetUtils.notifyAppWidgets()
                    } else {
                        switchToDetail(currentNote, true)
                    }
                }
            }
        } else if (intent.action == Constants.ACTION_NOTIFICATION_CLICK) {
            if (noteId != 0L) {
                NoteRepository.getInstance().setDetailNote(noteId) { currentNote ->
                    if (currentNote == null) {
                        AppWidgetUtils.notifyAppWidgets()
                    } else {
                        switchToDetail(currentNote, true)
                    }
                }
            }
        } else if (intent.hasExtra("note_id")) {
            val noteId2 = intent.getLongExtra("note_id", 0L)
            if (noteId2 != 0L) {
                NoteRepository.getInstance().setDetailNote(noteId2) { currentNote ->
                    if (currentNote == null) {
                        AppWidgetUtils.notifyAppWidgets()
                    } else {
                        switchToDetail(currentNote, true)
                    }
                }
            }
        }
    }

    /**
     * A null note means a new, empty note.
     */
    private fun openAddNewDetailPage() {
        switchToDetail(null)
    }

    /**
     * Only a note that is locked and not new goes through the lock screen. On RESULT_OK with data,
     * the note is reloaded by the returned id and opened with isWidget false, so the interstitial
     * is shown.
     */
    private fun switchToDetail(currentNote: Note?, isWidget: Boolean = false) {
        if (currentNote == null) {
            openDetail(null, false)
        } else {
            val needVerify = !currentNote.isNewNote && currentNote.isLocked
            if (needVerify) {
                val mIntent = Intent(this, LockActivity::class.java).apply {
                    action = "LOCK_STATE_DECODE"
                    putExtra("LOCK_PAGE_NOTE_TITLE", currentNote.title)
                    putExtra("note_id", currentNote.noteId)
                }
                activityForResult.launch(mIntent) {
                    if (it.resultCode == RESULT_OK && it.data != null) {
                        val currentNoteId = it.data!!.getLongExtra("note_id", 0L)
                        NoteRepository.getInstance().setDetailNote(currentNoteId) { note ->
                            openDetail(note, false)
                        }
                    }
                }
            } else {
                openDetail(currentNote, isWidget)
            }
        }
    }

    /**
     * The request from handleIntent (isWidget true) opens at once. Every other request waits for
     * the interstitial.
     */
    private fun openDetail(currentNote: Note?, isWidget: Boolean = false) {
        if (isWidget) {
            startDetail(currentNote, true)
        } else {
            showInterstitialAds(this@MainActivity) {
                startDetail(currentNote, false)
            }
        }
    }

    /**
     * A new note created from the checklist page gets the checklist flag. An existing note carries
     * its id, and when isWidget is true, the widget id is copied from the activity's launching
     * intent (0 if absent), not from the intent built here.
     */
    private fun startDetail(currentNote: Note?, isWidget: Boolean = false) {
        val intent = Intent(this@MainActivity, NoteDetailActivity::class.java)
        if (currentNote == null) {
            if (currentFragmentTag == FRAGMENT_TAG_CHECKLIST) {
                intent.putExtra("intent_check_list", true)
            }
        } else {
            intent.putExtra("note_id", currentNote.noteId)
            if (isWidget) intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            )
        }
        startActivity(intent)
    }

    /**
     * Sets the page title and highlights the header card with the given id. Callers first clear
     * the other highlights.
     */
    private fun updateTitleAndNavigation(title: String, id: Int) {
        binding.toolbar.title = title
        binding.navigationView.getHeaderView(0).findViewById<CardView>(id)
            .setCardBackgroundColor(Color.parseColor("#300C84FF"))
    }

    /**
     * Clears the highlight from all five page cards so that only the next selection stays marked.
     */
    private fun clearNavigationIvState() {
        binding.navigationView.getHeaderView(0).findViewById<CardView>(R.id.navigation_notes_layout)
            .setCardBackgroundColor(Color.TRANSPARENT)
        binding.navigationView.getHeaderView(0).findViewById<CardView>(R.id.navigation_check_layout)
            .setCardBackgroundColor(Color.TRANSPARENT)
        binding.navigationView.getHeaderView(0).findViewById<CardView>(R.id.navigation_remind_layout)
            .setCardBackgroundColor(Color.TRANSPARENT)
        binding.navigationView.getHeaderView(0)
            .findViewById<CardView>(R.id.navigation_archive_layout)
            .setCardBackgroundColor(Color.TRANSPARENT)
        binding.navigationView.getHeaderView(0).findViewById<CardView>(R.id.navigation_trash_layout)
            .setCardBackgroundColor(Color.TRANSPARENT)
    }
}
