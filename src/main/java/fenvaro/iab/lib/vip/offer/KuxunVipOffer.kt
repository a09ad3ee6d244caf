/*
 * Common shape of a VIP offer shown to the user, whether one-time or subscription.
 */
package fenvaro.iab.lib.vip.offer

import android.content.Context
import kotlin.math.roundToInt

sealed interface KuxunVipOffer {
    val isCurrentPlan: Boolean
    val discountFraction: Float
    /**
     * A fraction of 0.257 yields "-26%"; a zero fraction gives null.
     */
    val discountText: String?
        get() = if (discountFraction == 0f) null else "-${(discountFraction * 100).roundToInt()}%"
    val strThuPrice: String?
    fun getPricePeriod(context: Context): String
    fun getDescription(context: Context): String?
}
