/*
 * Holds one integer action type code, with value-based equality and copying.
 */
package com.fenvaro.note2.common.bus

data class GotoManagerPageEvent(val intentActionType: Int)
