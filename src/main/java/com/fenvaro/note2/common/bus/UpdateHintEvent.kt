/*
 * Holds one refresh flag that stays false unless set at construction.
 */
package com.fenvaro.note2.common.bus

data class UpdateHintEvent(val isRefresh: Boolean = false)
