/*
 * Gives every callback of the gesture detector's listener interface a do-nothing default: the
 * Boolean callbacks return false, so the event is reported as not consumed, and the others do
 * nothing, so subclasses override only the gestures they need.
 */
package com.fenvaro.note.doodle.touch.listener

import android.view.MotionEvent

import com.fenvaro.note.doodle.touch.TouchGestureDetectorNew

abstract class BaseOnTouchGestureListener: TouchGestureDetectorNew.Companion.IOnTouchGestureListener {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onUpOrCancel(e: MotionEvent?) {
    }
}
