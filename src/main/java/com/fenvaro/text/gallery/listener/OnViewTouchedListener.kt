/*
 * Callback through which a touch-forwarding container passes raw MotionEvents to the gallery
 * screen.
 */
package com.fenvaro.text.gallery.listener

import android.view.MotionEvent

interface OnViewTouchedListener {
    fun onViewTouchOccurred(ev: MotionEvent)
}
