/*
 * A two-argument function that ignores both inputs and returns the layout id it was built with.
 */
package com.fenvaro.note2.common.list

class NoteListEmptyAdapterClassType(
    private val layout: Int
) : Function2<Any, Int, Int> {

    override fun invoke(p1: Any, p2: Int): Int {
        return layout
    }
}
