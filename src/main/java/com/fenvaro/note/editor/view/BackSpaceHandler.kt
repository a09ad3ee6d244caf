/*
 * Callable object that ignores both int arguments and always returns true.
 */
package com.fenvaro.note.editor.view

object BackSpaceHandler : (Int, Int) -> Boolean {
    override fun invoke(start: Int, end: Int): Boolean {
        return true
    }
}
