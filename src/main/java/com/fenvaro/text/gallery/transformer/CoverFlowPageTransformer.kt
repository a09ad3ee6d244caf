/*
 * Turns each page about its Y axis by −30° for each page of offset, with no clamping; for example,
 * position 0.5 gives −15°.
 */
package com.fenvaro.text.gallery.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

class CoverFlowPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.apply {
            rotationY = position * -30
        }
    }
}
