/*
 * Wraps a Play Billing Purchase, reading product membership, purchase state, acknowledgement and
 * account identifiers live from it.
 */
package fenvaro.iab.lib.core.purchase

import com.android.billingclient.api.Purchase

class KuxunIabPurchase internal constructor(val purchase: Purchase) {
    /**
     * Returns true as soon as any given id is among the purchase's products, and false when called
     * with no ids.
     */
    fun containsProduct(vararg ids: String): Boolean {
        for (id in ids) {
            if (purchase.products.contains(id)) {
                return true
            }
        }
        return false
    }

    val isPurchased: Boolean get() = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
    val isAcknowledged: Boolean get() = purchase.isAcknowledged
    val profileId: String? get() = purchase.accountIdentifiers?.obfuscatedProfileId
    val accountId: String? get() = purchase.accountIdentifiers?.obfuscatedAccountId
}
