/*
 * Binds a sale store to a banner that inflates the _kuxun_iab_vip_sale_banner_view_3 layout. For a
 * KuxunVipStoreList it shows the discount text and the text icon with divider in place of the
 * default icon. While a sale with an end time runs, a lifecycle-scoped coroutine alternates the
 * discount text and the countdown every 10 seconds through one shared slide-and-fade animator.
 * That animator moves whatever inTv and outTv point to, so they are set before every start().
 * Every onStoreChanged cancels the earlier switching job before doing anything else.
 */
package fenvaro.iab.lib.vip.cos_view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.vip.R
import fenvaro.iab.lib.vip.store.KuxunVipStore
import fenvaro.iab.lib.vip.store.KuxunVipStoreList
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 促销banner。（促销中动态交替显示折扣文案和倒计时）
 */
class KuxunVipSaleBannerView3 : KuxunVipSaleBaseView {

    /**
     * Kept so a later onStoreChanged can cancel the running loop; null when no lifecycle owner was
     * found.
     */
    private var switchJob: Job? = null
    private val ivDefault: ImageView
    private val ivText: ImageView
    private val divText: View
    private val tvDiscount: TextView
    private val tvCountdown: _CountdownView

    /**
     * Shared by all transitions; its listener reads inTv and outTv each frame rather than
     * capturing views at creation.
     */
    private val inOutAnimator: ValueAnimator
    /**
     * Set only inside onStoreChanged, always before inOutAnimator.start(), since the update
     * listener dereferences both.
     */
    private lateinit var inTv: View
    private lateinit var outTv: View

    /**
     * The three constructors inflate the same layout and build identical animators, so edits must
     * be kept in step across them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_3, this)
        ivDefault = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_default)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)
        // Hidden at first so the default icon alone shows before any list store is bound.
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450L
            addUpdateListener {
                // Example with a 60 px view at fraction 0.5: outTv moves to -30 at alpha 0.5, and
                // inTv sits at 30 at alpha 0.5.
                val progress = it.animatedFraction
                val inS = 1f - progress
                outTv.translationY = -(progress * outTv.height)
                outTv.alpha = inS
                inTv.translationY = (inS * inTv.height)
                inTv.alpha = progress
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_3, this)
        ivDefault = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_default)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450L
            addUpdateListener {
                val progress = it.animatedFraction
                val inS = 1f - progress
                outTv.translationY = -(progress * outTv.height)
                outTv.alpha = inS
                inTv.translationY = (inS * inTv.height)
                inTv.alpha = progress
            }
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_3, this)
        ivDefault = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_default)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450L
            addUpdateListener {
                val progress = it.animatedFraction
                val inS = 1f - progress
                outTv.translationY = -(progress * outTv.height)
                outTv.alpha = inS
                inTv.translationY = (inS * inTv.height)
                inTv.alpha = progress
            }
        }
    }

    override suspend fun onStoreChanged(store: KuxunVipStore?) {
        // Prevents two loops from reassigning inTv and outTv concurrently when stores arrive in
        // quick succession.
        switchJob?.cancel()
        if (store is KuxunVipStoreList) {
            tvDiscount.text = store.discountText
            val endTime = store.endTime
            if (store.isInSale && endTime != null) {
                // Remaining time in milliseconds: an endTime 120000 ms after now starts the
                // countdown at 120000.
                tvCountdown.start(endTime - System.currentTimeMillis())
                // If ViewTreeLifecycleOwner.get returns null, no job is created and only the
                // countdown updates.
                switchJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
                    // Discount comes in, then 10000 ms later the countdown comes in, and so on,
                    // giving a 20 s cycle.
                    while (isActive) {
                        inTv = tvDiscount
                        outTv = tvCountdown
                        inOutAnimator.start()
                        delay(10000L)
                        inTv = tvCountdown
                        outTv = tvDiscount
                        inOutAnimator.start()
                        delay(10000L)
                    }
                }
            } else {
                // No sale or no end time: the countdown is stopped and the discount text is
                // animated in once.
                tvCountdown.stop()
                inTv = tvDiscount
                outTv = tvCountdown
                inOutAnimator.start()
            }
            // Any list store shows the text icon and divider, whether or not it is on sale.
            ivDefault.visibility = View.GONE
            ivText.visibility = View.VISIBLE
            divText.visibility = View.VISIBLE
        } else {
            // Other store types fall back to the default icon.
            ivDefault.visibility = View.VISIBLE
            ivText.visibility = View.GONE
            divText.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        switchJob?.cancel()
    }
}
