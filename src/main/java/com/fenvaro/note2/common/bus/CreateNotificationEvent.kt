/*
 * Wraps a single nullable note, so null is an allowed payload here.
 */
package com.fenvaro.note2.common.bus

import com.fenvaro.note2.data.bean.Note

data class CreateNotificationEvent(val note: Note?)
