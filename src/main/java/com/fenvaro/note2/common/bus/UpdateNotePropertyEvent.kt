/*
 * Field-less class whose equals is identity, since it is not a data class.
 */
package com.fenvaro.note2.common.bus

class UpdateNotePropertyEvent
