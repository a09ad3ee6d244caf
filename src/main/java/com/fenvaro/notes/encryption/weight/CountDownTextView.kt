/*
 * A text link that turns into a countdown once started: it shows normalText, and during a
 * countdown countDownText with the time left filled in for its %s (as plain units of
 * intervalUnit, or as mm:ss with showFormatTime). The setters return the view so they can be
 * chained. With closeKeepCountDown the end time is kept in preferences, so a countdown still
 * running when the screen closes goes on when the view is shown again. Unless countDownClickable
 * is set, clicks are ignored while counting down.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale
import java.util.concurrent.TimeUnit

class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var normalText: String = ""
    private var countDownText: String = "%s"
    private var closeKeepCountDown = false
    private var countDownClickable = false
    private var showFormatTime = false
    private var intervalUnit = TimeUnit.SECONDS
    private var onCountDownStartListener: (() -> Unit)? = null
    private var onCountDownTickListener: ((Long) -> Unit)? = null
    private var onCountDownFinishListener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    val isCountingDown: Boolean
        get() = timer != null

    fun setNormalText(text: String): CountDownTextView {
        normalText = text
        if (!isCountingDown) setText(text)
        return this
    }

    fun setCountDownText(text: String): CountDownTextView {
        countDownText = text
        return this
    }

    fun setCloseKeepCountDown(keep: Boolean): CountDownTextView {
        closeKeepCountDown = keep
        return this
    }

    fun setCountDownClickable(clickable: Boolean): CountDownTextView {
        countDownClickable = clickable
        return this
    }

    fun setShowFormatTime(show: Boolean): CountDownTextView {
        showFormatTime = show
        return this
    }

    fun setIntervalUnit(unit: TimeUnit): CountDownTextView {
        intervalUnit = unit
        return this
    }

    fun setOnCountDownStartListener(listener: () -> Unit): CountDownTextView {
        onCountDownStartListener = listener
        return this
    }

    /**
     * The listener gets the time left in units of intervalUnit.
     */
    fun setOnCountDownTickListener(listener: (Long) -> Unit): CountDownTextView {
        onCountDownTickListener = listener
        return this
    }

    fun setOnCountDownFinishListener(listener: () -> Unit): CountDownTextView {
        onCountDownFinishListener = listener
        return this
    }

    /**
     * Counts down time units of intervalUnit, one tick per unit.
     */
    fun startCountDown(time: Long) {
        val millis = intervalUnit.toMillis(time)
        if (closeKeepCountDown) {
            preferences().edit().putLong(preferenceKey(), System.currentTimeMillis() + millis).apply()
        }
        runCountDown(millis)
    }

    private fun runCountDown(millis: Long) {
        timer?.cancel()
        onCountDownStartListener?.invoke()
        showTimeLeft(millis)
        timer = object : CountDownTimer(millis, intervalUnit.toMillis(1)) {
            override fun onTick(millisUntilFinished: Long) {
                showTimeLeft(millisUntilFinished)
                onCountDownTickListener?.invoke(toUnits(millisUntilFinished))
            }

            override fun onFinish() {
                finishCountDown()
            }
        }.start()
    }

    private fun finishCountDown() {
        timer?.cancel()
        timer = null
        if (closeKeepCountDown) preferences().edit().remove(preferenceKey()).apply()
        text = normalText
        onCountDownFinishListener?.invoke()
    }

    /**
     * Rounded up, so a countdown of 60 seconds first shows 60 and last shows 1.
     */
    private fun toUnits(millis: Long): Long {
        val unit = intervalUnit.toMillis(1)
        return (millis + unit - 1) / unit
    }

    private fun showTimeLeft(millis: Long) {
        val timeLeft = if (showFormatTime) {
            val seconds = (millis + 999) / 1000
            String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
        } else {
            toUnits(millis).toString()
        }
        text = String.format(countDownText, timeLeft)
    }

    override fun performClick(): Boolean {
        if (isCountingDown && !countDownClickable) return false
        return super.performClick()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (closeKeepCountDown && !isCountingDown) {
            val left = preferences().getLong(preferenceKey(), 0L) - System.currentTimeMillis()
            if (left > 0) runCountDown(left) else preferences().edit().remove(preferenceKey()).apply()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isCountingDown && !closeKeepCountDown) text = normalText
        timer?.cancel()
        timer = null
    }

    private fun preferences() =
        context.applicationContext.getSharedPreferences("sp_count_down_text_view", Context.MODE_PRIVATE)

    private fun preferenceKey() = "end_time_$id"
}
