/*
 * Swings pages around a shared pivot that lies below the page, like cards on a wheel, and fades
 * them toward minAlpha. Pages more than one step away are reset to no rotation and become
 * invisible.
 */
package com.fenvaro.text.gallery.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.max
import kotlin.math.tan

class RotationPageTransformer(
    private val degrees: Int,
    private val minAlpha: Float = 0.7f
) : ViewPager.PageTransformer {

    /**
     * Sets how far below the page's bottom edge the pivot sits, as a fraction of width. Example:
     * for degrees 90, tan(45°) / 2 = 0.5, so the pivot is half a width below the bottom.
     */
    private var distanceToCentreFactor: Float = (tan(Math.toRadians(degrees / 2f.toDouble()))).toFloat() / 2

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height

        page.pivotX = pageWidth.toFloat() / 2
        page.pivotY = pageHeight + (distanceToCentreFactor * pageWidth)

        when {
            position < -1 -> {
                page.rotation = 0f;
                page.alpha = 0F
            }
            position <= 1 -> {
                // Cancels the normal horizontal slide, so the movement comes only from rotating
                // about the pivot.
                page.translationX = -position * pageWidth
                // Example: for degrees 90, position 1 gives 90° and position −0.5 gives −45°.
                page.rotation = (180 - degrees) * position
                // Alpha falls by a third per page of offset but stays at or above minAlpha. At
                // position 1 this is max(0.7, 0.667) = 0.7.
                page.alpha = max(minAlpha, 1f - Math.abs(position) / 3)
            }
            else -> {
                page.rotation = 0f
                page.alpha = 0F
            }
        }
    }
}
