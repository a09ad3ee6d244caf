/*
 * Declares the rich-text formatting kinds as enum constants and keeps one shared style object for
 * most kinds in the companion object, which is created once, on first use. The constants and the
 * style objects are separate: nothing here maps one to the other. INDENTATION has no object of its
 * own, while indentation gets a right and a left instance of the same class.
 */
package com.fenvaro.note.editor.view.data.enums

import com.fenvaro.note.editor.view.base.BaseStyle
import com.fenvaro.note.editor.view.style.AlignmentStyle
import com.fenvaro.note.editor.view.style.BackgroundColorStyle
import com.fenvaro.note.editor.view.style.BoldStyle
import com.fenvaro.note.editor.view.style.FontColorStyle
import com.fenvaro.note.editor.view.style.FontSizeStyle
import com.fenvaro.note.editor.view.style.IndentationStyle
import com.fenvaro.note.editor.view.style.ItalicStyle
import com.fenvaro.note.editor.view.style.ListBulletStyle
import com.fenvaro.note.editor.view.style.ListCheckStyle
import com.fenvaro.note.editor.view.style.ListNumberStyle
import com.fenvaro.note.editor.view.style.SplitLineStyle
import com.fenvaro.note.editor.view.style.StrikethroughStyle
import com.fenvaro.note.editor.view.style.SubscriptStyle
import com.fenvaro.note.editor.view.style.SuperscriptStyle
import com.fenvaro.note.editor.view.style.UnderlineStyle

/**
 * There are seventeen constants, and INDENTATION sits beside INDENTATION_RIGHT and
 * INDENTATION_LEFT, so an exhaustive when over this enum needs a branch for each of the three.
 */
enum class RichStyle {
    BOLD,
    ITALIC,
    UNDERLINE,
    STRIKETHROUGH,
    SUPERSCRIPT,
    SUBSCRIPT,
    FONT_SIZE,
    FONT_COLOR,
    BACKGROUND_COLOR,
    ALIGNMENT,
    INDENTATION,
    INDENTATION_RIGHT,
    INDENTATION_LEFT,
    LIST_NUMBER,
    LIST_BULLET,
    LIST_CHECK,
    SPLIT_LINE,
    ;

    companion object {
        val BOLD_STYLE = BoldStyle()
        val ITALIC_STYLE = ItalicStyle()
        val UNDERLINE_STYLE = UnderlineStyle()
        val STRIKETHROUGH_STYLE = StrikethroughStyle()
        val SUPERSCRIPT_STYLE = SuperscriptStyle()
        val SUBSCRIPT_STYLE = SubscriptStyle()
        val FONT_SIZE_STYLE = FontSizeStyle()
        val FONT_COLOR_STYLE = FontColorStyle()
        val BACKGROUND_COLOR_STYLE = BackgroundColorStyle()
        val ALIGNMENT_STYLE = AlignmentStyle()
        /**
         * The flag passed in is the only difference between the two indentation instances: true
         * for the right-hand one, false for the left.
         */
        val INDENTATION_RIGHT_STYLE = IndentationStyle(true)
        val INDENTATION_LEFT_STYLE = IndentationStyle(false)
        val LIST_NUMBER_STYLE = ListNumberStyle()
        val LIST_BULLET_STYLE = ListBulletStyle()
        val LIST_CHECK_STYLE = ListCheckStyle()
        val SPLIT_LINE_STYLE = SplitLineStyle()
        /**
         * Only the init block below fills this list, in the order of its add calls, so a new style
         * object shows up here only if it is also added there.
         */
        val ALL_STYLES_STYLE: MutableList<BaseStyle> = mutableListOf()
        /**
         * Companion property initializers and init blocks run in textual order, so this block runs
         * after every style value above has been created.
         */
        init {
            ALL_STYLES_STYLE.add(BOLD_STYLE)
            ALL_STYLES_STYLE.add(ITALIC_STYLE)
            ALL_STYLES_STYLE.add(UNDERLINE_STYLE)
            ALL_STYLES_STYLE.add(STRIKETHROUGH_STYLE)
            ALL_STYLES_STYLE.add(SUPERSCRIPT_STYLE)
            ALL_STYLES_STYLE.add(SUBSCRIPT_STYLE)
            ALL_STYLES_STYLE.add(FONT_SIZE_STYLE)
            ALL_STYLES_STYLE.add(FONT_COLOR_STYLE)
            ALL_STYLES_STYLE.add(BACKGROUND_COLOR_STYLE)
            ALL_STYLES_STYLE.add(ALIGNMENT_STYLE)
            ALL_STYLES_STYLE.add(INDENTATION_RIGHT_STYLE)
            ALL_STYLES_STYLE.add(INDENTATION_LEFT_STYLE)
            ALL_STYLES_STYLE.add(LIST_NUMBER_STYLE)
            ALL_STYLES_STYLE.add(LIST_BULLET_STYLE)
            ALL_STYLES_STYLE.add(LIST_CHECK_STYLE)
        }
    }
}
