/*
 * Blank space in the scrolled content of the billing screen that keeps room for the offer rows:
 * setItemCount makes it count rows of itemHeight pixels tall (0 when no offer list is shown).
 */
package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class _ScrollFixView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var fixedHeight = 0

    fun setItemCount(count: Int, itemHeight: Int) {
        val height = count * itemHeight
        if (height != fixedHeight) {
            fixedHeight = height
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(fixedHeight, heightMeasureSpec)
        )
    }
}
