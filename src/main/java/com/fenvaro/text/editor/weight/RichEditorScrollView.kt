/*
 * Reports when scrolling starts and stops, and lets callers switch off touch-driven scrolling.
 * Every scroll change marks the view as SCROLLING and restarts a 150 ms timer, and when that timer
 * fires the state goes back to IDLE. Subclasses receive only the transitions, through
 * onScrollStateChanged. The isScrollEnable flag blocks touch handling, interception and fling
 * together.
 */
package com.fenvaro.text.editor.weight

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

abstract class RichEditorScrollView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ScrollView(context, attrs, defStyleAttr) {

    private val SCROLL_SPEED = 20

    private var autoScrollHandler = Handler(Looper.getMainLooper())

    var isTouchMoving = false

    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only a change of this value triggers onScrollStateChanged, so a subclass gets one callback
     * per transition and not one per pixel.
     */
    private var currentScrollState: ScrollState = ScrollState.IDLE
    private var isScrollEnable = true
    private val scrollStopRunnable = Runnable {
        // This guard keeps IDLE from being reported twice.
        if (currentScrollState != ScrollState.IDLE) {
            currentScrollState = ScrollState.IDLE
            onScrollStateChanged(currentScrollState)
        }
    }

    /**
     * The flag is read on every event, so turning it off takes effect from the next touch.
     */
    fun setScrollEnable(isScrollEnable: Boolean) {
        this.isScrollEnable = isScrollEnable
    }

    open fun onScrollStateChanged(scrollState: ScrollState) {

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the first change after IDLE reports SCROLLING. Later changes in the same burst only
        // reschedule the timer.
        if (currentScrollState != ScrollState.SCROLLING) {
            currentScrollState = ScrollState.SCROLLING
            onScrollStateChanged(currentScrollState)
        }

        // Scrolling counts as stopped once no scroll change has arrived for 150 ms
        handler.removeCallbacks(scrollStopRunnable)
        handler.postDelayed(scrollStopRunnable, 150)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchMoving = true

            }

            MotionEvent.ACTION_MOVE -> {
                isTouchMoving = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouchMoving = false
            }
        }
        // isTouchMoving is updated before this check, even while scrolling is disabled. When the
        // flag is false, ScrollView never sees the event and the touch is reported as unhandled.
        // An unhandled down clears isTouchMoving again, since the rest of that gesture never arrives.
        val handled = isScrollEnable && super.onTouchEvent(ev)
        if (!handled && ev.action == MotionEvent.ACTION_DOWN) {
            isTouchMoving = false
        }
        return handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScrollEnable && super.onInterceptTouchEvent(ev)
    }

    override fun fling(velocityY: Int) {
        if (isScrollEnable) {
            super.fling(velocityY)
        }
    }

    enum class ScrollState {
        IDLE, SCROLLING
    }
}
