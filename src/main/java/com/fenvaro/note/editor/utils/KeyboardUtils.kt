/*
 * Shows, hides and measures the soft keyboard for an activity. Showing waits 100 ms through
 * postDelayed, then places the cursor, focuses the EditText and asks the input method to show.
 * Hiding uses the decor view's window token. Visibility is inferred from sizes: the keyboard
 * height is the display height minus the visible frame height of the content view's first child.
 * The keyboard counts as shown when that height exceeds a quarter of the display height.
 */
package com.fenvaro.note.editor.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    /**
         * 显示键盘
         */
        @JvmStatic
        fun showKeyboard(context: Context, editText: EditText, cursorPos: Int?) {
            // 使用postDelayed延迟设置焦点并显示键盘
            editText.postDelayed({
                // A non-null cursorPos becomes the selection, and 0 is used when the text is null.
                cursorPos?.let {
                    editText.setSelection(if (editText.text == null) 0 else it)
                }

                // Focusability is enabled before requestFocus, because requestFocus fails on a
                // view that cannot take focus.
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()

                val inputMethodManager = context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager

                // 首先尝试切换软键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                // 然后显示软键盘
                inputMethodManager.showSoftInput(editText, 0)
            }, 100) // 延迟100ms执行
        }

    /**
     * 隐藏键盘
     */
    @JvmStatic
    fun hideKeyBoard(activity: Activity) {
        val inputMethodManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val window = activity.window
        val decorView = window.peekDecorView()
        // Without a decor view there is no window token, so nothing is hidden.
        decorView?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    @JvmStatic
    fun getKeyboardState(activity: Activity): Boolean {
        // 计算屏幕高度的1/4作为阈值
        val threshold = getScreenHeight(activity) / 4
        // 获取键盘高度
        val keyboardHeight = getKeyboardHeight(activity)
        // 判断键盘是否显示在屏幕上
        return keyboardHeight > threshold
    }

    /**
     * For example, a 2000 px display with a visible frame of 0..1200 gives 800. That exceeds the
     * 500 threshold, so getKeyboardState returns true.
     */
    fun getKeyboardHeight(activity: Activity): Int {
        // 获取根视图并获取第一个子视图
        val rootView = activity.findViewById<View>(android.R.id.content)
        // Requires the content view to be a ViewGroup with at least one child; otherwise the cast
        // or the frame call below throws.
        val firstChild = (rootView as ViewGroup).getChildAt(0)
        // 创建一个矩形对象用于存储可视显示区域
        val rect = Rect()
        // 获取可视显示区域
        firstChild.getWindowVisibleDisplayFrame(rect)
        // 计算键盘高度
        return getScreenHeight(activity) - (rect.bottom - rect.top)
    }

    fun getScreenHeight(activity: Activity): Int {
        val display = getScreenDisplay(activity)
        // 返回屏幕高度
        return display.height
    }

    fun getScreenDisplay(activity: Activity): Display {
        val windowManager = activity.windowManager
        // 返回默认显示
        return windowManager.defaultDisplay
    }
}
