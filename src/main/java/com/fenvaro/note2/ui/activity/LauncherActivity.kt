/*
 * Runs the launch screen on top of AbstractLaunchActivity and adds a Lottie animation whose asset,
 * like the surrounding colours, follows the dark or light theme. Either initView or
 * setContentLoadingView fills the three fields. initView places the animation in the base class's
 * container once the current layout work is done, and setContentLoadingView builds its own
 * vertical layout with the animation above a progress bar. onConfigurationChanged then recolours
 * whatever those fields hold. When the base class calls intentToActivity, the user goes through
 * LockActivity if a call-on lock is set, or straight to MainActivity otherwise.
 */
package com.fenvaro.note2.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.ui.activity.main.MainActivity
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity
import net.fenvaro.promotionsdk.R

class LauncherActivity : AbstractLaunchActivity() {

    /**
     * These views are built by initView or setContentLoadingView and recoloured later; they stay
     * null until one of those runs, hence the safe calls.
     */
    private var containerLayout: ViewGroup? = null
    private var fenvaroLottieAnimationView: LottieAnimationView? = null
    private var termTitleTv: TextView? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ThemeRepository.getInstance(this).let {
            // -1: theme follows the system
            if (it.currentTheme == -1) {
                it.loadSkin()
            }
        }
        // Only the night bits of uiMode are compared; an undefined night mode matches neither
        // branch and leaves the colours as they are.
        when(newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                fenvaroLottieAnimationView?.setAnimation("fenvaro_black.json")
                containerLayout?.setBackgroundColor(Color.WHITE)
                termTitleTv?.setTextColor(Color.BLACK)
                mTermOfServiceContentTextView?.setTextColor(Color.BLACK)
                // The animation is cancelled after its asset is swapped, then replayed 66 ms later
                // through a post to the view's message queue.
                fenvaroLottieAnimationView?.cancelAnimation()
                fenvaroLottieAnimationView?.postDelayed({
                    fenvaroLottieAnimationView?.playAnimation()
                }, 66)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                fenvaroLottieAnimationView?.setAnimation("fenvaro.json")
                containerLayout?.setBackgroundColor(Color.BLACK)
                termTitleTv?.setTextColor(Color.WHITE)
                mTermOfServiceContentTextView?.setTextColor(Color.WHITE)
                fenvaroLottieAnimationView?.cancelAnimation()
                fenvaroLottieAnimationView?.postDelayed({
                    fenvaroLottieAnimationView?.playAnimation()
                }, 66)
            }
        }
    }

    override fun initView() {
        super.initView()
        containerLayout = mContainer
        // Deferred with post so the views are created after the base class's initView has returned
        // and the container is in place.
        mContainer?.post {
            fenvaroLottieAnimationView = LottieAnimationView(this).apply {
                // A Lottie repeatCount of 1 plays the animation once more after its first run, two
                // plays in all.
                repeatCount = 1
            }
            termTitleTv = findViewById(net.fenvaro.promotionsdk.R.id.term_of_service_text_view)
            if (ThemeRepository.getInstance(this).isDarkTheme) {
                fenvaroLottieAnimationView?.setAnimation("fenvaro.json")
                mContainer?.setBackgroundColor(Color.BLACK)
                termTitleTv?.setTextColor(Color.WHITE)
                mTermOfServiceContentTextView?.setTextColor(Color.WHITE)
            } else {
                fenvaroLottieAnimationView?.setAnimation("fenvaro_black.json")
                mContainer?.setBackgroundColor(Color.WHITE)
                termTitleTv?.setTextColor(Color.BLACK)
                mTermOfServiceContentTextView?.setTextColor(Color.BLACK)
            }
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // The animation spans from the top of the container down to the terms-of-service
                // text view, with 50 dp on each side.
                addRule(RelativeLayout.ABOVE, R.id.term_of_service_text_view)
                marginStart = getDp(50f)
                marginEnd = getDp(50f)
            }
            mContainer?.addView(fenvaroLottieAnimationView, layoutParams)
            fenvaroLottieAnimationView?.postDelayed({
                fenvaroLottieAnimationView?.playAnimation()
            }, 66)
        }
    }

    override fun setContentLoadingView() {
        val linearLayout = LinearLayoutCompat(this).apply {
            orientation = LinearLayoutCompat.VERTICAL
        }
        val linearLayoutLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.MATCH_PARENT)
        // The new layout becomes the container, so onConfigurationChanged recolours it rather than
        // any container from the base class.
        containerLayout = linearLayout
        fenvaroLottieAnimationView = LottieAnimationView(this).apply {
            repeatCount = 1
        }
        termTitleTv = findViewById(net.fenvaro.promotionsdk.R.id.term_of_service_text_view)
        if (ThemeRepository.getInstance(this).isDarkTheme) {
            fenvaroLottieAnimationView?.setAnimation("fenvaro.json")
            linearLayout.setBackgroundColor(Color.BLACK)
        } else {
            fenvaroLottieAnimationView?.setAnimation("fenvaro_black.json")
            linearLayout.setBackgroundColor(Color.WHITE)
        }
        val fenvaroLottieAnimationViewLayoutParams =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0).apply {
                weight = 1f
                marginStart = getDp(50f)
                marginEnd = getDp(50f)
                bottomMargin = getDp(50f)
            }

        linearLayout.addView(
            fenvaroLottieAnimationView,
            fenvaroLottieAnimationViewLayoutParams
        )
        val loadingProgressBar =
            ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
                indeterminateTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, R.color.promotion_launch_loading_tint_color
                    )
                )
                isIndeterminate = true
            }
        val loadingParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.promotion_loading_progress_bar_height)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = resources.getDimensionPixelSize(R.dimen.promotion_loading_view_margin_bottom)
            val margin = resources.getDimensionPixelSize(R.dimen.promotion_loading_view_margin_horizontal)
            marginStart = margin
            marginEnd = margin
        }
        linearLayout.addView(loadingProgressBar, loadingParams)
        // The fully built layout replaces the activity content in one call, after both children
        // are added.
        setContentView(linearLayout, linearLayoutLayoutParams)
        fenvaroLottieAnimationView?.postDelayed({
            fenvaroLottieAnimationView?.playAnimation()
        }, 66)
    }

    override fun initParams() {
        super.initParams()
        // Both bounds are set to 4000, so the base class gets one fixed value instead of two
        // different ones.
        mMinLastTime = 4000
        mMaxLastTime = 4000
    }


    override fun intentToActivity() {
        // With a call-on lock the user passes through LockActivity first, and LOCK_SOURCE_LAUNCHER
        // tells it where the request came from; this screen is not finished in this branch.
        if (LockHelper.hasCallOnLock()) {
            val intent = Intent(this, LockActivity::class.java).apply {
                action =  "LOCK_STATE_CALL_ON"
                putExtra("LOCK_SOURCE", "LOCK_SOURCE_LAUNCHER")
            }
            startActivity(intent)

        } else {
            // activityClass resolves through getActivityClass to MainActivity, and finishing here
            // keeps Back from returning to the launch screen.
            startActivity(Intent(this@LauncherActivity, activityClass))
            finish()
        }
    }

    override fun intentToPrivacyPolicy() {
        PrivacyActivity.startActivity(
            this,
            "https://privacy.example/policy"
        )
    }

    override fun getActivityClass(): Class<*> {
        return MainActivity::class.java
    }
}
