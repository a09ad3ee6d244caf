/*
 * Wraps a one-time product as a VIP offer, comparing its price with a base one-time offer to
 * derive the discount and the struck-through price.
 */
package fenvaro.iab.lib.vip.offer

import android.content.Context
import fenvaro.iab.lib.core.R
import fenvaro.iab.lib.core.offer.KuxunIabOfferOnetime

class KuxunVipOfferLifetime(
    val offer: KuxunIabOfferOnetime,
    private val baseOffer: KuxunIabOfferOnetime,
) : KuxunVipOffer {

    override val isCurrentPlan: Boolean get() = offer.isBought

    val productId: String get() = offer.productId
    val priceMicro: Long get() = offer.priceMicro

    override val discountFraction: Float
        get() {
            val price = offer.priceMicro
            val basePrice = baseOffer.priceMicro

            // A price equal to or above the base counts as no discount, so the fraction is never
            // negative.
            return if (price >= basePrice) {
                0f
            } else {
                // Example: 30,000,000 against a base of 60,000,000 micros gives 0.5.
                1f - price.toFloat() / basePrice.toFloat()
            }
        }

    override fun getPricePeriod(context: Context): String {
        return context.getString(R.string.kuxun_iab_PricePermanently, offer.priceText)
    }

    override val strThuPrice: String? get() = if (discountFraction == 0f) null else baseOffer.priceText

    override fun getDescription(context: Context): String? =
        null
}
