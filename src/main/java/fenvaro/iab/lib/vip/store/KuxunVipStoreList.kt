/*
 * Store state listing offers, with the sale status and headline discount both taken from the best
 * discount among them.
 */
package fenvaro.iab.lib.vip.store

import android.content.Context
import androidx.annotation.StringRes
import fenvaro.iab.lib.vip.offer.KuxunVipOffer

class KuxunVipStoreList(
    val offers: List<KuxunVipOffer>,
    private val allOffers: List<KuxunVipOffer>,
    val endTime: Long?,
    @StringRes
    private val discountId: Int?,
) : KuxunVipStore {
    /**
     * A sale needs both a title resource and a positive discount.
     */
    val isInSale: Boolean get() = discountId != null && discountFraction > 0f
    val discountFraction: Float
        get() = offers.maxOfOrNull { it.discountFraction } ?: 0f

    val discountText: String?
        get() = offers.maxByOrNull { it.discountFraction }?.discountText

    /**
     * Joins "-30%" with the resource text, and gives null if either part is missing.
     */
    fun getDiscountTitle(context: Context): String? =
        discountId?.let { context.getString(it) }?.let { suffix ->
            discountText?.let { "$it $suffix" }
        }
}
