/*
 * Holds one shared instance of each paragraph style, and gathers them in a list for code that must
 * visit every style.
 */
package com.fenvaro.text.editor.v1

import com.fenvaro.text.editor.v1.style.AlignmentStyle
import com.fenvaro.text.editor.v1.style.IndentationStyle
import com.fenvaro.text.editor.v1.style.ListBulletStyle
import com.fenvaro.text.editor.v1.style.ListCheckStyle
import com.fenvaro.text.editor.v1.style.ListNumberStyle
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle

object RichTextStyle {
    val LIST_NUMBER_STYLE = ListNumberStyle()
    val LIST_BULLET_STYLE = ListBulletStyle()
    val LIST_CHECK_STYLE = ListCheckStyle()
    /**
     * The two indentation instances differ only in the flag passed to IndentationStyle.
     */
    val INDENTATION_RIGHT_STYLE = IndentationStyle(true)
    val INDENTATION_LEFT_STYLE = IndentationStyle(false)
    val ALIGNMENT_STYLE = AlignmentStyle()
    /**
     * Property initializers run before the init block below, so every instance already exists when
     * it is added, in declaration order.
     */
    val ALL_STYLES_STYLE = arrayListOf<ParagraphStyle>()

    init {
        ALL_STYLES_STYLE.add(LIST_NUMBER_STYLE)
        ALL_STYLES_STYLE.add(LIST_BULLET_STYLE)
        ALL_STYLES_STYLE.add(LIST_CHECK_STYLE)
        ALL_STYLES_STYLE.add(INDENTATION_RIGHT_STYLE)
        ALL_STYLES_STYLE.add(INDENTATION_LEFT_STYLE)
        ALL_STYLES_STYLE.add(ALIGNMENT_STYLE)
    }
}
