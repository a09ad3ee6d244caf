/*
 * Wraps a one-time product's details and an optional purchase, deriving id, ownership, price
 * fields and billing-flow parameters from them on each access.
 */
package fenvaro.iab.lib.core.offer

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

import fenvaro.iab.lib.core.purchase.KuxunIabPurchase

class KuxunIabOfferOnetime(
    val productDetails: ProductDetails, val purchase: KuxunIabPurchase?
) {
    init {
        // toString reads only getter-backed properties, so calling it before their declarations in
        // source order cannot hit an uninitialized field.
        toString()
    }

    val billingFlowParams: BillingFlowParams.ProductDetailsParams
        get() = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
            .build()

    override fun toString(): String {
        return "KuxunIabOfferOnetime:$id:-$priceText-isBought=$isBought"
    }

    val id: String
        get() = productId

    val isBought: Boolean
        get() = purchase != null

    val productId: String
        get() = productDetails.productId

    val priceText: String
        get() = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""

    val priceMicro: Long
        get() = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L

    /**
     * Without one-time offer details, price text becomes empty, micros 0, and currency USD.
     */
    val priceCurrency: String
        get() = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "USD"

}
