/*
 * Binds a sale store to a banner that inflates the _kuxun_iab_vip_sale_banner_view_2 layout. For a
 * KuxunVipStoreList it shows the discount text and swaps the default icon for the text icon and
 * divider. While a sale with an end time runs, it starts the countdown and a coroutine that swaps
 * the discount text and countdown every 10 seconds. One shared animator slides and fades whichever
 * views inTv and outTv point to, so those fields must be set before each start(). Each
 * onStoreChanged cancels the previous switching job first.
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
class KuxunVipSaleBannerView2 : KuxunVipSaleBaseView {

    /**
     * Keeps the alternating coroutine so the next onStoreChanged can cancel it; stays null when
     * the view tree has no lifecycle owner.
     */
    private var switchJob: Job? = null
    private val ivDefault: ImageView
    private val ivText: ImageView
    private val divText: View
    private val tvDiscount: TextView
    private val tvCountdown: _CountdownView

    /**
     * One animator serves every transition; it reads inTv and outTv on each frame, so whatever
     * they point to when a frame runs is what moves.
     */
    private val inOutAnimator: ValueAnimator
    /**
     * Assigned only in onStoreChanged, always before inOutAnimator.start(), because the update
     * listener dereferences both.
     */
    private lateinit var inTv: View
    private lateinit var outTv: View

    /**
     * All three constructors inflate the same layout and build an identical animator, so a change
     * to one must be repeated in the other two.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_2, this)
        ivDefault = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_default)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)
        // Text icon and divider start hidden, so only the default icon shows until a list store
        // arrives.
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450L
            addUpdateListener {
                // Example with a 40 px view at fraction 0.25: outTv moves to -10 at alpha 0.75,
                // and inTv sits at 30 at alpha 0.25.
                val progress = it.animatedFraction
                val inS = 1f - progress
                // The outgoing view slides up by its own height while fading out. The incoming
                // view rises from one height below into place while fading in.
                outTv.translationY = -(progress * outTv.height)
                outTv.alpha = inS
                inTv.translationY = (inS * inTv.height)
                inTv.alpha = progress
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_2, this)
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
            .inflate(R.layout._kuxun_iab_vip_sale_banner_view_2, this)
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
        // Cancelling first ensures only one loop flips the views, even when stores change rapidly.
        switchJob?.cancel()
        if (store is KuxunVipStoreList) {
            tvDiscount.text = store.discountText
            val endTime = store.endTime
            if (store.isInSale && endTime != null) {
                // Passes the remaining milliseconds: an endTime 60000 ms after now starts the
                // countdown at 60000.
                tvCountdown.start(endTime - System.currentTimeMillis())
                // Runs in the lifecycle scope of the view tree's owner, so it ends with that
                // lifecycle or detach. With no owner, the countdown runs but nothing alternates.
                switchJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
                    while (isActive) {
                        // Each half waits 10000 ms after starting the 450 ms animation. The
                        // discount shows first, then the countdown, repeating every 20 s.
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
                // Without an active sale or an end time, the countdown stops and the discount text
                // is animated in once.
                tvCountdown.stop()
                inTv = tvDiscount
                outTv = tvCountdown
                inOutAnimator.start()
            }
            // Every list store, on sale or not, swaps the default icon for the text icon and
            // divider.
            ivDefault.visibility = View.GONE
            ivText.visibility = View.VISIBLE
            divText.visibility = View.VISIBLE
        } else {
            // Non-list stores return to the default icon. The cancelled job leaves the text views
            // where they last stopped.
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
