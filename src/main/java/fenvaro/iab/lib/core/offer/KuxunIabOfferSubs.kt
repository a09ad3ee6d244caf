/*
 * Wraps one subscription offer of a product, exposing ids, tags and pricing drawn from the last
 * pricing phase, which is treated as the recurring price. Extension functions on PricingPhase map
 * an ISO-8601 billing period to a BillingPeriod value and use its day count to build per-period
 * and per-month price strings through string resources. The billing period is computed once at
 * construction, while the other properties read the underlying details on every access.
 */
package fenvaro.iab.lib.core.offer

import android.content.Context

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

import fenvaro.iab.lib.core.R
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.BillingPeriod
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.Monthly
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.Quarterly
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.UnknownPeriod
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.Weekly
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs.Yearly
import fenvaro.iab.lib.core.utils._PriceFormat

class KuxunIabOfferSubs(
    val productDetails: ProductDetails,
    val offerDetails: ProductDetails.SubscriptionOfferDetails,
    val isCurrentPlan: Boolean,
) {
    val pricingPhaseList: List<ProductDetails.PricingPhase>
        get() = offerDetails.pricingPhases.pricingPhaseList


    val billingFlowParams: BillingFlowParams.ProductDetailsParams
        get() = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
            .setOfferToken(offerDetails.offerToken).build()

    override fun toString(): String {
        // last() throws NoSuchElementException on an empty phase list, and construction would fail
        // too, since billingPeriod also calls last().
        return "KuxunIabOfferSubs:$id:${pricingPhaseList.last().billingPeriod}x${pricingPhaseList.last().billingCycleCount}-$priceText-tags" + offerDetails.offerTags + "-currPlan=" + isCurrentPlan
    }


    /**
     * A null offerId is interpolated as the text null, so a base-plan offer gives an id like
     * prod-monthly-null.
     */
    val id: String
        get() = "$productId-$basePlanId-${offerId}"

    val productId: String
        get() = productDetails.productId

    val basePlanId: String
        get() = offerDetails.basePlanId

    val offerId: String?
        get() = offerDetails.offerId

    /**
     * Leaves out the offer, so every offer of one base plan shares this value.
     */
    val profileId: String
        get() = "$productId-$basePlanId"

    fun matchTag(tag: String): Boolean = offerDetails.offerTags.contains(tag)

    val priceText: String
        get() = pricingPhaseList.last().formattedPrice

    val priceMicro: Long
        get() = pricingPhaseList.last().priceAmountMicros

    fun pricePeriod(context: Context): String = pricingPhaseList.last().getPricePeriod(context)

    fun priceMonthly(context: Context): String = pricingPhaseList.last().priceMonthly(context)

    val priceCurrency: String
        get() = pricingPhaseList.last().priceCurrencyCode

    val billingPeriod: BillingPeriod = pricingPhaseList.last().getPeriod()

    init {
        toString()
    }

    /**
     * Ordering uses days alone, so UnknownPeriod sorts below Weekly and Yearly is highest.
     */
    sealed class BillingPeriod(val days: Int) : Comparable<BillingPeriod> {
        override fun compareTo(other: BillingPeriod): Int {
            return days.compareTo(other.days)
        }
    }

    data object UnknownPeriod : BillingPeriod(1)

    data object Weekly : BillingPeriod(7)

    data object Monthly : BillingPeriod(30)

    data object Quarterly : BillingPeriod(90)

    data object Yearly : BillingPeriod(360)
}

// Only infinitely recurring phases map to a known period.
fun ProductDetails.PricingPhase.getPeriod(): BillingPeriod {
    // A cycle count of 0 means the phase recurs without end, so an intro phase of 3 cycles of P1M
    // gives UnknownPeriod.
    if (billingCycleCount != 0)
        return UnknownPeriod
    return when (billingPeriod) {
        "P1W" -> Weekly
        "P1M" -> Monthly
        "P3M" -> Quarterly
        "P1Y" -> Yearly
        else -> UnknownPeriod
    }
}

fun ProductDetails.PricingPhase.getPricePeriod(context: Context): String {
    return when (getPeriod()) {
        Weekly -> context.getString(R.string.kuxun_iab_PricePerWeek, formattedPrice)
        Monthly -> context.getString(R.string.kuxun_iab_PricePerMonth, formattedPrice)
        Quarterly -> context.getString(R.string.kuxun_iab_PricePerQuarter, formattedPrice)
        Yearly -> context.getString(R.string.kuxun_iab_PricePerYear, formattedPrice)
        // No else branch is needed because the sealed hierarchy is fully covered.
        UnknownPeriod -> formattedPrice
    }
}

val ProductDetails.PricingPhase.priceMonthlyMicros: Long
    get() {
        if (getPeriod() == UnknownPeriod) return priceAmountMicros
        // Multiplying before dividing keeps precision under Long division: a yearly 120000000
        // micros gives 120000000*30/360 = 10000000.
        return priceAmountMicros * Monthly.days / getPeriod().days
    }

fun ProductDetails.PricingPhase.priceMonthly(context: Context): String {
    // Unknown periods show the raw price with no monthly conversion.
    if (getPeriod() == UnknownPeriod) return formattedPrice
    return context.getString(R.string.kuxun_iab_PricePerMonth, _PriceFormat.formatPriceNum(priceMonthlyMicros))
}
