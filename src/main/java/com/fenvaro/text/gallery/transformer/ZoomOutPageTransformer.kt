/*
 * Shrinks and fades pages as they move away from the centre. Scale bottoms out at MIN_SCALE, and
 * alpha maps that scale range linearly onto MIN_ALPHA..1. Each page is also nudged back toward the
 * middle to make up for the gap that scaling opens.
 */
package com.fenvaro.text.gallery.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        when {
            position < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.alpha = 0F
            }
            position <= 1 -> { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                val scaleFactor = MIN_SCALE.coerceAtLeast(1 - abs(position))
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2
                // Pulls the page toward the centre by its horizontal margin less half its vertical
                // margin. Example: width 1000, height 2000, scale 0.85 gives margins 75 and 150,
                // so position > 0 gives −75 + 75 = 0.
                page.translationX = if (position < 0)
                    horzMargin - vertMargin / 2
                else
                    -horzMargin + vertMargin / 2

                // Scale the page down (between MIN_SCALE and 1)
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor

                // Fade the page relative to its size.
                page.alpha = (MIN_ALPHA +
                        (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)))
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.alpha = 0F
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
