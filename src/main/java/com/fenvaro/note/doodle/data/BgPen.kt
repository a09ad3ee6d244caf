package com.fenvaro.note.doodle.data

/**
 * Pen of a background clearing, paired with the cleared line in the editor's undo record.
 */
class BgPen
