/*
 * Text that counts down to the end of an offer once a second, shown as hours, minutes and seconds
 * (26:05:09 for a day, two hours and a bit); it stops at 00:00:00. start replaces any running
 * countdown and stop freezes the text.
 */
package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class _CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var endElapsed = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = (endElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
            val seconds = (left + 999) / 1000
            text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            if (left > 0) postDelayed(this, (left - 1) % 1000 + 1)
        }
    }

    /**
     * Counts down leftMillis from now.
     */
    fun start(leftMillis: Long) {
        removeCallbacks(tick)
        endElapsed = SystemClock.elapsedRealtime() + leftMillis
        tick.run()
    }

    fun stop() {
        removeCallbacks(tick)
        endElapsed = 0L
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A countdown started before the view was attached resumes here.
        removeCallbacks(tick)
        if (endElapsed > SystemClock.elapsedRealtime()) tick.run()
    }
}
