package com.fenvaro.note2.media

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.fenvaro.note2.detail.DetailTestSupport.idle

/** Taps a view of the screen by its id, as a user does, and lets the posts it makes run. */
fun Activity.tapView(id: Int) {
    window.decorView.findViewById<View>(id).performClick()
    idle(500)
}

/** This view and every view under it, in drawing order. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

/** The views of type T under this one, itself included. */
inline fun <reified T : View> View.viewsOf(): List<T> = allViews().filterIsInstance<T>()
