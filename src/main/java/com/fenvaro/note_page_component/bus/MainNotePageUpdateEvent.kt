/*
 * Data class event that carries one NotePage value, compared by that value alone.
 */
package com.fenvaro.note_page_component.bus

import com.fenvaro.note2.data.enums.NotePage

data class MainNotePageUpdateEvent(val notePage: NotePage)
