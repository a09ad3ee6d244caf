/*
 * Reapplies saved character styles from a RichTextBean to the view in two passes over its start
 * and end offsets. The first pass covers characterSpanList, matching each entry's name to a
 * RichStyle. The second pass covers styleSpanBeanList. On/off styles are applied with true. Colour
 * and size styles pass their stored value converted with toInt, and are skipped when that value is
 * null.
 */
package com.fenvaro.note.editor.view

import android.graphics.Color
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note.editor.view.data.enums.RichStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class RichEditorViewReadDataCharacterSpanAsyncClosure(
    private val richTextBean: RichTextBean,
    private val view: RichEditorView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each character span is applied in its own coroutine, one after another.
        for (spanBean in richTextBean.characterSpanList) {
            // Joining each job before the loop moves on applies the styles strictly in list order.
            scope.async {
                spanBean.apply {
                    when(name){
                        // An entry whose name matches no branch is ignored.
                        RichStyle.BOLD.name ->{
                            view.applyStyle(RichStyle.BOLD, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.ITALIC.name->{
                            view.applyStyle(RichStyle.ITALIC, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.SUBSCRIPT.name->{
                            view.applyStyle(RichStyle.SUBSCRIPT, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.SUPERSCRIPT.name->{
                            view.applyStyle(RichStyle.SUPERSCRIPT, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.STRIKETHROUGH.name->{
                            view.applyStyle(RichStyle.STRIKETHROUGH, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.UNDERLINE.name->{
                            view.applyStyle(RichStyle.UNDERLINE, true, spanBean.spanStart, spanBean.spanEnd)
                        }
                        RichStyle.FONT_COLOR.name->{
                            textColor?.let {
                                view.applyStyle(RichStyle.FONT_COLOR,it.toInt(),spanBean.spanStart , spanBean.spanEnd)
                            }
                        }
                        RichStyle.FONT_SIZE.name->{
                            textSize?.let{
                                view.applyStyle(RichStyle.FONT_SIZE,it.toInt(),spanBean.spanStart , spanBean.spanEnd)
                            }
                        }
                        RichStyle.BACKGROUND_COLOR.name->{
                            backgroundColor?.let {
                                view.applyStyle(RichStyle.BACKGROUND_COLOR,it.toInt(),spanBean.spanStart , spanBean.spanEnd)
                            }
                        }
                    }
                }
            }.join()
        }
        // Styles carried over from a note of the first editor; a colour comes as "#rrggbb".
        for (styleSpanBean in richTextBean.styleSpanBeanList) {
            // A colour such as "#ff0000" parses to the opaque int 0xFFFF0000, which is -65536;
            // with no colour the style is applied as a flag with true.
            val value: Any = styleSpanBean.color?.let { Color.parseColor(it) } ?: true
            // valueOf throws IllegalArgumentException when style names no RichStyle constant,
            // which ends this pass.
            view.applyStyle(RichStyle.valueOf(styleSpanBean.style), value, styleSpanBean.spanStart, styleSpanBean.spanEnd)
        }
    }
}
