/*
 * Tracks a selected position among itemCount slots and animates an indicator's index and alpha
 * toward it, reporting each frame to subclasses through onIndicatorChanged. setCurrentItem calls
 * resetUI, which picks the start and end pairs and then runs changeAnimator; its listener
 * interpolates both pairs linearly.
 */
package fenvaro.weather.lib.ui.checkbox

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class OptimizedRadioTrackView : View {

    private var itemCount = 2
    private var currentItem = -1

    val indicatorIndex: Float
        get() = animatedIndex

    val indicatorAlpha: Float
        get() = animatedAlpha

    /**
     * The index starts at -1 and alpha at 0, so nothing is shown until a valid item is chosen.
     */
    var animatedIndex = -1f
    var animatedIndexStart = -1f
    var animatedIndexEnd = -1f

    var animatedAlpha = 0f
    var animatedAlphaStart = 0f
    var animatedAlphaEnd = 0f

    val count: Int
        get() = itemCount

    val changeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            animatedIndex =
                animatedIndexStart + (animatedIndexEnd - animatedIndexStart) * it.animatedFraction
            animatedAlpha =
                animatedAlphaStart + (animatedAlphaEnd - animatedAlphaStart) * it.animatedFraction
            onIndicatorChanged()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Only notifies the subclass: the current item is not checked against the new count until
     * resetUI runs again.
     */
    fun setItemCount(itemCount: Int) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount
            onItemCountChanged()
        }
    }

    fun setCurrentItem(index: Int) {
        if (currentItem != index) {
            currentItem = index
            resetUI()
        }
    }

    fun resetUI() {
        changeAnimator.cancel()

        val count = count
        val current = currentItem
        val currentValid = current in 0 until count
        // An invalid item with the indicator already hidden needs no animation.
        if (!currentValid && animatedAlpha == 0f) {
            return
        }

        animatedAlphaStart = animatedAlpha
        val alphaStart = animatedAlphaStart
        animatedAlphaEnd = if (currentValid) 1f else 0f

        // For an invalid item, such as -1 or 3 when count is 2, the index stays put while alpha
        // fades to 0.
        if (!currentValid) {
            animatedIndexStart = animatedIndex
            animatedIndexEnd = animatedIndexStart
        } else {
            // When fading in from hidden, the index jumps to the target so the indicator appears
            // in place; otherwise it slides, e.g. from 0 to 2 with alpha held at 1.
            if (alphaStart == 0f) {
                animatedIndexStart = current.toFloat()
                animatedIndexEnd = current.toFloat()
            } else {
                animatedIndexStart = animatedIndex
                animatedIndexEnd = current.toFloat()
            }
        }

        changeAnimator.start()
    }

    abstract fun onItemCountChanged()

    abstract fun onIndicatorChanged()
}
