/*
 * Passes each touch event through the listener's raw hooks, then to the inherited gestureDetector.
 * On an up event, onUp fires before onTouchActionUp. onTouchEventAfter always runs before the
 * detector's own callbacks.
 */
package com.fenvaro.note.doodle.touch

import android.content.Context
import android.view.MotionEvent

import com.fenvaro.note.doodle.base.BaseTouchGestureDetector
import com.fenvaro.note.doodle.listener.OnTouchGestureListener

class TouchGestureDetector(context: Context, onTouchGestureListener: OnTouchGestureListener?) :
    BaseTouchGestureDetector(context, onTouchGestureListener) {

    private var touch = true
    fun setTouch(mTouch:Boolean){
        touch=mTouch
    }

    init {
        setLongPressEnabled(true)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if(e==null) return false
        onTouchGestureListener?.onTouchEventBefore(e)
        if (e.action == MotionEvent.ACTION_UP||e.action== MotionEvent.ACTION_CANCEL||e.action== MotionEvent.ACTION_OUTSIDE){
            onTouchGestureListener?.onUp(e)
        }

        // The raw action value is matched, so an action carrying pointer-index bits matches none
        // of these branches.
        when(e.action){
            MotionEvent.ACTION_DOWN->{
                onTouchGestureListener?.onTouchActionDown(e)
            }
            MotionEvent.ACTION_UP->{
                onTouchGestureListener?.onTouchActionUp(e)
            }
            MotionEvent.ACTION_MOVE->{
                onTouchGestureListener?.onTouchActionMove(e)
            }
        }
        onTouchGestureListener?.onTouchEventAfter(e)
        // The event is reported as consumed only when the detector returns true and touch is true.
        // With touch off, every hook above still runs.
        return try {
                (gestureDetector?.onTouchEvent(e)==true)&&touch
        }catch (ex: NullPointerException){
            false
        }

    }

}
