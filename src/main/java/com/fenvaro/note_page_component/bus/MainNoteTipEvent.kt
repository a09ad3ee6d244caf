/*
 * Immutable event payload carrying one isEmpty flag, compared by value.
 */
package com.fenvaro.note_page_component.bus

data class MainNoteTipEvent(val isEmpty: Boolean)
