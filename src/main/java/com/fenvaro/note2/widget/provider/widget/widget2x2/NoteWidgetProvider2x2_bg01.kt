/*
 * Declares the 2x2 note widget provider variant for style 0. It reports its own class to the base
 * provider and sets both the style position and the current style to 0. It also offers one lazily
 * created shared instance.
 */
package com.fenvaro.note2.widget.provider.widget.widget2x2

import com.fenvaro.note2.widget.provider.base.BaseNoteWidgetProvider2x2

class NoteWidgetProvider2x2_bg01 : BaseNoteWidgetProvider2x2 {

    override fun getWidgetProviderClass(): Class<*> {
        return NoteWidgetProvider2x2_bg01::class.java
    }

    override val stylePosition: Int
        get() = 0

    companion object {
        private var sNoteWidgetProvider_2x2: NoteWidgetProvider2x2_bg01? = null

        @JvmStatic
        val instance: NoteWidgetProvider2x2_bg01
            get() {
                // The instance is created on first access and the same object is returned on every
                // later access.
                if (sNoteWidgetProvider_2x2 == null) {
                    sNoteWidgetProvider_2x2 = NoteWidgetProvider2x2_bg01()
                }
                return sNoteWidgetProvider_2x2!!
            }
    }

    constructor() : super() {
        currentStyle = 0
    }
}
