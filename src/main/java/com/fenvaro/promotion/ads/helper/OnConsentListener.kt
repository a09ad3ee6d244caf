package com.fenvaro.promotion.ads.helper

/**
 * Result of a consent information request.
 */
interface OnConsentListener {
    fun onConsentInfoUpdateSuccess()

    fun onConsentInfoUpdateFailure(message: String)
}
