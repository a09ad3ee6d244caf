/*
 * Lets an outside listener see touches on the whole layout without taking them: the listener, set
 * or cleared through the setter, runs first and dispatch then goes on as usual.
 */
package com.fenvaro.text.gallery.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.fenvaro.text.gallery.listener.OnViewTouchedListener

/**
 * Passes every touch that reaches it to its OnViewTouchedListener before its children handle it.
 */
class InterceptorFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onViewTouchedListener: OnViewTouchedListener? = null

    fun setOnViewTouchedListener(listener: OnViewTouchedListener?) {
        onViewTouchedListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Dispatch continues whatever the listener does, so it can watch a touch but never stop
        // it.
        onViewTouchedListener?.onViewTouchOccurred(ev)
        return super.dispatchTouchEvent(ev)
    }
}
