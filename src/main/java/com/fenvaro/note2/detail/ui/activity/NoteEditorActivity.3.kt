/*
 * Hosts the rich-text note editor. It swaps the bottom bar between the text formatting menu and a
 * doodle menu, shows animated popups for character, color and paragraph options, and controls the
 * bottom ad banner according to VIP state and keyboard state. Layout changes to the bottom menu go
 * through ConstraintSet with a delayed transition. On state restore, pending doodle operations are
 * flushed before the current note is reloaded. The status bar and navigation bar are drawn edge to
 * edge, and placeholder views are sized from the system insets.
 */
package com.fenvaro.note2.detail.ui.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.destroyAdaptiveBanner
import com.fenvaro.note2.common.extension.destroyFirstCollapsibleBanner
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBinding
import com.fenvaro.tools.xpopup.animator.ScaleAlphaAnimator
import com.fenvaro.tools.xpopup.enums.PopupAnimation
import com.gyf.immersionbar.ImmersionBar

class NoteEditorActivity : BaseAppCompatActivity<ActivityNoteEditorBinding>(),
    View.OnClickListener {
    private val viewModel by viewModels<NoteEditorViewModel>()

    /**
     * When false, showBottomAdBanner reveals the empty ad placeholder; when true, the placeholder
     * keeps whatever visibility it already had.
     */
    private var hasNotShowThisGuide = false

    // 是否弹出键盘
    private var isKeyboardOpen = false
    private var isAdBannerShow = false
    /**
     * Chooses which banner teardown the VIP callback runs, so it must match the kind of banner
     * that was actually loaded.
     */
    private var isShowAdaptiveBanner = false

    /**
     * Only a true VIP state does anything here: it destroys the active banner and hides both ad
     * containers. A false state leaves the ads untouched.
     */
    override fun onKuXunVipStateListener(isVipState: Boolean) {
        super.onKuXunVipStateListener(isVipState)
        if (isVipState) {
            if (isShowAdaptiveBanner) {
                destroyAdaptiveBanner(binding.adBottomLayout)
            } else {
                destroyFirstCollapsibleBanner(binding.adBottomLayout)
            }
            binding.adBottomLayout.visibility = View.GONE
            binding.adBottomEmptyLayout.visibility = View.GONE
        }
    }

    /**
     * Lazy, so the animator is built only after binding is available. Every popup animator runs
     * for 200 ms and scales from the center.
     */
    private val paragraphOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.paragraphOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    private val colorOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.colorOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    private val characterOptionScaleAlphaAnimator by lazy {
        ScaleAlphaAnimator(binding.characterOptionLayout.root, 200, PopupAnimation.ScaleAlphaFromCenter)
    }

    /**
     * Reacts only when focus is gained. Losing focus leaves the formatting menu as it was.
     */
    private fun hideMenuOnFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // 获得焦点 隐藏字体 样式 列表
            binding.richEditorMenuLayout.let {
                if (it.visibility == View.VISIBLE) {
                    it.setVisibility(View.GONE)
                }
            }
        }
    }

    private fun showMenuOnFocus(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // 获得焦点显示字体 样式 列表
            binding.richEditorMenuLayout.let {
                if (it.visibility != View.VISIBLE) {
                    it.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    private fun hideCharacterOptionView() {
        binding.characterOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    private fun hideColorOptionView() {
        binding.colorOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    private fun hideParagraphOptionView() {
        binding.paragraphOptionLayout.root.apply {
            visibility = View.GONE
        }
    }

    /**
     * An icon of 0 hides the whole upload area. Any other value is shown, and the resource id is
     * also stored in the tag so it can be read back from the view.
     */
    private fun updateCloudUploadIcon(@DrawableRes icon: Int?) {
        if (icon == 0) {
            binding.cloudUploadLayout.visibility = View.GONE
        } else {
            binding.cloudUploadIv.setImageResource(icon!!)
            binding.cloudUploadIv.tag = icon
            binding.cloudUploadLayout.visibility = View.VISIBLE
        }
    }

    private fun showCharacterOptionView(v: View) {
        // Centres the popup on the x of the tapped view. For example, v.x 300 and popup width 200
        // give translationX 200. A popup that has never been laid out has width 0, so it starts
        // exactly at v.x.
        binding.characterOptionLayout.root.translationX = v.x - binding.characterOptionLayout.root.width / 2f
        binding.characterOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        characterOptionScaleAlphaAnimator.animateShow()
    }

    private fun showColorOptionView(v: View) {
        binding.colorOptionLayout.root.translationX = v.x - binding.colorOptionLayout.root.width / 2f
        binding.colorOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        colorOptionScaleAlphaAnimator.animateShow()
    }

    /**
     * Locks scrolling and editing and hides the text menus before sliding the doodle menu up. This
     * stops the text editor from taking touches while the user draws.
     */
    private fun showDoodleMenu() {
        binding.richEditorLayout.setScrollEnable(false)
        binding.richEditorText.setEditMode(false)
        binding.richEditorText.isEnabled = false
        binding.richEditorMenuLayout.visibility = View.GONE
        binding.richEditorTouchLayout.visibility = View.GONE

        // show doodle menu layout
        val set = ConstraintSet()
        set.clone(binding.bottomMenuLayout)
        set.connect(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, binding.bottomMenuLayout.id, ConstraintSet.BOTTOM
        )
        set.setMargin(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, 0
        )
        // Must run before applyTo so that the constraint change is animated rather than applied
        // instantly.
        TransitionManager.beginDelayedTransition(binding.bottomMenuLayout)
        set.applyTo(binding.bottomMenuLayout)
        binding.doodleMenuLayout.show()
    }

    private fun showParagraphOptionView() {
        // Unlike the other popups, this one always sits at a fixed 20dp offset instead of
        // following the tapped view.
        binding.paragraphOptionLayout.root.translationX = getDp(20f).toFloat()
        binding.paragraphOptionLayout.root.apply {
            visibility = View.VISIBLE
        }
        paragraphOptionScaleAlphaAnimator.animateShow()
    }

    /**
     * Reverses showDoodleMenu. A bottom margin of -80dp pushes the doodle menu below the bottom
     * bar, then the text menus, scrolling and edit mode are restored.
     */
    fun hideDoodleMenuLayout() {
        // hide doodle menu layout
        binding.doodleMenuLayout.hide()
        val set = ConstraintSet()
        set.clone(binding.bottomMenuLayout)
        set.connect(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, binding.bottomMenuLayout.id, ConstraintSet.BOTTOM
        )
        set.setMargin(
            binding.doodleMenuLayout.id,
            ConstraintSet.BOTTOM, -getDp(80f)
        )
        TransitionManager.beginDelayedTransition(binding.bottomMenuLayout)
        set.applyTo(binding.bottomMenuLayout)
        binding.richEditorMenuLayout.setVisibility(View.VISIBLE)
        binding.richEditorTouchLayout.visibility = View.VISIBLE
        binding.richEditorLayout.setScrollEnable(true)
        binding.richEditorText.isEnabled = true
        binding.richEditorText.setEditMode(true)
    }

    // 监听键盘显示 然后隐藏底部广告条
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only while the keyboard is flagged open, so returning to the window does not bring
        // the banner back over the keyboard.
        if (hasFocus && isKeyboardOpen) {
            binding.adBottomLayout.visibility = View.GONE
            binding.adBottomEmptyLayout.visibility = View.GONE
        }
    }

    private fun showBottomAdBanner() {
        isAdBannerShow = true
        binding.adBottomLayout.apply {
            if (isKeyboardOpen) {
                visibility = View.GONE
                binding.adBottomEmptyLayout.visibility = View.GONE
            } else {
                if (!hasNotShowThisGuide) {
                    binding.adBottomEmptyLayout.visibility = View.VISIBLE
                }
            }
            // A new layout listener is added on every call, attached to the banner container
            // itself.
            viewTreeObserver.addOnGlobalLayoutListener(BottomAdBannerLayoutListener(this, this@NoteEditorActivity))
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Pending doodle operations are applied to the doodle layout first. The note is then
        // reloaded by id, and only when there is a current note.
        viewModel.operationManager.flushOperations(binding.editorDoodleLayout)
        viewModel.currentNote?.let {
            viewModel.loadNote(it.noteId)
        }
    }

    /**
     * init status bar
     */
    override fun initStatusBar(skinName: String) {
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when the keyboard opens, so
        // keyboard handling here depends on the isKeyboardOpen flag.
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .navigationBarDarkIcon(true)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            .init()
        // Sizes the placeholder view to the real status bar height, because the layout is drawn
        // full screen under a transparent status bar.
        binding.statusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)

        // update navigationView height
        findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { _, insets ->
            updateNavigationBarHeight(insets.systemWindowInsetBottom)
            // Returned without consuming, so the insets still reach the child views.
            insets
        }
    }

    /**
     * Matches the navigation placeholder to the bottom inset, for example 0 on gesture navigation
     * or the bar height with buttons.
     */
    private fun updateNavigationBarHeight(height: Int) {
        val params = binding.navigationView.layoutParams
        params.height = height
        binding.navigationView.layoutParams = params
    }
}
