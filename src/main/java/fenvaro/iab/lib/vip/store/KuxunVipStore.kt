/*
 * Sealed marker for the VIP store states: an offer list or lifetime.
 */
package fenvaro.iab.lib.vip.store

sealed interface KuxunVipStore
