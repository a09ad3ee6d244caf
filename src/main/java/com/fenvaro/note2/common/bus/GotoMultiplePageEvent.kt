/*
 * Immutable value carrying a page position and a source type string, compared by both fields.
 */
package com.fenvaro.note2.common.bus

data class GotoMultiplePageEvent(val currentPagePosition: Int, val sourceType: String)
