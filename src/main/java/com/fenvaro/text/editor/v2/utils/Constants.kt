package com.fenvaro.text.editor.v2.utils

/**
 * Characters the editor puts in its text: the invisible end-of-buffer marker, the object character
 * under a media span, the placeholder of a split line in saved content and the character under a
 * restored split line.
 */
object Constants {
    const val END_OF_BUFFER_MARKER = '\u200B'
    const val ZWJ_CHAR = '\u200D'
    const val NEWLINE = '\n'
    const val NEWLINE_STRING = "\n"
    const val IMG_STRING = "\uFFFC"
    const val MAGIC_STRING = "\uFEFF"
    const val SPLITLINE_CHAR = "\u2E3B"
}
