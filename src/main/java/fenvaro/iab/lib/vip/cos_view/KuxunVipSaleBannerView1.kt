/*
 * Sale banner that shows a default icon until a list-type store arrives, then switches to a text
 * area with a discount label and a countdown. onStoreChanged cancels any earlier switching job. It
 * then either starts a lifecycle-bound loop that alternates the two labels while a sale with an
 * end time runs, or settles on the discount label. Every swap goes through the single
 * inOutAnimator.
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

public class KuxunVipSaleBannerView1 : KuxunVipSaleBaseView {
    private val ivDefault: ImageView
    private val ivText: ImageView
    private val divText: View
    private val tvDiscount: TextView
    private val tvCountdown: _CountdownView

    private var switchJob: Job? = null
    /**
     * The animator's update listener reads both fields, so each start() must be preceded by
     * assigning inTv and outTv.
     */
    private lateinit var inTv: View
    private lateinit var outTv: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val inOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 450
        addUpdateListener { va ->
            val value = va.animatedFraction
            // The outgoing label rises by its full height and fades, while the incoming one rises
            // from one height below. At fraction 0.5 with a 40 px height, the outgoing label sits
            // at -20 px and the incoming one at +20 px, both with alpha 0.5.
            outTv.translationY = -outTv.height * value
            outTv.alpha = 1 - value
            inTv.translationY = inTv.height * (1 - value)
            inTv.alpha = value
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout._kuxun_iab_vip_sale_banner_view_1, this)
        ivDefault = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_default)
        ivText = findViewById(R.id._kuxun_iab_vip_sale_icon_iv_text)
        divText = findViewById(R.id._kuxun_iab_vip_sale_icon_div_text)
        tvDiscount = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_discount)
        tvCountdown = findViewById(R.id._kuxun_iab_vip_sale_icon_tv_countdown)
        ivText.visibility = View.GONE
        divText.visibility = View.GONE
    }

    override suspend fun onStoreChanged(store: KuxunVipStore?) {
        // Cancelling first keeps at most one alternation loop alive when the store changes
        // repeatedly.
        switchJob?.cancel()
        if (store is KuxunVipStoreList) {
            tvDiscount.text = store.discountText
            val endTime = store.endTime
            if (store.isInSale && endTime != null) {
                // The countdown gets the remaining milliseconds until the sale ends, measured from
                // now.
                tvCountdown.start(endTime - System.currentTimeMillis())

                // Alternate between the discount and the countdown every 10 seconds
                switchJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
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
                tvCountdown.stop()
                inTv = tvDiscount
                outTv = tvCountdown
                inOutAnimator.start()
            }
            ivDefault.visibility = View.GONE
            ivText.visibility = View.VISIBLE
            divText.visibility = View.VISIBLE
        } else {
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
