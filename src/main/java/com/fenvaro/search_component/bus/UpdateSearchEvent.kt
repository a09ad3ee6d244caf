/*
 * Carries a search scope code and the query text to event-bus subscribers.
 */
package com.fenvaro.search_component.bus

data class UpdateSearchEvent(val searchType: Int, val searchContent: String)
