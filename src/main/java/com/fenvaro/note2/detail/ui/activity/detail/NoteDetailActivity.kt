/*
 * Hosts the screen for editing one note: it loads the note through NoteDetailViewModel, fills the
 * title, rich editor, category, labels, reminder and address views from the observed note, and
 * writes the edited state back when the activity pauses. User actions from the top bar, the
 * more-menu popup, the formatting toolbar and several dialogs change fields on viewModel.note
 * directly and call the matching viewModel update method. initView runs before initListener, which
 * registers the EventBus subscriber, the keyboard and location listeners and the LiveData
 * observers; release undoes those registrations and destroys whichever bottom banner initView
 * created. The flags isDialogShow, isScrolling and isAddAttachmentState are shared between
 * callbacks and gate reopening dialogs, reposting the toolbar auto-scroll and saving on pause.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.fenvaro.location.LocationAddress
import com.fenvaro.location.LocationGetter
import com.fenvaro.location.LocationGetterListener
import com.fenvaro.location.OverallLocationObserver
import com.fenvaro.note.doodle.weight.DoodleMenuLayout
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.extension.getMimeTypeInternal
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note.editor.view.file.util.getUriByPath
import com.fenvaro.note.editor.view.listener.OnKeyboardHeightListener
import com.fenvaro.note.gallery.config.GalleryConfig
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.bus.UpdateDetailRemindEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.color.bus.SelectColorItemSourceEvent
import com.fenvaro.note2.common.color.data.NoteDetailMenuColor
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAdaptiveBanner
import com.fenvaro.note2.common.extension.destroyFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.showAdaptiveBanner
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showLocationDeniedPermissionDialog
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.detail.BR
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.bus.CategorySelectorOpenEvent
import com.fenvaro.note2.detail.bus.LabelSelectorOpenEvent
import com.fenvaro.note2.detail.databinding.ActivityNoteDetailBinding
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailLabelSelectorDialog
import com.fenvaro.note2.detail.weight.dialog.DetailRemindDialog
import com.fenvaro.note2.detail.weight.dialog.NoteLocationDialog
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.detail.weight.popup.NoteDetailMorePopup
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.guide.GuideTipView
import com.fenvaro.tools.guide.GuideTipViewBuild
import com.fenvaro.tools.guide.GuideViewDismissType
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.xpopup.XPopup
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlin.jvm.internal.Ref
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.strings4note2.R as StringsR

class NoteDetailActivity: BaseActivity<ActivityNoteDetailBinding, NoteDetailViewModel>(),
    View.OnClickListener
{
    // Guide overlay shown the first time a new note opens the editor menu; it is cleared by its
    // own dismiss listener, and the back handler and keyboard-close handler dismiss it while it is
    // showing.
    private var guideTipView: GuideTipView? = null
    // When true, onPause skips the whole background save, so the note is not written while this
    // flag is set.
    var isAddAttachmentState = false
    // Guards showMenuRemindDialog and showCategoryDialog against opening a second copy; set after
    // show and cleared only by each dialog's dismiss callback.
    private var isDialogShow = false
    // Set by startScrolling and cleared by stopScrolling so that a second startScrolling call does
    // not post scrollRunnable twice and double the scroll speed.
    private var isScrolling = false
    // Records which banner initView created, so release destroys the adaptive banner or the
    // collapsible one, never the wrong kind.
    private var isShowAdaptiveBanner = false
    // When true, the keyboard listener keeps the ad visible and leaves the bottom menu margin at
    // zero even while the keyboard is open.
    private var isToolbarLayoutShow = false
    // Kept as a field so release can remove the same instance from the content view's
    // ViewTreeObserver that initListener added.
    private var onKeyboardHeightListener: OnKeyboardHeightListener? = null
    // Receives location results from the global observer; it is added in initListener and removed
    // in release, and only the failure and address callbacks act.
    private val locationGetterListener = object : LocationGetterListener
    {
        override fun onLocationStart()
        {

        }

        override fun onLocation(mLocation: Location)
        {
        }

        override fun onPermission(success: Boolean)
        {

        }

        override fun onLocationService(success: Boolean)
        {

        }

        override fun onLocationFinish()
        {

        }

        override fun onLocationFailed()
        {
            // Shown whenever the location lookup fails, whether it was started automatically for a
            // new note or from the menu.
            toast(StringsR.string.fenvaro_note_location_not_found.toResString())
        }

        override fun onLocationAddress(locationAddress: LocationAddress)
        {
            // Any missing piece aborts the update: no address, no location, or an empty first
            // address line leaves the note untouched.
            val address = locationAddress.address ?: return
            val addressName = address.getAddressLine(0)
            val location = locationAddress.location ?: return
            if (!addressName.isNullOrEmpty())
            {
                // Coordinates are stored as strings on the in-memory note; they reach storage with
                // the next saveNote call made in onPause.
                viewModel.note?.apply {
                    longitude = location.longitude.toString()
                    latitude = location.latitude.toString()
                    this.address = addressName
                }
                // Posted to the address view's queue so the bind runs on the UI thread after any
                // pending layout, since this callback may arrive from the location code.
                dataBinding.richEditorDoodleLayout.totalLayout.post {
                    dataBinding.richEditorDoodleLayout.totalLayout.bindAddress(addressName)
                }
            }
        }
    }

    // Main-looper handler that drives scrollRunnable, so every scroll step runs on the UI thread.
    private val handler = Handler(Looper.getMainLooper())
    // Pixels moved per step; with a 16 ms delay this is roughly 14 px per frame at 60 fps.
    private var scrollAmount = 14
    private var scrollDelay: Long = 16
    // Direction of the demo scroll: true while moving toward the end of the toolbar, false on the
    // way back.
    private var scrollingRight = true
    // Animates the formatting toolbar once to the right end and back to the start. Example: child
    // width 1000 and view width 400, so it moves right in 14 px steps until scrollX reaches 600,
    // flips direction, then steps left until scrollX is 0 and calls stopScrolling.
    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (scrollingRight) {
                dataBinding.richEditorToolLayout.smoothScrollBy(scrollAmount, 0)
                // The right end is reached when the visible window's right edge meets or passes
                // the content width of the toolbar's first child.
                if (dataBinding.richEditorToolLayout.scrollX + dataBinding.richEditorToolLayout.width >= dataBinding.richEditorToolLayout.getChildAt(0).width) {
                    scrollingRight = false
                }
            } else {
                dataBinding.richEditorToolLayout.smoothScrollBy(-scrollAmount, 0)
                if (dataBinding.richEditorToolLayout.scrollX <= 0) {
                    // Reaching the left edge ends the animation; returning here skips the repost
                    // below so no further step is scheduled.
                    stopScrolling()
                    return
                }
            }
            // Schedules the next step; the loop keeps itself alive only through this repost.
            handler.postDelayed(this, scrollDelay)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_note_detail

    override fun initViewModel(): ViewModelInit<NoteDetailViewModel> =
        ViewModelInit(
            BR.viewModel,
            NoteDetailViewModel::class.java
        )

    // Same bar setup as updateMenuColor uses for statusBarDark == 1: content drawn under
    // transparent bars with dark icons, and navigation bar visibility changes forwarded to
    // onNavigationBarVisibilityChanged.
    override fun initStatusBar(skinName: String)
    {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .navigationBarDarkIcon(true)
            .setOnNavigationBarListener { isVisible, _ -> onNavigationBarVisibilityChanged(isVisible) }
            .init()
    }

    override fun initView()
    {
        // Sizes the spacer view to the real status bar height after the first layout pass; the
        // listener removes itself so the height is set only once.
        dataBinding.statusBarView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout()
            {
                dataBinding.statusBarView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams = dataBinding.statusBarView.layoutParams
                layoutParams.height = ImmersionBar.getStatusBarHeight(this@NoteDetailActivity)
                dataBinding.statusBarView.layoutParams = layoutParams
            }
        })
        // The navigation spacer is sized only on devices that report a navigation bar; otherwise
        // it keeps its layout height.
        if (ImmersionBar.hasNavigationBar(this))
        {
            dataBinding.navigationView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout()
                {
                    dataBinding.navigationView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layoutParams = dataBinding.navigationView.layoutParams
                    layoutParams.height = ImmersionBar.getNavigationBarHeight(this@NoteDetailActivity)
                    dataBinding.navigationView.layoutParams = layoutParams
                }
            })
        }

        dataBinding.titleEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        dataBinding.editorBackgroundView.bindEditor(dataBinding.richEditorDoodleLayout.richEditorLayout)
        dataBinding.editorBackgroundView.bindNoteDetailActivity(this)
        // Connects the toolbar to the activity result launcher, the editor container and the
        // doodle scroll view; the new-note path in the editor callback binds it again after the
        // editor exists.
        dataBinding.richEditorToolLayout.bind(this, registerActivityForResult,dataBinding.richEditorDoodleLayout,dataBinding.doodleScrollView)
        // The doodle layout and the scroll view are linked in both directions so each can reach
        // the other.
        dataBinding.richEditorDoodleLayout.doodleLayout.bindScrollView(dataBinding.doodleScrollView)
        dataBinding.doodleScrollView.bindDoodleLayout(dataBinding.richEditorDoodleLayout.doodleLayout)
        // The note's body is at least as tall as the page below the title and grows with its
        // content, so the page scrolls.
        dataBinding.doodleScrollView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val minHeight = view.height - dataBinding.titleEt.bottom
            if (dataBinding.richEditorDoodleLayout.minimumHeight != minHeight) dataBinding.richEditorDoodleLayout.minimumHeight = minHeight
        }
        showBottomMenuLayout()
        // Exactly one banner type is created here, and isShowAdaptiveBanner records which so
        // release can destroy it.
        if (App.hasShowAlwaysCollapsibleBanner())
        {
            isShowAdaptiveBanner = false
            createFirstCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
        }else{
            isShowAdaptiveBanner = true
            showAdaptiveBanner(dataBinding.adBottomLayout)
        }
    }

    override fun initData()
    {
        super.initData()
        // A missing note_id arrives as -1 and a missing creation time defaults to now; both go to
        // loadNote, which decides what to load or create.
        val noteId = intent.getLongExtra("note_id", -1L)
        val creationTime = intent.getLongExtra(
            "intent_creation_time",
            Calendar.getInstance().timeInMillis
        )
        viewModel.loadNote(noteId, creationTime)
    }

    override fun initListener()
    {
        super.initListener()
        EventBus.getDefault().register(this)
        // Back is intercepted: an open guide overlay is closed first and consumes the press,
        // otherwise backPress handles keyboard, ad and finish.
        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                guideTipView?.let {
                    if (it.isShowing)
                    {
                        it.dismiss()
                        return
                    }
                }
                backPress()
            }
        })
        // Runs on every global layout of the content view with whether the keyboard is open and
        // its height, and rearranges the bottom bars to match.
        onKeyboardHeightListener = OnKeyboardHeightListener(this) { isOpen, height ->
            dataBinding.navigationView.visibility = if (isOpen) View.GONE else View.VISIBLE
            // The ad hides only while the keyboard is up and the toolbar layout flag is false; in
            // every other case it is shown.
            dataBinding.adBottomLayout.visibility = if (isOpen && !isToolbarLayoutShow) View.GONE else View.VISIBLE
            val bottomLayoutParams = dataBinding.bottomMenuLayout.layoutParams as ConstraintLayout.LayoutParams
            // The margin is reset to zero on every call so a closed keyboard never leaves the menu
            // lifted by an old height.
            bottomLayoutParams.bottomMargin = 0
            dataBinding.bottomMenuLayout.layoutParams = bottomLayoutParams
            if (!isToolbarLayoutShow)
            {
                if (isOpen)
                {
                    // Only when the editor itself is in editing state does the toolbar refresh its
                    // style listener and become visible.
                    if (dataBinding.richEditorDoodleLayout.richEditorLayout.isEditorState)
                    {
                        dataBinding.richEditorToolLayout.initEditStyleStateListener()
                        showBottomMenuLayout()
                    }
                    val layoutParams = dataBinding.bottomMenuLayout.layoutParams as ConstraintLayout.LayoutParams
                    // Lifts the bottom menu by the keyboard height, e.g. a 900 px keyboard gives a
                    // 900 px bottom margin so the menu sits just above it.
                    layoutParams.bottomMargin = height
                    dataBinding.bottomMenuLayout.layoutParams = layoutParams
                }
            }

            if (isOpen)
            {
                // An open keyboard closes the emoji popup; a closing keyboard instead dismisses
                // the guide and the toolbar's other popups.
                dataBinding.richEditorToolLayout.hideEmojiPopup()
            }else {
                guideTipView?.let {
                    if (it.isShowing) it.dismiss()
                }
                dataBinding.richEditorToolLayout.dismissPopup()
            }
        }
        // Attached to the content view so the listener sees layout changes caused by the soft
        // keyboard.
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(onKeyboardHeightListener)
        viewModel.let {
            // A null note means it could not be loaded (it was deleted), so the screen shows a
            // toast, closes and refreshes home screen widgets instead of binding.
            it.noteState.observe(this) { note ->
                if (note == null)
                {
                    toast(StringsR.string.fenvaro_note_deleted.toResString())
                    finish()
                    AppWidgetUtils.notifyAppWidgets()
                    return@observe
                }
                //Save the editor size
                SpUtils.putData(
                    "rich-text-width",
                    dataBinding.richEditorDoodleLayout.width - 40.dp
                )
                // The width saved just above is the container width minus 40.dp, matching the
                // width passed to initialize below, so both stay in step.
                SpUtils.putData(
                    "rich-text-height", dataBinding.richEditorDoodleLayout.height
                )
                // The editor is sized from the current container width and height, so this
                // observer must run after the container has been laid out.
                dataBinding.richEditorDoodleLayout.initialize(
                    application,
                    lifecycle,
                    dataBinding.richEditorDoodleLayout.width - 40.dp,
                    dataBinding.richEditorDoodleLayout.height,
                    note.noteId,
                    dataBinding.doodleMenuLayout,
                    { editor, _ ->
                        //Newly created notes prompt the keyboard and toolbar
                        if (note.isNewNote)
                        {
                            // Everything in this branch runs only for a note flagged as new: it
                            // gets a hint and the toolbar is bound again to the now created
                            // editor.
                            editor.setHint(R.string.fenvaro_note_note_here)
                            dataBinding.richEditorToolLayout.bind(this, registerActivityForResult,dataBinding.richEditorDoodleLayout,dataBinding.doodleScrollView)
                            dataBinding.richEditorToolLayout.initEditStyleStateListener()
                            val container = dataBinding.richEditorToolLayout.findViewById<View>(R.id.rich_editor_menu_container_layout)
                            // First new note ever shows the toolbar guide: the ad is hidden, the
                            // toolbar demo scroll starts, and the overlay is built after the
                            // toolbar lays out so the container has its final position.
                            if (GuideTipView.hasNotShowThisGuide(this, "first_show_editor_menu_guide"))
                            {
                                dataBinding.adBottomLayout.visibility = View.GONE
                                showBottomMenuLayout()
                                startScrolling()
                                dataBinding.richEditorToolLayout.post {
                                    guideTipView = GuideTipViewBuild(this, container)
                                        .setGuideName("first_show_editor_menu_guide")
                                        .setAutoDismiss(false)
                                        .setShowDashPath(false)
                                        .setMaskBgColorStr("#70000000")
                                        .setContainerForGuide(dataBinding.containerLayout)
                                        .setClickDismissType(GuideViewDismissType.DISMISS_IN_ALL_AREA)
                                        .setGuideCustomLayoutAndLocation(
                                            80f.dp,
                                            -140f.dp,
                                            LayoutInflater.from(this).inflate(R.layout.layout_guide_color_bg_tip, null)
                                        )
                                        .openDebug(true)
                                        .setOnDismissListener {
                                            // Clearing the field on dismiss lets the back and
                                            // keyboard handlers treat the guide as gone.
                                            guideTipView = null
                                        }.build()
                                    // The overlay is shown with a 250 ms delay value passed to the
                                    // guide library.
                                    guideTipView?.show(250L)
                                }
                            }else{
                                //Focus on the note area and automatically display the keyboard
                                editor.postDelayed({
                                    // After a 200 ms wait the editor gets focus and the keyboard;
                                    // a checklist intent then applies LIST_CHECK after another 250
                                    // ms so the style lands on the focused editor.
                                    KeyboardUtils.showKeyboard(this, editor, 0)
                                    if (intent.getBooleanExtra("intent_check_list", false)) {
                                        editor.postDelayed({
                                            val richEditorLayout = dataBinding.richEditorDoodleLayout.richEditorLayout
                                            richEditorLayout.applyStyle(RichStyle.LIST_CHECK, true)
                                            richEditorLayout.checkStyle()
                                            CoroutineScope(Dispatchers.Default).launch {
                                                richEditorLayout.checkStyle()
                                            }
                                            dataBinding.richEditorDoodleLayout.flushOperations()
                                        }, 250L)
                                    }
                                }, 200L)
                            }
                        }
                        //Initialize the background information 初始化背景信息
                        editor.postDelayed({
                            // Background setup is posted 50 ms later; a background already known
                            // is applied to the background view at 100 ms, after that setup is
                            // scheduled.
                            viewModel.initializeBackground()
                        }, 50L)
                        val background = viewModel.colorBackgroundState.value
                        if (background != null)
                        {
                            dataBinding.editorBackgroundView.postDelayed({
                                dataBinding.editorBackgroundView.setColorItemSource(background)
                            }, 100L)
                        }
                        // The emoji popup is attached here, inside the editor callback, so it
                        // exists only once the editor has been created.
                        dataBinding.richEditorToolLayout.bindEmojiPopup(
                            dataBinding.containerLayout,
                            supportFragmentManager,
                            lifecycle
                        )
                    })
                // Shows the localized "last update" label followed by the time formatted as month,
                // day, hour and minute.
                dataBinding.noteUpdateTimeTv.text = getString(StringsR.string.fenvaro_note_last_update) + " " + TimeUtils.format_MM_DD_HH_MM(note.lastUpdatedTime)
                dataBinding.titleEt.setText(note.title)
                dataBinding.categorySelectedView.bindData(note.category)
                dataBinding.totalLayout.bindAlarmTime(note.alertTime)
                // Labels are passed as a spread of names; a null label list leaves the label row
                // unbound.
                note.labels?.apply {
                    dataBinding.totalLayout.bindLabel(*map {
                        it.name
                    }.toTypedArray())
                }
                dataBinding.richEditorDoodleLayout.totalLayout.bindAddress(note.address)
                // Automatic location runs only for a new note, when the auto-location preference
                // is on and the note has no address yet.
                if (note.isNewNote && App.getSharedPreferences().getBoolean(Constants.PREF_AUTO_LOCATION, false)) {
                    if (note.address.isNullOrEmpty()) {
                        bindLocation()
                    }
                }
            }
            // Set when the stored JSON was converted from the old editor format and reset after
            // each load; readEditorContent saves the converted JSON once while it is set.
            val isNoteJsonUpdated = Ref.BooleanRef()
            it.updateNoteJson.observe(this) {
                isNoteJsonUpdated.element = true
            }
            // Loading runs in a main-thread coroutine; an empty JSON loads an empty document.
            it.noteReadJsonState.observe(this) { json ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (json.isEmpty())
                    {
                        readEditorContent(this@NoteDetailActivity, "", isNoteJsonUpdated)
                    }else{
                        readEditorContent(this@NoteDetailActivity, json, isNoteJsonUpdated)
                    }
                    isNoteJsonUpdated.element = false
                }
            }
            it.colorBackgroundState.observe(this) { colorItemSource ->
                dataBinding.editorBackgroundView.setColorItemSource(colorItemSource)
            }
            // The state value is a drawable resource id or 0; 0 hides the cloud indicator, any
            // other id is shown and also stored as the view tag so onClick can tell the states
            // apart.
            it.cloudBackupStateLiveData.observe(this) { cloudState ->
                if (cloudState != 0)
                {
                    dataBinding.cloudUploadIv.setImageResource(cloudState!!)
                    dataBinding.cloudUploadIv.tag = cloudState
                    dataBinding.cloudUploadLayout.visibility = View.VISIBLE
                }else{
                    dataBinding.cloudUploadLayout.visibility = View.GONE
                }
            }
        }
        dataBinding.backLayout.setOnClickListener(this)
        dataBinding.moreLayout.setOnClickListener(this)
        dataBinding.categorySelectedView.setOnClickListener(this)
        dataBinding.editorRedoLayout.setOnClickListener(this)
        dataBinding.editorUndoLayout.setOnClickListener(this)
        dataBinding.cloudUploadLayout.setOnClickListener(this)
        // Registration is paired with removeListener in release so the activity is not called
        // after it is gone.
        OverallLocationObserver.addListener(locationGetterListener)
        // Item 2 of the top summary row opens the label picker and item 3 the reminder dialog;
        // other ids are ignored.
        dataBinding.totalLayout.setOnTotalItemClickListener {
            when (it)
            {
                //Click to add a tag
                2 -> showLabelDialog()
                //Click to open the reminder settings
                3 -> showMenuRemindDialog()
            }
        }
        // In the summary row inside the editor, item 1 is the address and opens the location
        // dialog.
        dataBinding.richEditorDoodleLayout.totalLayout.setOnTotalItemClickListener {
            when(it) {
                1 -> showLocationDialog()
            }
        }
        // Undo and redo availability may be reported off the UI thread, so the alpha change is
        // posted to it; a null for either skips the update.
        dataBinding.richEditorDoodleLayout.setRedoUndoStateListener { undo, redo ->
            runOnUiThread {
                if (undo == null || redo == null)
                {
                    return@runOnUiThread
                }
                // Available actions are fully opaque and unavailable ones drawn at about one third
                // opacity.
                dataBinding.editorUndoIv.alpha = if (undo) 1f else .33f
                dataBinding.editorRedoIv.alpha = if (redo) 1f else .33f
            }
        }
        // Only the draw button is handled here: it swaps the formatting toolbar for the doodle
        // menu.
        dataBinding.richEditorToolLayout.setOnRichEditorMenuClickListener {
            if (it == R.id.rich_editor_menu_draw_iv)
            {
                showDoodleMenuLayout()
            }
        }
        // While recording, the back button stops the recording instead of leaving; when recording
        // ends the normal click handling and icon are restored.
        dataBinding.richEditorToolLayout.setOnRichEditorRecorderListener {
            if (it) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                dataBinding.backIv.setImageResource(R.drawable.ic_detail_ic_link_recording)
                dataBinding.backLayout.setOnClickListener {
                    dataBinding.richEditorDoodleLayout.richEditorLayout.stopRecording()
                }
            }else{
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                dataBinding.backIv.setImageResource(R.drawable.ic_text_edit_pickup)
                dataBinding.backLayout.setOnClickListener(this@NoteDetailActivity)
            }
        }
        dataBinding.richEditorDoodleLayout.richEditorLayout.run {
            // The keyboard is hidden before any attachment opens; sketches, images and video go to
            // the editor on a background coroutine, files to an external viewer, and other types
            // are ignored.
            setOnClickAttachmentListener { type, position, path ->
                KeyboardUtils.hideKeyBoard(this@NoteDetailActivity)
                when (type)
                {
                    "SKETCH", "IMAGE", "VIDEO" -> {
                        CoroutineScope(Dispatchers.Default).launch {
                            openImageGallery(this@NoteDetailActivity, path)
                        }
                    }
                    "FILE" -> {
                        val intent = Intent()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = Intent.ACTION_VIEW
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.setDataAndType(path.getUriByPath(), "*/*")
                        startActivity(intent)
                    }
                    else -> {

                    }
                }
            }

            // A long press asks for confirmation; the prompt names the attachment by its stored
            // name or, when that is empty, by the file name taken from its path.
            setOnLongClickAttachmentListener { type, position, path, name ->
                val dialog = TextTipDialog.Builder().build()
                dialog.show(this@NoteDetailActivity) {
                    dialog.setTitleText(null)
                    dialog.setContentText(
                        "${StringsR.string.attachment_delete_tip.toResString()} ${ if (name.isNullOrEmpty()) path.getFileName() else name}\n"
                    )
                    dialog.setPositiveText(StringsR.string.fenvaro_note_delete.toResString())
                    dialog.setPositiveTextColor(Color.parseColor("#EE3131"))
                    dialog.setPositiveRippleColor(ColorStateList.valueOf(Color.parseColor("#35EE3131")))
                    dialog.setOnPositiveListener {
                        // Removal happens only on the positive button; cancelling leaves the
                        // attachment in place.
                        removeAttachment(position)
                        dialog.dismiss()
                    }
                }
            }
        }
        // The doodle menu's back action reverses showDoodleMenuLayout.
        dataBinding.doodleMenuLayout.setOnDoodleMenuListener(object : DoodleMenuLayout.OnDoodleMenuListener{
            override fun onBack()
            {
                hideDoodleMenuLayout()
            }
        })
        GalleryConfig.init(object : GalleryConfig.OnConfigListener {
            override fun onOpenVideo(uri: Uri) {
                val pathUri = uri.path.getUriByPath()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.setDataAndType(pathUri, "${this@NoteDetailActivity.getMimeTypeInternal(uri)}/*")
                startActivity(intent)
            }

            override fun onShareMedia(uri: Uri) {
                val pathUri = uri.path.getUriByPath()
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "${this@NoteDetailActivity.getMimeTypeInternal(uri)}/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri)
                startActivity(shareIntent)
            }
        })
    }

    // Asks for fine location and starts a device location request; the result comes back through
    // locationGetterListener, which writes the address into the note.
    fun bindLocation()
    {
        PermissionManager.requestPermissions(
            this,
            1001,
            PermissionResult().apply {
                // Location is requested with a weak reference so the getter does not keep this
                // activity alive.
                onGranted {
                    LocationGetter.getInstance().requestDeviceLocation(WeakReference(this@NoteDetailActivity))
                }
                // A denial of fine location still succeeds when coarse location was granted; the
                // request continues if either permission is held.
                onDenied { _, deniedPermissions ->
                    val fineGranted = ContextCompat.checkSelfPermission(
                        this@NoteDetailActivity,
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED
                    val coarseGranted = ContextCompat.checkSelfPermission(
                        this@NoteDetailActivity,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED
                    // With neither permission held, the explanation dialog appears only when the
                    // first denied permission is not permanently denied, and no location request
                    // is made.
                    if (!fineGranted && !coarseGranted)
                    {
                        deniedPermissions.firstOrNull()?.let {
                            if (!it.isDeniedPermanently)
                            {
                                showLocationDeniedPermissionDialog(this@NoteDetailActivity)
                            }
                        }
                        return@onDenied
                    }
                    LocationGetter.getInstance().requestDeviceLocation(WeakReference(this@NoteDetailActivity))
                }
            },
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    // Click dispatcher for the top bar, category, undo/redo and cloud status views registered in
    // initListener.
    override fun onClick(v: View?)
    {
        when(v?.id)
        {
            R.id.back_layout -> backPress()
            R.id.more_layout -> showMenuMoreDialog()
            R.id.category_selected_view -> showCategoryDialog()
            R.id.editor_undo_layout -> dataBinding.richEditorDoodleLayout.undo()
            R.id.editor_redo_layout -> dataBinding.richEditorDoodleLayout.redo()
            R.id.cloud_upload_layout -> {
                // The tag holds the drawable id set by the cloud state observer; each of the three
                // known icons maps to its own explanation toast and any other value does nothing.
                val tag = dataBinding.cloudUploadIv.tag
                if (tag == CommonR.drawable.ic_backup_uploading)
                {
                    toast(getString(CommonR.string.fenvaro_note_cloud_backup_uploading_desc))
                }else if (tag == CommonR.drawable.ic_backup_upload_load)
                {
                    toast(getString(CommonR.string.fenvaro_note_cloud_backup_wait_upload_desc))
                }else if (tag == CommonR.drawable.ic_backup_upload_failed)
                {
                    toast(getString(CommonR.string.fenvaro_note_cloud_backup_upload_failed_desc))
                }
            }
            else -> {}
        }
    }

    // Posting is skipped while already scrolling, so repeated calls cannot run two copies of the
    // runnable.
    fun startScrolling() {
        if (!isScrolling) {
            handler.post(scrollRunnable)
            isScrolling = true
        }
    }

    // Safe to call when not scrolling; it removes any pending step and resets the flag.
    fun stopScrolling() {
        handler.removeCallbacks(scrollRunnable)
        isScrolling = false
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the location getter so it can continue a request that needed the
        // user to leave the screen.
        LocationGetter.getInstance().onResume(WeakReference(this))
    }

    override fun onPause()
    {
        super.onPause()
        // The toolbar demo scroll stops whenever the screen is no longer in front.
        stopScrolling()
        if (!isAddAttachmentState)
        {
            // Saves in the background unless an attachment is being added: title, JSON, checklist
            // flag, attachments and update time are prepared in parallel, and only after all five
            // finish is the content built and saveNote called.
            CoroutineScope(Dispatchers.Default).launch {
                val asyncAttachment = async {
                    syncAttachment(this@NoteDetailActivity)
                }
                val asyncTitle = async {
                    viewModel.note?.title = dataBinding.titleEt.text.toString()
                }
                val asyncJson = async {
                    NoteJsonSaver(this@NoteDetailActivity)()
                }
                val asyncHasChecklist = async {
                    updateChecklist(this@NoteDetailActivity)
                }
                val asyncTime = async {
                    NoteTimeUpdater(this@NoteDetailActivity)()
                }

                asyncTitle.await()
                asyncJson.await()
                asyncHasChecklist.await()
                asyncAttachment.await()
                asyncTime.await()
                // Content is computed last because it must reflect the attachment and JSON work
                // awaited just above.
                val asyncContent = async {
                    readEditorText(this@NoteDetailActivity)
                }
                viewModel.note?.content = asyncContent.await()
                viewModel.saveNote()
            }
        }
    }

    // Undoes the registrations made in initListener and destroys the one banner type chosen in
    // initView.
    override fun release() {
        super.release()
        EventBus.getDefault().unregister(this)
        OverallLocationObserver.removeListener(locationGetterListener)
        LocationGetter.getInstance().clear()
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(onKeyboardHeightListener)
        if (isShowAdaptiveBanner)
        {
            destroyAdaptiveBanner(dataBinding.adBottomLayout)
        }else{
            destroyFirstCollapsibleBanner(dataBinding.adBottomLayout)
        }
    }

    // Runs on a background thread so loading categories does not block the UI.
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onCategorySelectorOpenEvent(event: CategorySelectorOpenEvent)
    {
        viewModel.loadAllCategories()
    }

    // Also on a background thread, loading all labels for the label picker.
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onLabelSelectorOpenEvent(event: LabelSelectorOpenEvent)
    {
        viewModel.loadedAllLabels()
    }

    // Only the note's color id changes here; it is persisted with the next save.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectColorItemSourceEvent(event: SelectColorItemSourceEvent)
    {
        //Modify color
        viewModel.note?.colorItemId = event.colorItem.item_id
    }

    // Another part of the app cleared this note's reminder, so it is zeroed, stored and the alarm
    // chip cleared.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDetailRemind(event: UpdateDetailRemindEvent)
    {
        viewModel.note?.alertTime = 0L
        viewModel.updateNoteRemind()
        dataBinding.totalLayout.bindAlarmTime(0L)
    }

    // Reloads the cloud indicator from the event's success flag, which in turn drives
    // cloudBackupStateLiveData.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent)
    {
        viewModel.loadCloudBackupState(event.noteCloudSuccess)
    }

    // A visible navigation bar gets its real height after the next layout; a hidden one collapses
    // the spacer to 0 so content reaches the bottom.
    fun onNavigationBarVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (ImmersionBar.hasNavigationBar(this))
            {
                dataBinding.navigationView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout()
                    {
                        dataBinding.navigationView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val layoutParams = dataBinding.navigationView.layoutParams
                        layoutParams.height = ImmersionBar.getNavigationBarHeight(this@NoteDetailActivity)
                        dataBinding.navigationView.layoutParams = layoutParams
                    }
                })
            }
        } else {
            val layoutParams = dataBinding.navigationView.layoutParams
            layoutParams.height = 0
            dataBinding.navigationView.layoutParams = layoutParams
        }
    }

    // With the keyboard open, back only closes it and clears editor focus. Otherwise an
    // interstitial ad is tried; if none is shown the activity finishes at once, and if one is
    // shown it finishes when the ad is dismissed.
    fun backPress()
    {
        if (KeyboardUtils.getKeyboardState(this))
        {
            KeyboardUtils.hideKeyBoard(this)
            dataBinding.richEditorDoodleLayout.richEditorLayout.clearFocus()
        }else{
            if (!AdsHelper.getInstance(App.application).showInterstitialAds(this, "", callback = object : AdsFullScreenContentCallback()
            {
                override fun onAdShowedFullScreenContent()
                {

                }

                override fun onAdDismissedFullScreenContent()
                {
                    finish()
                }

            })) finish()
        }
    }

    // Builds the more-menu popup and maps each menu id to an action on the note.
    fun showMenuMoreDialog()
    {
        dataBinding.richEditorToolLayout.hideEmojiPopup()
        val popup = NoteDetailMorePopup(
            this,
            dataBinding.richEditorDoodleLayout.richEditorLayout
        ) {
            selectId ->
            when(selectId) {
                R.id.remind_layout -> {
                    // The dialog guard is reset first so showMenuRemindDialog is not blocked by a
                    // stale flag.
                    isDialogShow = false
                    // From API 33 notifications need a runtime permission, so the reminder dialog
                    // opens only after POST_NOTIFICATIONS is granted; a denial does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionManager.requestPermissions(
                            this,
                            1001,
                            PermissionResult().apply {
                                onGranted {
                                    showMenuRemindDialog()
                                }
                                onDenied { _, _ ->

                                }
                            },
                            "android.permission.POST_NOTIFICATIONS"
                        )
                    }else{
                        showMenuRemindDialog()
                    }
                }
                //Click to add a tag
                R.id.label_layout -> {
                    showLabelDialog()
                }
                //Click the location
                R.id.location_layout -> {
                    // Without an address the menu starts a location lookup; with one it opens the
                    // location dialog to remove or refresh it.
                    if (viewModel.note?.address.isNullOrEmpty())
                        bindLocation()
                    else
                        showLocationDialog()
                }
                //Pin the note to the top
                R.id.top_layout -> {
                    viewModel.updateNoteTop()
                }
                R.id.timestamp_layout -> {
                    dataBinding.richEditorDoodleLayout.richEditorLayout.insertTimestamp()
                }
                //Click to get details (file info)
                R.id.info_layout -> {
                    // Note info is shown from a main-thread coroutine.
                    MainScope().launch {
                        NoteInfoShower(this@NoteDetailActivity)()
                    }
                }
                //Click to lock
                R.id.encrypt_layout -> {
                    // If a lock is already configured the note is locked at once; otherwise the
                    // lock setup screen opens and the note is locked only when it returns
                    // RESULT_OK.
                    if (LockHelper.hasLock())
                    {
                        viewModel.updateNoteLocked(true)
                        toast(StringsR.string.encryption_success.toResString())
                    }else{
                        val intent = Intent(this, LockActivity::class.java)
                        intent.action = "LOCK_STATE_ENCRYPT"
                        registerActivityForResult.launch(intent) {
                            if (it.resultCode == RESULT_OK)
                            {
                                viewModel.updateNoteLocked(true)
                            }
                        }
                    }
                }
                R.id.decode_layout -> {
                    viewModel.updateNoteLocked(false)
                    toast(StringsR.string.decode.toResString())
                }
                R.id.share_layout -> {
                    // A note without attachments is shared as plain text; with attachments the
                    // share dialog lets the user pick what to send.
                    if (dataBinding.richEditorDoodleLayout.richEditorLayout.attachment.isEmpty())
                    {
                        ShareUtils.shareNoteText(this, viewModel.note)
                    }else{
                        NoteShareDialog.Builder().apply {
                            note = viewModel.note
                        }.build().show(this)
                    }
                }
                R.id.add_to_home_layout -> {
                    viewModel.note?.let {
                        WidgetNoteThemeActivity.start2x2WidgetThemeSelector(this, it.noteId)
                    }
                }
                R.id.archive_layout -> {
                    //归档
                    setNoteArchive(true)
                }
                R.id.restore_from_archive_layout -> {
                    setNoteArchive(false)
                }
                R.id.trash_layout -> {
                    // A note already in the trash is deleted permanently after confirmation, on
                    // the IO dispatcher; the message mentions the cloud when automatic cloud
                    // backup is on.
                    if (viewModel.note?.isTrash == true) {
                        TextTipDialog.Builder().build().show(this) { dialog ->
                            dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
                            dialog.setContentText(
                                if (BackupRepository.getInstance(application).autoCloudBackup)
                                    getString(CommonR.string.fenvaro_note_trashed_delete_note_cloud_desc)
                                else
                                    getString(CommonR.string.fenvaro_note_trashed_delete_note_desc)
                            )
                            dialog.setPositiveText(getString(CommonR.string.fenvaro_note_permanent_deletion))
                            dialog.setOnPositiveListener {
                                CoroutineScope(Dispatchers.IO).launch {
                                    NoteDeleteHandler(this@NoteDetailActivity)(this)
                                }
                                dialog.dismiss()
                            }
                        }
                    }else{
                        // Moving to the trash asks for confirmation only when automatic cloud
                        // backup is on; otherwise it happens directly.
                        if (BackupRepository.getInstance(application).autoCloudBackup)
                        {
                            TextTipDialog.Builder().build().show(this) { dialog ->
                                dialog.setTitleText(getString(CommonR.string.fenvaro_note_delete_notes))
                                dialog.setContentText(getString(CommonR.string.fenvaro_note_delete_notes_cloud_desc))
                                dialog.setOnPositiveListener {
                                    setNoteTrash(true)
                                    dialog.dismiss()
                                }
                            }
                        }else{
                            setNoteTrash(true)
                        }
                    }
                }
                R.id.restore_from_trash_layout -> {
                    setNoteTrash(false)
                }
            }
        }
        // The keyboard is hidden first and the popup shown 50 ms later so it opens after the
        // keyboard starts closing.
        KeyboardUtils.hideKeyBoard(this)
        dataBinding.moreLayout.postDelayed({
            XPopup.Builder(this)
                .isDarkTheme(false)
                .hasShadowBg(true)
                .isCoverSoftInput(false)
                .asCustom(popup)
                .show()
        }, 50L)
    }

    fun showBottomAd(isVisible: Boolean)
    {
        dataBinding.adBottomLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun showBottomMenuLayout()
    {
        dataBinding.richEditorToolLayout.visibility = View.VISIBLE
    }

    // Shows or hides undo, redo and the bottom menu together.
    fun updateBottomMenuVisible(isVisible: Boolean)
    {
        dataBinding.editorRedoLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        dataBinding.editorUndoLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        dataBinding.bottomMenuLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // If the keyboard is open it is hidden and the swap waits 200 ms; then editing and scrolling
    // are disabled, the toolbar hidden, and the doodle menu anchored to the container's bottom
    // with margin 0 under an animated transition.
    fun showDoodleMenuLayout()
    {
        val isOpen = KeyboardUtils.getKeyboardState(this)
        var delayTime = 0L
        if (isOpen) {
            KeyboardUtils.hideKeyBoard(this)
            delayTime = 200L
        }
        dataBinding.richEditorDoodleLayout.postDelayed({
            dataBinding.doodleScrollView.setScrollEnable(false)
            val richEditorLayout = dataBinding.richEditorDoodleLayout.richEditorLayout
            richEditorLayout.clearFocus()
            richEditorLayout.isEnabled = false
            dataBinding.richEditorToolLayout.visibility = View.GONE
            val constraintSet = ConstraintSet()
            constraintSet.clone(dataBinding.bottomMenuLayout)
            constraintSet.connect(dataBinding.doodleMenuLayout.id, ConstraintSet.BOTTOM, dataBinding.bottomMenuLayout.id, ConstraintSet.BOTTOM)
            constraintSet.setMargin(dataBinding.doodleMenuLayout.id, ConstraintSet.BOTTOM, 0)
            TransitionManager.beginDelayedTransition(dataBinding.bottomMenuLayout)
            constraintSet.applyTo(dataBinding.bottomMenuLayout)
            dataBinding.doodleMenuLayout.show()
        }, delayTime)
    }

    // Reverses showDoodleMenuLayout: the doodle menu is pushed 80 dp below the container's bottom
    // edge, and the toolbar, scrolling and editor are enabled again.
    fun hideDoodleMenuLayout()
    {
        val doodleLayout = dataBinding.doodleMenuLayout
        doodleLayout.hide()
        val constraintSet = ConstraintSet()
        constraintSet.clone(dataBinding.bottomMenuLayout)
        constraintSet.connect(doodleLayout.id, ConstraintSet.BOTTOM, dataBinding.bottomMenuLayout.id, ConstraintSet.BOTTOM)
        constraintSet.setMargin(doodleLayout.id, ConstraintSet.BOTTOM, -80f.dp)
        TransitionManager.beginDelayedTransition(dataBinding.bottomMenuLayout)
        constraintSet.applyTo(dataBinding.bottomMenuLayout)
        dataBinding.richEditorToolLayout.visibility = View.VISIBLE
        dataBinding.doodleScrollView.setScrollEnable(true)
        dataBinding.richEditorDoodleLayout.richEditorLayout.isEnabled = true
    }

    // Returns at once while another guarded dialog is open; the flag is set after show and cleared
    // in the dismiss callback.
    fun showMenuRemindDialog()
    {
        if (isDialogShow) return
        DetailRemindDialog.Builder().apply {
            note = viewModel.note
            // On removal, the reminder time is copied back from the note as seen by the builder, 0
            // when absent, then stored; a toast appears when it ends up 0.
            onRemindRemoveListener = {
                viewModel.note?.alertTime = note?.alertTime ?: 0L
                dataBinding.totalLayout.bindAlarmTime(note?.alertTime ?: 0L)
                viewModel.updateNoteRemind()
                if (note?.alertTime == 0L)toast(StringsR.string.remove_reminders.toResString())
            }
            // The chosen time is stored on the note and shown on the alarm chip; choosing 0 also
            // counts as removing the reminder and shows that toast.
            onPositiveClickListener = {
                viewModel.note?.alertTime = it
                dataBinding.totalLayout.bindAlarmTime(it)
                viewModel.updateNoteRemind()
                if (it == 0L)toast(StringsR.string.remove_reminders.toResString())
            }
            onDialogDismiss = {
                isDialogShow = false
            }
        }.build().show(this)
        isDialogShow = true
    }

    // Category picker with add, select and clear actions, guarded by isDialogShow like the
    // reminder dialog.
    private fun showCategoryDialog()
    {
        if (isDialogShow) return
        dataBinding.richEditorToolLayout.hideEmojiPopup()
        DetailCategorySelectorDialog.Builder().apply {
            leftTv = StringsR.string.fenvaro_note_clear_selected.toResString()
            category = viewModel.note?.category
            onAddCategoryClickListener = {
                EditTextDialog.Builder().apply {
                    title = StringsR.string.fenvaro_note_add_category.toResString()
                    positiveClickListener = { dialog, text ->
                        if (DatabaseManager.getInstance().categoryDao.categoryExist(text))
                        {
                            toast(StringsR.string.fenvaro_note_music_eq_name_already_exists.toResString())
                        }else{
                            // The current time in milliseconds is used both as the new category's
                            // id and as its time value.
                            val category = Category(System.currentTimeMillis(), text, "", System.currentTimeMillis(), true)
                            viewModel.addCategoryData(category)
                            showCategoryDialog()
                            // The input dialog closes 200 ms later rather than at once.
                            dataBinding.categorySelectedView.postDelayed({
                                dialog.dismiss()
                            },200L)
                        }
                    }
                    onDialogDismiss = {
                    }
                }.build().show(this@NoteDetailActivity)
            }
            // A null selection does nothing; a chosen category updates the note's id and object,
            // the chip and storage before closing.
            onPositiveClickListener = { dialog, category ->
                if (category != null)
                {
                    viewModel.note?.categoryId = category.id
                    viewModel.note?.category = category
                    dataBinding.categorySelectedView.bindData(category)
                    viewModel.updateNoteCategory(category)
                    dialog.dismiss()
                }
            }
            // Clearing sets the category id to 0 and the category to null, both on the note and in
            // storage.
            onNeutralClickListener = {
                viewModel.note?.categoryId = 0L
                viewModel.note?.category = null
                dataBinding.categorySelectedView.bindData(null)
                viewModel.updateNoteCategory(null)
            }
            onDialogDismiss = {
                isDialogShow = false
            }
        }.build().show(this)
        isDialogShow = true
    }

    // Label picker without a guard; adding a label reopens this picker when the input dialog
    // closes, so the new label appears in the list.
    fun showLabelDialog()
    {
        DetailLabelSelectorDialog.Builder().apply {
            labels = viewModel.note?.labels
            onAddCategoryClickListener = {
                EditTextDialog.Builder().apply {
                    title = StringsR.string.fenvaro_note_add_tag.toResString()
                    positiveClickListener = { dialog, text ->
                        if (DatabaseManager.getInstance().labelDao.labelExist(text))
                        {
                            toast(StringsR.string.fenvaro_note_music_eq_name_already_exists.toResString())
                        }else{
                            val label = Label(System.currentTimeMillis(), text, System.currentTimeMillis(), true)
                            viewModel.addLabelData(label)
                            dialog.dismiss()
                        }
                    }
                    onDialogDismiss = {
                        showLabelDialog()
                    }
                }.build().show(this@NoteDetailActivity)
            }
            // The note's labels are replaced by the selection (creating the list when null) and
            // stored, while the chips are updated only from the added and removed diffs.
            onPositiveClickListener = { selectArrayList, addArrayList, deleteArrayList ->
                //刷新选中的label
                if (viewModel.note?.labels == null)
                {
                    viewModel.note?.labels = arrayListOf()
                }
                viewModel.note?.labels?.let {
                    it.clear()
                    it.addAll(selectArrayList)
                }
                viewModel.updateNoteLabel(selectArrayList.toList())
                for (label in addArrayList)
                {
                    dataBinding.totalLayout.addLabel(label.name)
                }
                for (label in deleteArrayList)
                {
                    dataBinding.totalLayout.removeLabel(label.name)
                }
            }
            onDialogDismiss = {

            }
        }.build().show(this)
    }

    // Location dialog for a note that has an address: the neutral button removes it and rebinds
    // the now empty address, the positive button runs a fresh lookup.
    fun showLocationDialog()
    {
        NoteLocationDialog.Builder().apply {
            note = viewModel.note
        }.build().show(this) { dialog ->
            dialog.setOnNeutralListener {
                viewModel.note?.removeAddress()
                dataBinding.richEditorDoodleLayout.totalLayout.bindAddress(viewModel.note?.address)
                dialog.dismiss()
            }
            dialog.setOnPositiveListener {
                bindLocation()
                dialog.dismiss()
            }
        }.setDialogBackground(SkinResourcesManager.getColor(this, CommonR.color.dialog_bg))
    }

    /**
     * 设置笔记是否归档
     * @param isArchive true为归档，false为取消归档
     */
    fun setNoteArchive(isArchive: Boolean)
    {
        // Only the in-memory flag changes before finish; the onPause save that runs while
        // finishing writes it with the rest of the note.
        viewModel.note?.isArchived = isArchive
        toast(
            if (isArchive) StringsR.string.fenvaro_note_note_archived.toResString() else StringsR.string.fenvaro_note_note_unarchived.toResString()
        )
        finish()
    }

    /**
     * 设置笔记是否删除
     * @param isTrash true为移入回收站，false为移出回收站
     */
    fun setNoteTrash(isTrash: Boolean)
    {
        // Same pattern as archiving: the flag is set, a toast shown, and the onPause save that
        // runs while finishing stores it.
        viewModel.note?.isTrash = isTrash
        toast(
            if (isTrash) StringsR.string.fenvaro_note_note_trashed.toResString() else StringsR.string.fenvaro_note_note_untrashed.toResString()
        )
        finish()
    }


    // A null argument applies a default dark palette, then the colors are applied to the title,
    // icons, time text, category chip and undo/redo, and the system bar icons follow
    // statusBarDark.
    fun updateMenuColor(noteDetailMenuColor: NoteDetailMenuColor? = null)
    {
        if (noteDetailMenuColor == null)
        {
            // Calls itself once with the defaults; because the argument is then non-null, the
            // recursion stops at that second call.
            updateMenuColor(
                NoteDetailMenuColor(
                    1,
                    "#1A1A1A",
                    "#1A1A1A",
                    "#1A1A1A",
                    "#99000000",
                    "#FF000000",
                    "#000000"
                )
            )
            return
        }
        dataBinding.titleEt.setTextColor(Color.parseColor(noteDetailMenuColor.toolbarTitleColor))
        // The hint uses the title color at alpha 153, i.e. "#1A1A1A" becomes "#991A1A1A".
        dataBinding.titleEt.setHintTextColor(getColorWithAlpha(noteDetailMenuColor.toolbarTitleColor, 153))
        dataBinding.backIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        dataBinding.moreIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.toolbarBackIconColor))
        dataBinding.noteUpdateTimeTv.setTextColor(Color.parseColor(noteDetailMenuColor.topTimeUpdateTextColor))
        dataBinding.categorySelectedView.updateColor(Color.parseColor(noteDetailMenuColor.topCategoryMenuColor))
        dataBinding.editorUndoIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        dataBinding.editorRedoIv.imageTintList = ColorStateList.valueOf(Color.parseColor(noteDetailMenuColor.redoUndoIconColor))
        // A value of 1 keeps dark status and navigation icons, matching initStatusBar; any other
        // value switches to light icons.
        if (noteDetailMenuColor.statusBarDark == 1)
        {
            //白色透明导航栏颜色
            ImmersionBar.with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(true)
                .setOnNavigationBarListener { isVisible, _ -> onNavigationBarVisibilityChanged(isVisible) }
                .init()
        }else{
            //黑色透明导航栏颜色
            ImmersionBar.with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false)
                .setOnNavigationBarListener { isVisible, _ -> onNavigationBarVisibilityChanged(isVisible) }
                .init()
        }
    }

    // Replaces or adds the alpha of a "#RRGGBB" or "#AARRGGBB" string. Example: alpha 153 gives
    // "99", "#1A1A1A" loses its "#" to give "1A1A1A", and the result parses "#991A1A1A".
    fun getColorWithAlpha(color: String, alpha: Int): Int {
        // Alpha outside 0..255 throws IllegalArgumentException before any parsing.
        require(alpha in 0..255) { "alpha must be between 0 and 255" }

        // Convert alpha to hexadecimal
        val alphaHex = Integer.toHexString(alpha).padStart(2, '0')

        // Strip the leading '#' (and the alpha part of #AARRGGBB)
        val cleanColorHex = when {
            color.startsWith("#") && color.length == 7 -> color.substring(1)
            // For a 9-character string the old two alpha digits are dropped, so "#801A1A1A" also
            // becomes "1A1A1A" before the new alpha is added.
            color.startsWith("#") && color.length == 9 -> color.substring(3)
            else -> throw IllegalArgumentException("Invalid color format")
        }

        // Combine alpha and color
        return Color.parseColor("#$alphaHex$cleanColorHex")
    }

    // Sets the empty layout's height in pixels, replacing any previous value.
    fun updateEmptyViewHeight(height: Int)
    {
        val layoutParams =
            dataBinding.emptyLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = height
        dataBinding.emptyLayout.layoutParams = layoutParams
    }

    companion object
}
