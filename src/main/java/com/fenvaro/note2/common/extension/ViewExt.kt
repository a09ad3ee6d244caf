/*
 * Extension functions that show or hide a view with a fade, or with a fade plus scale, using the
 * view's property animator. Showing first resets the animated properties to zero and makes the
 * view visible. Hiding animates down to zero and sets GONE only when the animation ends, so the
 * view keeps its place in the layout while it fades.
 */
package com.fenvaro.note2.common.extension

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

 fun View.animateVisibility(isVisible: Boolean, duration: Long = 300L) {
    if (isVisible) {
        alpha = 0f
        visibility = View.VISIBLE
        // The null listener clears any end listener left by an earlier hide call, so a pending
        // hide cannot set GONE after this show starts.
        animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(null)
    } else {
        animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
    }
}

 fun View.animateVisibilityWithScale(isVisible: Boolean, duration: Long = 300L) {
    if (isVisible) {
        scaleX = 0f
        scaleY = 0f
        alpha = 0f
        visibility = View.VISIBLE

        animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(duration)
            .setListener(null)
    } else {
        // Scales around the view's pivot, which is its centre unless it has been set elsewhere.
        animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
    }
}
