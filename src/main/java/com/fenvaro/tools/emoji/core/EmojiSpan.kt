/*
 * Draws a drawable inside text as a span of sizeWidth by sizeHeight. getSize returns the width and
 * can reshape the line's font metrics so the image sits on the text's center line. draw moves the
 * canvas to that center and paints the drawable, whose bounds are set on first use.
 */
package com.fenvaro.tools.emoji.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 圖文混排
 */
open class EmojiSpan(
    val context: Context,
    private val emojiDrawable: Drawable,
    private val sizeWidth: Float,
    private val sizeHeight: Float
):DynamicDrawableSpan() {

    /**
     * Bounds are set once, on first access, on the given drawable itself; sizes are truncated,
     * e.g. 20.7 becomes 20.
     */
    val deferredDrawable:Drawable by lazy(LazyThreadSafetyMode.NONE) {
        (emojiDrawable).apply {
            setBounds(0,0,sizeWidth.toInt(),sizeHeight.toInt())
        }
    }

    var emojiName: String = ""

    override fun getDrawable(): Drawable {
        return deferredDrawable
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // A null fm means only the width is wanted, so metrics are left alone.
        if (fm != null) {
            val fontMetrics = paint.fontMetrics
            val ascent = fontMetrics.ascent
            val descent = fontMetrics.descent
            //系统行距
            val lineHeight = abs(ascent) + abs(descent)
            //判断表情图大小与字体高度是否相同
            //相同，则直接使用系统的字体对齐，没有对齐方式问题
            if (sizeHeight.roundToInt() == lineHeight.roundToInt()) {
                fm.ascent = ascent.toInt()
                fm.descent = descent.toInt()
                fm.top = fontMetrics.top.toInt()
                fm.bottom = fontMetrics.bottom.toInt()
            } else {
                //计算文字、表情图的中心线
                val centerY = fontMetrics.ascent + (fontMetrics.descent - fontMetrics.ascent) / 2
                //自己设置表情的top，bottom等相关属性，不影响自己的显示，除非你想自己处理绘制
                //高10，上5，下5。指定自己的内容高度，对应的baseline在哪里
                fm.descent = (centerY + sizeHeight / 2).toInt()
                // Top and bottom equal ascent and descent so the line takes exactly the image
                // height; e.g. center -5 and height 20 give ascent -15 and descent 5.
                fm.bottom = fm.descent
                fm.ascent = (centerY - sizeHeight / 2).toInt()
                fm.top = fm.ascent
            }
        }
        return sizeWidth.toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable: Drawable = getDrawable()
        //y是baseline，以文字的中心线为准，使表情图垂直居中绘制
        val fm: Paint.FontMetrics = paint.fontMetrics
        // Uses the same center as getSize; e.g. ascent -15, descent 5 and height 20 give y-15, so
        // the image spans y-15 to y+5.
        val transY =
            y + fm.descent - (fm.descent - fm.ascent) / 2 - sizeHeight / 2
        // Save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

}
