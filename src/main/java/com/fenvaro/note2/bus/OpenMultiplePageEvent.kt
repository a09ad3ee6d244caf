/*
 * Holds only a page type string; being a data class, two instances with equal strings are equal.
 */
package com.fenvaro.note2.bus

data class OpenMultiplePageEvent(val pageType: String)
