/*
 * Scales a bitmap to cover a target size while keeping its aspect ratio, then crops the overflow
 * equally from both sides so the result is centered.
 */
package com.fenvaro.note.editor.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.core.graphics.createBitmap
import kotlin.math.max

object BitmapUtils {

    /**
     * 裁剪Bitmap为目标大小（居中裁剪）
     */
    fun centerCropBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height

        // 计算缩放比例
        val scaleX = targetWidth.toFloat() / originalWidth
        val scaleY = targetHeight.toFloat() / originalHeight

        // 取较大的缩放比例，确保图片能填充整个目标区域
        val scale = max(scaleX, scaleY)

        // 计算缩放后的图片尺寸
        val scaledWidth = originalWidth * scale
        val scaledHeight = originalHeight * scale

        // 计算裁剪位置 - 水平、垂直居中
        val left = (targetWidth - scaledWidth) / 2  // 水平居中
        val top = (targetHeight - scaledHeight) / 2         // 垂直居中

        val croppedBitmap = createBitmap(targetWidth, targetHeight)
        val canvas = Canvas(croppedBitmap)

        // For example, a 200x100 source into 100x100 gives scale max(0.5, 1.0) = 1.0 and scaled
        // size 200x100, so left is -50. The rect spans -50..150, and the canvas clips 50 px from
        // each side.
        val destRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
        // A null source rect draws the whole bitmap, stretched into destRect.
        canvas.drawBitmap(bitmap, null, destRect, null)

        return croppedBitmap
    }
}
