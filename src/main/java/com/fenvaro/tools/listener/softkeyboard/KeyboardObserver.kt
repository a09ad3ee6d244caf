/*
 * Measures the soft keyboard's height with two invisible, untouchable popup windows pinned to the
 * bottom-end of the activity's decor view, and reports it to registered callbacks. The cursor
 * popup is set to lay out with the input method, so its bottom rises above the keyboard; the ruler
 * popup has no such setting, and the keyboard height is the gap between their two bottoms. watch
 * shows the cursor popup, and each layout of it re-shows the ruler. The ruler's one-shot layout
 * listener then takes the measurement and notifies. unwatch dismisses both popups and resets the
 * watch state, so a later watch starts over.
 */
package com.fenvaro.tools.listener.softkeyboard

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.max

/**
 * Instances come only from create; each one holds one activity and its two popups.
 */
internal class KeyboardObserver private constructor(
    activity: Activity,
    private val isDebug: Boolean
) {

    companion object {
        fun create(activity: Activity, isDebug: Boolean): KeyboardObserver {
            return KeyboardObserver(activity, isDebug)
        }
    }

    /**
     * getDecorView reads the activity through this reference and yields null once it has been
     * collected or has no window.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val rulerPopWin: PopupWindow by lazy {
        makeRulerPopWin(activity)
    }
    private val cursorPopWin: PopupWindow by lazy {
        makeCursorPopWin(activity)
    }
    private val rulerRect = Rect()
    private val cursorRect = Rect()
    /**
     * Keeps registration order; addCallback rejects entries already present by equals.
     */
    private val callbacks: LinkedList<Callback> = LinkedList<Callback>()
    /**
     * Becomes true at the first ruler measurement after watch, not when watch is called; unwatch
     * resets it.
     */
    var isWatching = false
        private set
    /**
     * Set by watch. When true, the first measurement is reported at once; otherwise it only
     * records the baseline.
     */
    private var notifyOnceWatch = false

    /**
     * Converts dp to pixels with the system display metrics and truncates, e.g. 1dp at density
     * 2.75 gives 2.75, returned as 2.
     */
    private fun getDp(number: Number): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            number.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    private fun getDecorView(): View? {
        return activityRef.get()?.window?.decorView
    }

    private fun makeRulerPopWin(activity: Activity): PopupWindow {
        return PopupWindow(activity).apply {
            //  设置显示 view
            contentView = if (isDebug) TextView(activity).apply {
                //  信号灯
                background = GradientDrawable().apply {
                    setStroke(getDp(1), Color.LTGRAY)
                }
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                setTextColor(Color.RED)
            } else View(activity)

            //  无背景
            setBackgroundDrawable(null)

            //  宽高
            width = if (isDebug) getDp(80) else 1
            // Full height so the window's bottom edge lands at the bottom of its layout area; only
            // that bottom edge is read.
            height = ViewGroup.LayoutParams.MATCH_PARENT

            elevation = 0f

            //  设置是否获取焦点, 影响 Back 按键
            isFocusable = false
            // Neither popup takes touches, so input passes through to the activity underneath.
            isTouchable = false
            isOutsideTouchable = false
        }
    }

    private fun makeCursorPopWin(activity: Activity): PopupWindow {
        return PopupWindow(activity).apply {
            //  设置显示 view
            contentView = if (isDebug) FrameLayout(activity).apply {
                //  光标
                addView(View(activity).apply {
                    // In debug mode this 1dp red line at the popup's bottom marks the measured
                    // keyboard top.
                    background = ColorDrawable(Color.RED)
                }, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getDp(1), Gravity.BOTTOM
                ))
            } else View(activity)

            //  无背景
            setBackgroundDrawable(null)

            //  宽高
            width = if (isDebug) getDp(80) else 1
            height = ViewGroup.LayoutParams.MATCH_PARENT

            elevation = 0f

            //  随输入法调整大小
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // These two settings are what set this popup apart from the ruler: they make it lay
            // out with the input method, so its bottom follows the keyboard's top edge.
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

            //  设置是否获取焦点, 影响 Back 按键
            isFocusable = false
            isTouchable = false
            isOutsideTouchable = false
        }
    }

    private val rulerLayoutChangeListener = object : View.OnLayoutChangeListener {
        // Last reported or baseline height, compared with each new measurement to decide whether
        // to notify; unwatch does not reset it.
        private var lastKeyboardHeight = 0
        // Recorded only at the first measurement when notifyOnceWatch is false; otherwise it keeps
        // 0, which makes the offset 0.
        private var lastKeyboardNavigationBottom = 0

        private fun notifyHeightChanged(keyboardHeight: Int, keyboardBottomOffset: Int) {
            this@KeyboardObserver.notifyKeyboardChanged(keyboardHeight, keyboardBottomOffset)
            lastKeyboardHeight = keyboardHeight
        }

        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Removed first so each show of the ruler yields exactly one measurement;
            // cursorLayoutChangeListener re-adds it on the next show.
            rulerPopWin.contentView.removeOnLayoutChangeListener(this)

            // Captures whether a measurement already happened since watch, before the flag is set
            // below.
            val hasListening = isWatching
            if (!isWatching) isWatching = true   //  只执行一次

            rulerPopWin.contentView.getGlobalVisibleRect(rulerRect)
            cursorPopWin.contentView.getGlobalVisibleRect(cursorRect)
            // Example: a ruler bottom of 2340 and a cursor bottom of 1500 give 840; with no
            // keyboard both bottoms match and the height is 0.
            val keyboardHeight = rulerRect.bottom - cursorRect.bottom
            // Positive only when the ruler's bottom sits above the recorded baseline, e.g.
            // baseline 2340 and bottom 2214 give 126.
            val keyboardBottomOffset =
                if (rulerRect.bottom < lastKeyboardNavigationBottom) lastKeyboardNavigationBottom - rulerRect.bottom else 0

            // In notify mode the first measurement is reported. Otherwise it is only stored as the
            // baseline, so the opening state goes unreported. In both modes, later measurements
            // are reported only when the height changes.
            if (notifyOnceWatch) {
                when {
                    //  只执行一次
                    !hasListening -> notifyHeightChanged(keyboardHeight, keyboardBottomOffset)
                    //  软键盘的高度变化
                    keyboardHeight != lastKeyboardHeight -> notifyHeightChanged(
                        keyboardHeight, keyboardBottomOffset
                    )
                }
            } else {
                when {
                    //  只执行一次
                    !hasListening -> {
                        lastKeyboardHeight = keyboardHeight
                        lastKeyboardNavigationBottom = rulerRect.bottom
                    }
                    //  软键盘的高度变化
                    keyboardHeight != lastKeyboardHeight -> notifyHeightChanged(
                        keyboardHeight, keyboardBottomOffset
                    )
                }
            }

            if (keyboardHeight != lastKeyboardHeight) {
                this@KeyboardObserver.notifyKeyboardChanged(
                    keyboardHeight,
                    keyboardBottomOffset
                )
                lastKeyboardHeight = keyboardHeight
            }

            if (isDebug) {
                val textView = v as TextView
                textView.text = "$keyboardHeight"
                // With bottom gravity, padding of height minus one line puts the text just under
                // the keyboard's top edge, e.g. 840 and a 50px line give 790. The padding clamps
                // to 0 when the keyboard is shorter than a line.
                textView.setPadding(0, 0, 0, max(keyboardHeight - textView.lineHeight, 0))
            }
        }
    }

    private val cursorLayoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

            if (!activity.isDestroyed && !activity.isFinishing) {
                // Dismissing and re-showing forces a fresh layout of the ruler, so its listener
                // measures after the cursor popup's new layout.
                if (rulerPopWin.isShowing) {
                    //  每次layout刷新需要更新ruler
                    rulerPopWin.dismiss()
                }
                rulerPopWin.showAtLocation(getDecorView(), Gravity.BOTTOM or Gravity.END, 0, 0)
                rulerPopWin.contentView.addOnLayoutChangeListener(rulerLayoutChangeListener)
            }

        }

    fun watch(notifyOnceWatch: Boolean) {
        this.notifyOnceWatch = notifyOnceWatch
        // Keeps a repeated watch from showing the popup twice or adding its listener again, though
        // the notify mode is still updated.
        if (!this.cursorPopWin.isShowing) {
            this.cursorPopWin.showAtLocation(this.getDecorView(), Gravity.BOTTOM or Gravity.END, 0, 0)
            this.cursorPopWin.contentView.addOnLayoutChangeListener(cursorLayoutChangeListener)
        }
    }

    fun unwatch() {
        // Reading contentView here creates the lazy popups even if watch never ran.
        cursorPopWin.contentView.removeOnLayoutChangeListener(cursorLayoutChangeListener)
        if (cursorPopWin.isShowing) {
            cursorPopWin.dismiss()
        }

        rulerPopWin.contentView.removeOnLayoutChangeListener(rulerLayoutChangeListener)
        if (rulerPopWin.isShowing) {
            rulerPopWin.dismiss()
        }

        notifyOnceWatch = false
        // With this reset, the next ruler measurement counts as the first again, handled per
        // notifyOnceWatch.
        isWatching = false
    }

    fun addCallback(callback: Callback) {
        // Duplicates are ignored, so each callback is called once per change.
        if (callbacks.contains(callback)) return
        callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    private fun notifyKeyboardChanged(
        softkeyboardHeight: Int,
        softkeyboardBottomOffset: Int
    ) {
        if (callbacks.isNotEmpty()) {
            // Iterates over a copy, so a callback may add or remove callbacks during notification
            // without disturbing the loop.
            val list = callbacks.toCollection(ArrayList())
            list.forEach {
                it.onKeyboardHeightChanged(softkeyboardHeight, softkeyboardBottomOffset)
            }
            list.clear()
        }
    }

    /**
     * Both values are pixels taken from window rectangles; both are 0 when no keyboard covers the
     * window.
     */
    interface Callback {
        /// softkeyboardHeight: 输入法高度; softkeyboardBottomOffset: 屏幕被挡住的高度
        fun onKeyboardHeightChanged(softkeyboardHeight: Int, softkeyboardBottomOffset: Int)
    }

}
