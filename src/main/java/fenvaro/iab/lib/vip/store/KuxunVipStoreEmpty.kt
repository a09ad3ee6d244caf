/*
 * Store state when billing answered but offered no VIP product at all.
 */
package fenvaro.iab.lib.vip.store

data object KuxunVipStoreEmpty : KuxunVipStore
