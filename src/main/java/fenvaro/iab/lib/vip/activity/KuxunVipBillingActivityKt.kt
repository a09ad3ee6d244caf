/*
 * Intent extra keys that the billing activity builder writes values under.
 */
@file:JvmName("KuxunVipBillingActivityKt")

package fenvaro.iab.lib.vip.activity

val TITLE = "title"

val BACKGROUND = "background_p"
