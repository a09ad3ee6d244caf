/*
 * Runs a four-page first-launch guide whose selected page index drives the title, description,
 * indicator dots and next-button label. Leaving from the last page clears the first-start flag and
 * opens MainActivity. Each time the window gains focus, consent info is refreshed and a native ad
 * is requested into bottomAdLayout. A layout listener waits for that container to gain height,
 * then tells the page adapter to drop the image top margin on pages 0 and 3, the only pages that
 * show the ad. The title, content and image arrays are indexed by the same page position, so they
 * must keep equal lengths.
 */
package com.fenvaro.note2.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.R
import com.fenvaro.note2.common.base.BaseAppCompatActivity
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.databinding.ActivityAppGuideBinding
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.promotion.ads.callback.NativeAdsCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.promotion.ads.helper.OnConsentListener
import com.fenvaro.promotion.ads.holder.AdsHolder
import com.gyf.immersionbar.ImmersionBar
import net.fenvaro.android.xmlparser.PromotionSDK

class AppGuideActivity : BaseAppCompatActivity<ActivityAppGuideBinding>(R.layout.activity_app_guide) {

    /**
     * Indexed by page position in onPageSelected; its size also sets how many indicator dots
     * exist.
     */
    private val titleResId = intArrayOf(
        R.string.fenvaro_note_start_guide_title1,
        R.string.fenvaro_note_start_guide_title2,
        R.string.fenvaro_note_start_guide_title3,
        R.string.fenvaro_note_start_guide_title4
    )
    /**
     * Parallel to titleResId: entry i is the description shown on page i.
     */
    private val contentResId = intArrayOf(
        R.string.fenvaro_note_start_guide_content1,
        R.string.fenvaro_note_start_guide_content2,
        R.string.fenvaro_note_start_guide_content3,
        R.string.fenvaro_note_start_guide_content4
    )

    /**
     * Created on first use in initView with one dot per title (4), matching the page adapter's
     * four images.
     */
    private val indicatorAdapter by lazy {
        IndicatorAdapter(titleResId.size)
    }

    /**
     * Set only by the native-ad loaded callback and reset in onDestroy; onPageSelected reads it to
     * decide whether pages 0 and 3 reveal the ad.
     */
    private var isAdLoaded = false

    override fun refreshStatusBar(
        isDarkTheme: Boolean,
        statusBarColor: Int,
        statusBarDarkFont: Boolean,
        navigationBarColor: Int,
        navigationBarDarkIcon: Boolean
    ) {
        // Ignores the theme arguments and always uses a transparent full-screen bar with dark
        // icons, so content draws under the system bars.
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()


        // Because content extends under the navigation bar, the navigationView spacer is sized to
        // the bar. On API 30+ the height is the navigation-bar inset's bottom minus its top, for
        // example 48 - 0 = 48 px. Older versions use systemWindowInsetBottom. The insets are
        // returned unconsumed.
        findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { _, insets ->
            val navigationBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom - insets.getInsets(WindowInsetsCompat.Type.navigationBars()).top else insets.systemWindowInsetBottom
            updateNavigationBarHeight(navigationBarHeight)
            insets
        }


    }

    private fun updateNavigationBarHeight(height: Int) {
        val layoutParams: ViewGroup.LayoutParams = binding.navigationView.layoutParams
        layoutParams.height = height
        // Reassigning the params, not just mutating height, is what makes the view request a new
        // layout.
        binding.navigationView.layoutParams = layoutParams
    }

    override fun initView() {
        super.initView()
        binding.apply {
            // Seeds the texts with page 0. No indicator dot is marked until onPageSelected calls
            // setSelectPosition, because the dots start at -1.
            guideTitleTv.setText(titleResId[0])
            guideDescriptionTv.setText(contentResId[0])
            guideVp.adapter = StartGuidePageAdapter()
            guideIndicatorList.apply {
                layoutManager =
                    LinearLayoutManager(this@AppGuideActivity, LinearLayoutManager.HORIZONTAL, false)
                adapter = indicatorAdapter
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The callback is always enabled, so back is consumed on every page. It only acts on the
        // last page (itemCount - 1); on earlier pages it does nothing.
        onBackPressedDispatcher.addCallback {
            if (binding.guideVp.currentItem ==
                (binding.guideVp.adapter?.itemCount ?: 0) - 1
            ) {
                AppConfig.setAppFirstStart(false)
                startActivity(Intent(this@AppGuideActivity, MainActivity::class.java))
                finish()
            }
        }
        binding.guideNextBt.setOnClickListener {
            // The last page is hard-coded as 3 here, while the back handler derives it from
            // itemCount. The two agree only while there are four images.
            if (binding.guideVp.currentItem == 3) {
                AppConfig.setAppFirstStart(false)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                binding.guideVp.currentItem = ++binding.guideVp.currentItem
            }

        }
        binding.guideVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On pages 0 and 3 the ad and its overlay are revealed only if an ad has loaded,
                // with the indicator dropped to a zero bottom margin. If no ad has loaded, the
                // hidden state left by a middle page stays as it is. Middle pages hide both and
                // raise the indicator by 5dp.
                if (position == 0 || position == 3) {
                    if (isAdLoaded) {
                        (binding.guideIndicatorList.layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomMargin = 0
                            binding.guideIndicatorList.layoutParams = this
                        }
                        binding.imageZzIv.visibility = View.VISIBLE
                        binding.bottomAdLayout.visibility = View.VISIBLE
                    }
                } else {
                    (binding.guideIndicatorList.layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = 5f.getDp()
                        binding.guideIndicatorList.layoutParams = this
                    }
                    binding.imageZzIv.visibility = View.GONE
                    binding.bottomAdLayout.visibility = View.GONE
                }

                // Position must stay within 0..3, since it indexes both text arrays directly.
                indicatorAdapter.setSelectPosition(position)
                binding.guideTitleTv.setText(titleResId[position])
                binding.guideDescriptionTv.setText(contentResId[position])

                // The label reads start on the last page and next everywhere else.
                if (position == 3) {
                    binding.guideNextBt.setText(net.fenvaro.promotionsdk.R.string.fenvaro_start)
                } else {
                    binding.guideNextBt.setText(net.fenvaro.promotionsdk.R.string.fenvaro_next)
                }

            }
        })

        // A non-zero height means the ad has been inflated into the container. The listener
        // removes itself first, so the rest runs once per registration.
        binding.bottomAdLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val listener = this
                v?.apply {
                    if (height > 0) {
                        binding.bottomAdLayout.removeOnLayoutChangeListener(listener)
                        findViewById<Button>(com.fenvaro.promotion.ads.engine.R.id.ads_call_to_action_button)
                            .setBackgroundColor(Color.BLACK)
                        (binding.guideVp.adapter as? StartGuidePageAdapter)?.setAdVisible(true)

                        // The page may already be 0 or 3 with no later onPageSelected call, so the
                        // overlay and indicator margin are applied here too. bottomAdLayout
                        // visibility is not touched here.
                        if (binding.guideVp.currentItem == 0 || binding.guideVp.currentItem == 3) {
                            binding.imageZzIv.visibility = View.VISIBLE
                            (binding.guideIndicatorList.layoutParams as ConstraintLayout.LayoutParams).apply {
                                bottomMargin = 0
                                binding.guideIndicatorList.layoutParams = this
                            }
                        }
                    }
                }
            }
        })
    }


    inner class StartGuidePageAdapter : RecyclerView.Adapter<StartGuidePageAdapter.GuidePageHolder>() {

        /**
         * Its size is the page count that the back handler and the position checks rely on.
         */
        private val imageResId = intArrayOf(
            R.drawable.start_img01,
            R.drawable.start_img02,
            R.drawable.start_img03,
            R.drawable.start_img04
        )

        /**
         * Holds 50dp in pixels, filled when the adapter attaches, for example 150 px at density
         * 3.0. If the conversion throws, it falls back to 100.
         */
        private var imgTopMarginGap = 0

        /**
         * Affects only pages 0 and 3; pages 1 and 2 ignore it.
         */
        private var isAdVisible = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidePageHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_item_start_guide,
                    parent,
                    false
                )
            return GuidePageHolder(inflate)
        }

        override fun onBindViewHolder(holder: GuidePageHolder, position: Int) {
            holder.bindTo(position)
        }

        override fun getItemCount(): Int {
            return imageResId.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setAdVisible(isAdVisible: Boolean) {
            this.isAdVisible = isAdVisible
            // Rebinds every page so each recomputes its top margin from the new flag.
            notifyItemRangeChanged(0, itemCount)
        }


        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            imgTopMarginGap = runCatching {
                recyclerView.context.resources.displayMetrics.let {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        it
                    ).toInt()
                }
            }.getOrDefault(100)
        }


        inner class GuidePageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val image = itemView.findViewById<AppCompatImageView>(R.id.item_guide_iv)

            fun bindTo(position: Int) {
                image.setImageResource(imageResId[position])
                (image.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                    // Pages 1 and 2 always get the gap. Pages 0 and 3 get 0 once the ad is visible
                    // and the gap otherwise.
                    topMargin = if (position == 1 || position == 2) {
                        imgTopMarginGap
                    } else {
                        if (isAdVisible) {
                            0
                        } else {
                            imgTopMarginGap
                        }
                    }

                    image.layoutParams = this
                }
            }

        }
    }

    inner class IndicatorAdapter(private val mSize: Int) : RecyclerView.Adapter<IndicatorAdapter.IndicatorHolder>() {

        /**
         * -1 means no dot is selected; it is changed only by setSelectPosition.
         */
        private var mSelectPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorHolder {
            val inflate =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_item_gudie_indicator, parent, false)
            return IndicatorHolder(inflate)
        }

        override fun onBindViewHolder(holder: IndicatorHolder, position: Int) {
            holder.bindTo(position)
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectPosition(position: Int) {
            mSelectPosition = position
            // Rebinds every dot, so the previously selected one is cleared along with the new one
            // being set.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mSize
        }

        inner class IndicatorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val indicatorIv =
                itemView.findViewById<AppCompatImageView>(R.id.adapter_shooting_indicator_img)

            fun bindTo(position: Int) {
                // Only the dot whose index equals mSelectPosition is in the selected state.
                indicatorIv.isSelected = mSelectPosition == position
            }

        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad held in bottomAdLayout; the flag is cleared so no page reveals it
        // afterwards.
        AdsHelper.getInstance(application)
            .destroyNativeAdsMediumType2(binding.bottomAdLayout)
        isAdLoaded = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, and nothing here checks isAdLoaded first, so each gain
        // requests consent info and then a new native ad.
        if (hasFocus) {
            try {
                // The ad is requested only after consent info updates successfully. On failure,
                // the screen stays without an ad.
                PromotionSDK.requestConsentInfoUpdate(this, object : OnConsentListener {
                    override fun onConsentInfoUpdateSuccess() {
                        AdsHelper.getInstance(application)
                            .createNativeAdsMediumType2(
                                this@AppGuideActivity,
                                binding.bottomAdLayout,
                                isAmazon = false,
                                callback = object : NativeAdsCallback {
                                    // Only this flag changes; revealing the ad waits for the next
                                    // page selection or the layout listener.
                                    override fun onAdsLoaded(result: AdsHolder?) {
                                        isAdLoaded =
                                            true
                                    }

                                    // Left empty, so isAdLoaded stays false and pages 0 and 3 keep
                                    // the ad hidden.
                                    override fun onAdsFailedToLoad(errorMsg: String) {
                                    }

                                })
                    }

                    override fun onConsentInfoUpdateFailure(s: String) {
                    }

                })
            } catch (e: java.lang.IllegalStateException) {
                // An IllegalStateException from the consent or ad calls is printed rather than
                // allowed to end the activity.
                e.printStackTrace()
            }
        }
    }

}
