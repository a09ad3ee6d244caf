/*
 * Reads orientation and window metrics, and resolves the hosting Activity from a Context.
 * windowVisibleDisplayFrame supplies the Rect behind getProperHeight, and behind getProperWidth in
 * portrait. In landscape the width comes from screenWidthDp converted by dpToPx. asActivity throws
 * IllegalStateException when no Activity is found.
 */
package com.fenvaro.tools.emoji.core.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Rect
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import kotlin.math.roundToInt

/**
 * Utility methods for measuring the visible window and resolving the activity
 */
object Utils {

    fun getOrientation(context: Context) : Int {
        return context.resources.configuration.orientation
    }

    /**
     * Screen width in pixels, derived from the configuration's screenWidthDp.
     */
    fun getScreenWidth(activity: Activity): Int {
        return dpToPx(activity, activity.resources.configuration.screenWidthDp.toFloat())
    }

    /**
     * Converts dp to px.
     *
     */
    internal fun dpToPx(
        context: Context,
        dp: Float,
    ): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics,
        )).roundToInt()
    }
    /**
     * True only in landscape when the editor has not set IME_FLAG_NO_EXTRACT_UI, which is the case
     * where the input method may switch to full-screen extract editing.
     */
    internal fun shouldOverrideRegularCondition(context: Context, editText: EditText): Boolean {
        return (editText.imeOptions and EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0 &&
                getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE
    }

    internal fun getProperHeight(activity: Activity): Int {
        // This is the bottom edge of the visible frame in window coordinates, so any area covered
        // by the soft keyboard lies below it.
        return windowVisibleDisplayFrame(activity).bottom
    }
    fun windowVisibleDisplayFrame(activity: Activity): Rect {
        val window = activity.window
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }
    internal fun getProperWidth(activity: Activity): Int {
        val r = windowVisibleDisplayFrame(activity)
        val orientation = getOrientation(activity)
        // Portrait uses the visible frame's right edge; every other orientation falls back to the
        // configuration width converted to pixels.
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            r.right
        } else getScreenWidth(activity)
    }
    internal fun asActivity(context: Context): Activity {
        // Unwrap ContextWrappers until an Activity is found
        var current: Context? = context
        // The loop stops at the first context that is not a wrapper. For example, a
        // ContextThemeWrapper around an Activity resolves after one unwrap.
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        throw IllegalStateException("The passed Context is not an Activity.")
    }
}
