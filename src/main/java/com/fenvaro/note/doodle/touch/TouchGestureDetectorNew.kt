package com.fenvaro.note.doodle.touch

import android.view.GestureDetector
import android.view.MotionEvent

class TouchGestureDetectorNew {

    companion object {
        /**
         * Gesture and double-tap callbacks, plus onUpOrCancel when the finger lifts or the gesture
         * is cancelled.
         */
        interface IOnTouchGestureListener : GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener {
            fun onUpOrCancel(e: MotionEvent?)
        }
    }
}
