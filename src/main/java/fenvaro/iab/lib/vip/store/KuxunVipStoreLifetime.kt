/*
 * Store state for the lifetime case, carrying an optional subscription offer.
 */
package fenvaro.iab.lib.vip.store

import fenvaro.iab.lib.vip.offer.KuxunVipOfferSubs

class KuxunVipStoreLifetime(
    val stillSubsOffer: KuxunVipOfferSubs?,
) : KuxunVipStore {
}
