/*
 * View helpers for touch feedback. A press makes the view shrink, and releasing or cancelling the
 * touch makes it grow back. A shake moves the view sideways for a short time. The view can also
 * vibrate: once on a press if asked for, and three times during a shake.
 */
package com.fenvaro.notes.encryption.extensions

import android.animation.ObjectAnimator
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewTreeLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun View.addClickScaleEffect(
    targetScale: Float = 0.95f,
    duration: Long = 100L,
    hapticEffect: Boolean = false
) {
    // This replaces any touch listener already set on the view, so only one touch listener of this
    // kind can be active.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.animate()
                    .scaleX(targetScale)
                    .scaleY(targetScale)
                    .setDuration(duration)
                    .start()
                if (hapticEffect) {
                    // These flags make the feedback fire even when haptics are turned off in
                    // system settings or on this view.
                    v.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                    )
                }
            }

            // Cancel is handled as well, so a touch that is taken away, such as by a scrolling
            // parent, does not leave the view shrunk.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(duration)
                    .start()
            }
        }
        false // Return false to allow other touch listeners (e.g., onClick) to continue
    }
}

/**
 *  Adds a shake animation to the view.
 * */
fun View.shake() {
    // The ten translationX keyframes, in pixels, are spread evenly over 400 ms, about 44 ms apart,
    // and get smaller toward the end before settling back at 0.
    ObjectAnimator.ofFloat(
        this, "translationX", 0f, -10f,
        10f, -10f, 10f, -5f, 5f, -2f, 2f, 0f
    ).apply {
        duration = 400
        start()
    }
    // When no lifecycle owner is found in the view tree, the view still shakes but does not
    // vibrate.
    val lifecycleOwner = ViewTreeLifecycleOwner.get(this@shake)
    // The three pulses come at about 0, 200 and 400 ms, in time with the shake, and stop if the
    // owner's lifecycle scope is cancelled.
    lifecycleOwner?.lifecycleScope?.launch {
        performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
        delay(200)
        performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
        delay(200)
        performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
    }
}
