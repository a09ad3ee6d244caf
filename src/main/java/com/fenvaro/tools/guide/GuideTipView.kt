/*
 * Shows and removes a full-size overlay. show posts to the target view; when the task runs it adds
 * the overlay and any custom view to the container, records the name in shared preferences and may
 * schedule an auto dismiss. onLayout then works out the target's rectangle in the overlay's own
 * coordinates and builds the mask path that onDraw fills; dismiss detaches everything and calls
 * the listener. isShowing makes a repeated show or dismiss do nothing.
 */
package com.fenvaro.tools.guide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide laid over a container: a mask with a hole over the target view, an optional dashed
 * frame around the hole and a custom tip view placed from the target. Showing it records its name
 * as shown.
 */
@SuppressLint("ViewConstructor")
class GuideTipView internal constructor(private val build: GuideTipViewBuild) :
    FrameLayout(build.activity) {

    /**
     * Shown flags live in this preferences file, one boolean per guide name.
     */
    companion object {
        private const val TAG = "GuideTipView"
        private const val PREFERENCES_NAME = "guide_tip_view"
        private const val AUTO_DISMISS_DELAY = 3000L

        /**
         * True until a guide with this name has been shown.
         */
        @JvmStatic
        fun hasNotShowThisGuide(context: Context, guideName: String): Boolean =
            !context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(guideName, false)
    }

    /**
     * Set true only inside the posted show task and false only in dismiss.
     */
    var isShowing = false
        private set

    /**
     * Both are rebuilt on every layout, in this view's coordinates.
     */
    private val targetRect = RectF()
    private val maskPath = Path()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = build.maskBgColor }
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dp(1.5f)
        pathEffect = DashPathEffect(floatArrayOf(dp(4f), dp(4f)), 0f)
    }
    /**
     * Kept in a field so dismiss can cancel the same pending runnable.
     */
    private val dismissRunnable = Runnable { dismiss() }

    init {
        // A FrameLayout skips onDraw by default, which would leave the mask undrawn.
        setWillNotDraw(false)
        // Raises the overlay above siblings with a lower elevation.
        translationZ = dp(100f)
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun log(message: String) {
        if (build.isDebug) Log.d(TAG, "${build.guideName}: $message")
    }

    /**
     * Shows the guide after delay milliseconds, unless the activity is finishing by then.
     */
    fun show(delay: Long) {
        build.targetView.postDelayed({
            // Checked when the task runs rather than when show is called, since the state can
            // change during the delay.
            if (isShowing || build.activity.isFinishing) return@postDelayed
            val container = build.container ?: build.activity.window.decorView as ViewGroup
            container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            build.customView?.let { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
            isShowing = true
            // An empty name is never recorded, so hasNotShowThisGuide stays true for it.
            if (build.guideName.isNotEmpty()) {
                build.activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(build.guideName, true).apply()
            }
            // Runs 3000 ms after showing unless dismiss cancels it first.
            if (build.isAutoDismiss) postDelayed(dismissRunnable, AUTO_DISMISS_DELAY)
            log("shown")
        }, delay)
    }

    fun dismiss() {
        if (!isShowing) return
        isShowing = false
        removeCallbacks(dismissRunnable)
        (parent as? ViewGroup)?.removeView(this)
        // Detaching the custom view lets a later show add it again; addView throws for a child
        // that still has a parent.
        removeAllViews()
        log("dismissed")
        // The configured type is passed whether the guide closed by a tap, by the timer or by a
        // direct call.
        build.dismissListener?.onDismiss(build.clickDismissType)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val target = IntArray(2).also { build.targetView.getLocationInWindow(it) }
        val self = IntArray(2).also { getLocationInWindow(it) }
        val x = (target[0] - self[0]).toFloat()
        // Window positions are subtracted: a target at (100, 300) over an overlay at (0, 80) gives
        // (100, 220).
        val y = (target[1] - self[1]).toFloat()
        targetRect.set(x, y, x + build.targetView.width, y + build.targetView.height)
        maskPath.reset()
        // With even-odd filling, the target rectangle inside the outer one is left unfilled,
        // making the hole.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addRect(targetRect, Path.Direction.CW)
        // The custom view sits at the overlay's top left, so translating it puts it at the
        // target's corner plus the offsets.
        build.customView?.apply {
            translationX = x + build.customOffsetX
            translationY = y + build.customOffsetY
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(maskPath, maskPaint)
        if (build.isShowDashPath) canvas.drawRect(targetRect, dashPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP &&
            build.clickDismissType == GuideViewDismissType.DISMISS_IN_ALL_AREA
        ) {
            dismiss()
        }
        // Every touch is consumed, so views below get none while the guide shows; only ACTION_UP
        // with DISMISS_IN_ALL_AREA dismisses.
        return true
    }
}
