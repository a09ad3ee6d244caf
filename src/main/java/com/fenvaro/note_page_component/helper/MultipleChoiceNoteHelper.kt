/*
 * Holds a position and an untyped list in companion fields shared across the process.
 */
package com.fenvaro.note_page_component.helper

abstract class MultipleChoiceNoteHelper {

    companion object {
        var position = 0
        var noteList: List<*>? = null
    }
}
