package com.fenvaro.note.doodle.listener

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * On Touch Gesture Listener
 */
interface OnTouchGestureListener : GestureDetector.OnGestureListener {

    /**
     * Scroll Begin
     */
    fun onScrollBegin(e: MotionEvent)

    /**
     * Touch Event Before
     */
    fun onTouchEventBefore(e: MotionEvent)

    /**
     * Touch Event After
     */
    fun onTouchEventAfter(e: MotionEvent)

    /**
     * Touch Action Down
     */
    fun onTouchActionDown(e: MotionEvent)

    /**
     * Touch Action Move
     */
    fun onTouchActionMove(e: MotionEvent)

    /**
     * Touch Action Up
     */
    fun onTouchActionUp(e: MotionEvent)

    /**
     * Up
     */
    fun onUp(e: MotionEvent)
}
