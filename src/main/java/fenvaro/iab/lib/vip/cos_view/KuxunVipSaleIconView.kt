/*
 * A sale badge that updates on each store change. It shows a discount text and, during an active
 * sale with an end time, a countdown, swapping the two every ten seconds with a slide-and-fade
 * animation. The three constructors repeat the same setup. A single animator drives both text
 * views, and which view enters or leaves is chosen by reassigning inTv and outTv just before each
 * start.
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

class KuxunVipSaleIconView : KuxunVipSaleBaseView {

    val ivBg: ImageView
    val ivFg: ImageView
    val ivText: ImageView
    val divText: View
    val tvDiscount: TextView
    val tvCountdown: _CountdownView

    /**
     * Runs its fraction from 0 to 1 over 450 ms. Its listener reads inTv and outTv on every frame,
     * so reassigning them redirects the next run.
     */
    val inOutAnimator: ValueAnimator
    var inTv: View
    var outTv: View

    /**
     * Holds the alternation loop from the latest sale update. It is cancelled at the start of
     * every onStoreChanged, so only one loop runs at a time.
     */
    var switchJob: Job? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout._kuxun_iab_vip_sale_icon_view, this)
        ivBg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_bg)
        ivFg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_fg)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)

        // ivText and divText stay hidden until a KuxunVipStoreList arrives. The discount starts
        // fully visible and the countdown fully transparent, matching the first in/out pair.
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        tvDiscount.alpha = 1f
        inTv = tvDiscount
        tvCountdown.alpha = 0f
        outTv = tvCountdown

        // The outgoing view rises by its own height while fading out, and the incoming one slides
        // up from one height below while fading in. Example: for a 40 px view at f = 0.5, the
        // outgoing view sits at -20 px and the incoming one at 20 px, both with alpha 0.5.
        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450
            addUpdateListener {
                val f = it.animatedFraction
                outTv.also { view ->
                    view.translationY = -view.height * f
                    view.alpha = 1 - f
                }

                inTv.also { view ->
                    view.translationY = view.height * (1 - f)
                    view.alpha = f
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout._kuxun_iab_vip_sale_icon_view, this)
        ivBg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_bg)
        ivFg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_fg)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)

        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        tvDiscount.alpha = 1f
        inTv = tvDiscount
        tvCountdown.alpha = 0f
        outTv = tvCountdown

        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450
            addUpdateListener {
                val f = it.animatedFraction
                outTv.also { view ->
                    view.translationY = -view.height * f
                    view.alpha = 1 - f
                }

                inTv.also { view ->
                    view.translationY = view.height * (1 - f)
                    view.alpha = f
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout._kuxun_iab_vip_sale_icon_view, this)
        ivBg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_bg)
        ivFg = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_fg)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)

        ivText.visibility = View.GONE
        divText.visibility = View.GONE
        tvDiscount.alpha = 1f
        inTv = tvDiscount
        tvCountdown.alpha = 0f
        outTv = tvCountdown

        inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 450
            addUpdateListener {
                val f = it.animatedFraction
                outTv.also { view ->
                    view.translationY = -view.height * f
                    view.alpha = 1 - f
                }

                inTv.also { view ->
                    view.translationY = view.height * (1 - f)
                    view.alpha = f
                }
            }
        }
    }

    override suspend fun onStoreChanged(store: KuxunVipStore?) {
        // Stops the previous alternation before any content changes, so an old loop cannot swap
        // the views after this update.
        switchJob?.cancel()
        if (store is KuxunVipStoreList) {
            tvDiscount.text = store.discountText
            val endTime = store.endTime
            if (store.isInSale && endTime != null) {
                // The countdown receives the remaining milliseconds, taken from the wall clock at
                // the time of this update. An end time that has already passed gives a negative
                // value.
                tvCountdown.start(endTime - System.currentTimeMillis())
                // Alternate between the discount text and the countdown every 10 seconds.
                switchJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
                    // Each pass shows the discount first and then the countdown, so one cycle
                    // lasts 20 seconds. The delay calls are where cancelling switchJob takes
                    // effect.
                    while (isActive) {
                        inTv = tvDiscount
                        outTv = tvCountdown
                        inOutAnimator.start()

                        delay(10_000)

                        inTv = tvCountdown
                        outTv = tvDiscount
                        inOutAnimator.start()

                        delay(10_000)
                    }
                }
            } else {
                // Without an active sale, the countdown stops and the discount animates back in,
                // even when it is already showing.
                tvCountdown.stop()
                inTv = tvDiscount
                outTv = tvCountdown
                inOutAnimator.start()
            }
            // ivText and divText appear for any KuxunVipStoreList, whether or not it is in sale.
            // Any other store, or null, hides them.
            ivText.visibility = View.VISIBLE
            divText.visibility = View.VISIBLE
        } else {
            ivText.visibility = View.GONE
            divText.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        switchJob?.cancel()
    }


}
