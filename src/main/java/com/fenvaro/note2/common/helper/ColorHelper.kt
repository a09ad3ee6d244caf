/*
 * Builds a GradientDrawable from a small XML file stored for a color item. The file path comes
 * from the item id and either its note or its list background name, and an older directory is
 * tried when the current one lacks the file. A pull parser then walks the document, and each
 * recognized tag's text sets one drawable property while other tags are skipped. A missing item, a
 * missing file, or an XML or IO error yields null.
 */
package com.fenvaro.note2.common.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Xml
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.data.bean.ColorItemSource
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ColorHelper {
    companion object {
        /**
         * 解析颜色资源中的渐变背景xml文件
         */
        fun parseXmlGradientFile(itemSource: ColorItemSource?,isNoteUse:Boolean): GradientDrawable? {
            if (itemSource==null)return null
            var result: GradientDrawable? = null
            var xmlFragmentName =
                itemSource.item_id.toString() +  File.separator +if (isNoteUse)itemSource.item_note_bg else itemSource.item_list_bg

            var file = File(
                ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH, xmlFragmentName)
            if (!file.exists())
                file = File(
                    ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH_OLD,
                    xmlFragmentName
                )
            // Neither directory holds the file, so there is nothing to parse.
            if (!file.exists()) return null

            val drawable = GradientDrawable()
            var fis: FileInputStream? = null
            try {
                // The input stream is closed once parsing ends.
                fis = FileInputStream(file)
                val parser = Xml.newPullParser()
                parser.setInput(fis, "UTF-8")
                // Each pass handles one event and parser.next() below advances; a handler's
                // nextText() leaves the parser on the closing tag, which that next() then steps
                // past.
                while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        when (parser.name) {
                            "orientation" -> {
                                parser.nextText().apply {
                                    //convert int to Orientation
                                    if (TextUtils.isEmpty(this)) {
                                        // Empty orientation text falls back to top-to-bottom.
                                        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                    } else {
                                        var orientation: GradientDrawable.Orientation
                                        // Each step from 0 to 7 turns the gradient's start point a
                                        // further 45 degrees clockwise, from top through top-right
                                        // round to top-left; any other number uses top-to-bottom.
                                        when (toInt()) {
                                            0 -> {
                                                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                            }
                                            1 -> {
                                                orientation = GradientDrawable.Orientation.TR_BL
                                            }
                                            2 -> {
                                                orientation = GradientDrawable.Orientation.RIGHT_LEFT
                                            }
                                            3 -> {
                                                orientation = GradientDrawable.Orientation.BR_TL
                                            }
                                            4 -> {
                                                orientation = GradientDrawable.Orientation.BOTTOM_TOP
                                            }
                                            5 -> {
                                                orientation = GradientDrawable.Orientation.BL_TR
                                            }
                                            6 -> {
                                                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                                            }
                                            7 -> {
                                                orientation = GradientDrawable.Orientation.TL_BR
                                            }
                                            else -> orientation =GradientDrawable.Orientation.TOP_BOTTOM
                                        }
                                        drawable.orientation = orientation
                                    }
                                }
                            }
                            "colors" -> {
                                val content = parser.nextText()
                                // The bar is quoted so it splits literally rather than as regex
                                // alternation, e.g. #FF0000|#0000FF gives two colors with red
                                // first as the gradient start.
                                var colorStr =content.split(Pattern.quote("|").toRegex()).toTypedArray()
                                var colors =IntArray(colorStr.size)
                                colorStr.forEachIndexed { index, s ->
                                    colors.set(index,Color.parseColor(s))
                                }
                                drawable.colors =colors
                            }
                            "corner_radius" -> {
                                val content = parser.nextText()
                                // The text is read as a float radius in pixels.
                                drawable.cornerRadius=content.toFloat()
                            }
                            "gradient_type"->{
                                val content = parser.nextText()
                                // The integer goes straight to gradientType, whose platform
                                // constants are 0 linear, 1 radial and 2 sweep.
                                drawable.gradientType=content.toInt()
                            }
                        }
                    }
                    parser.next()
                }
                // Reached only after the whole document has been parsed, so a failure midway
                // returns null rather than a partly built drawable.
                result =drawable
            } catch (e: XmlPullParserException) {
            } catch (e: IOException) {
            } finally {
                try {
                    // Closing happens on every path; an error while closing is ignored.
                    fis?.close()
                } catch (e: IOException) {
                }
            }
            return result
        }
    }
}
