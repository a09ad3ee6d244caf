/*
 * Wraps a subscription as a VIP offer, computing its discount against a base subscription's price
 * and leaving the period text to the subscription itself.
 */
package fenvaro.iab.lib.vip.offer

import android.content.Context
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs

class KuxunVipOfferSubs(
    val offer: KuxunIabOfferSubs,
    private val baseOffer: KuxunIabOfferSubs,
) : KuxunVipOffer {
    fun matchTag(tag: String): Boolean =
        offer.matchTag(tag)

    override val isCurrentPlan: Boolean get() = offer.isCurrentPlan

    val priceMicro: Long get() = offer.priceMicro
    val billingPeriod: KuxunIabOfferSubs.BillingPeriod get() = offer.billingPeriod

    override val discountFraction: Float
        get() {
            val price = offer.priceMicro
            val basePrice = baseOffer.priceMicro

            // Same rule as the lifetime offer: an equal or higher price yields 0, and a lower one
            // gives 1 minus the price ratio.
            return if (price >= basePrice) {
                0f
            } else {
                1f - price.toFloat() / basePrice.toFloat()
            }
        }

    override fun getPricePeriod(context: Context): String = offer.pricePeriod(context)

    override val strThuPrice: String? get() = if (discountFraction == 0f) null else baseOffer.priceText

    override fun getDescription(context: Context): String? {
        // Only yearly plans get a description, which is the per-month price from the offer.
        return if (billingPeriod == KuxunIabOfferSubs.Yearly) offer.priceMonthly(context) else null
    }
}
