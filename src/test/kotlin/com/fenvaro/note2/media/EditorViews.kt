package com.fenvaro.note2.media

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenvaro.note2.detail.DetailTestSupport.idle

/** Taps a view of the screen by its id, as a user does, and lets the posts it makes run. */
fun Activity.tapView(id: Int) {
    window.decorView.findViewById<View>(id).performClick()
    idle(500)
}

/** The view's bounds in the window, as left, top, right and bottom. */
fun View.windowRect(): IntArray =
    IntArray(2).also { getLocationInWindow(it) }.let { intArrayOf(it[0], it[1], it[0] + width, it[1] + height) }

/** A finger down and up at the centre of the view, sent to the window where a user's tap lands. */
fun Activity.tapCentreOf(view: View) {
    val r = view.windowRect()
    val t = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * action, action, (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f, 0))
    }
    idle(300)
}

/** This view and every view under it, in drawing order. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

/** The views of type T under this one, itself included. */
inline fun <reified T : View> View.viewsOf(): List<T> = allViews().filterIsInstance<T>()
