package com.fenvaro.tools.xpopup.animator

import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.enums.PopupAnimation

/**
 * Shows a view by scaling it up from 3/4 size while fading it in, and hides it the reverse way.
 * A hidden view keeps alpha 0, so callers can test alpha to know whether it is shown.
 */
class ScaleAlphaAnimator @JvmOverloads constructor(
    private val target: View,
    private val animationDuration: Int = XPopup.getAnimationDuration(),
    private val popupAnimation: PopupAnimation = PopupAnimation.ScaleAlphaFromCenter
) {
    private val startScale = 0.75f

    /**
     * Puts the view in its hidden state.
     */
    fun initAnimator() {
        target.animate().cancel()
        target.alpha = 0f
        target.scaleX = startScale
        target.scaleY = startScale
    }

    /**
     * started runs when the animation begins, after the pivot is set, so it may change the pivot.
     */
    @JvmOverloads
    fun animateShow(started: (() -> Unit)? = null) {
        target.animate().cancel()
        if (popupAnimation == PopupAnimation.ScaleAlphaFromCenter && target.width > 0) {
            target.pivotX = target.width / 2f
            target.pivotY = target.height / 2f
        }
        target.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(animationDuration.toLong())
            .setInterpolator(OvershootInterpolator(1f))
            .withStartAction { started?.invoke() }
            .start()
    }

    fun animateDismiss() {
        target.animate().cancel()
        target.animate()
            .alpha(0f)
            .scaleX(startScale)
            .scaleY(startScale)
            .setDuration(animationDuration.toLong())
            .setInterpolator(FastOutSlowInInterpolator())
            .start()
    }
}
