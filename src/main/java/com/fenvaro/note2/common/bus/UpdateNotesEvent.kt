/*
 * Every parameter has a default (note id of -1, null cloud flag), so a no-argument construction
 * works.
 */
package com.fenvaro.note2.common.bus

data class UpdateNotesEvent(
    val updateNoteId: Long = -1,
    val noteCloudSuccess: Boolean? = null,
    val noteMorePopupType: String = ""
)
