/*
 * Drives a checked-state transition as a single value from 0 (unchecked) to 1 (checked) that
 * subclasses render through onCheckedSch. While the view is attached, setChecked animates that
 * value over 450 ms; when detached, it cancels any running animation and jumps straight to the end
 * value.
 */
package fenvaro.weather.lib.ui.checkbox

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class OptimizedRadioButton : View {

    private var checked = false

    val animator: ValueAnimator =
        ValueAnimator.ofFloat(0f, 1f).setDuration(450).apply {
            addUpdateListener { onCheckedSch(it.animatedFraction) }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            if (isAttachedToWindow) {
                // Checking while a reverse run is still going falls to reverse(), which turns the
                // running animation back toward 1 from its current fraction instead of restarting
                // at 0.
                if (checked && !animator.isRunning) {
                    animator.start()
                } else {
                    animator.reverse()
                }
            } else {
                if (animator.isRunning) {
                    animator.cancel()
                }
                onCheckedSch(if (checked) 1f else 0f)
            }
        }
    }

    abstract fun onCheckedSch(sch: Float)
}
