/*
 * Base class for bottom-sheet dialogs. onCreate stretches the window to full width at the bottom
 * of the screen, inflates the subclass layout, and then calls initContainerView, initListener and
 * initData in that order. The peek height is set to the screen height, so the sheet opens fully
 * expanded. bottomSheetBehavior finds the Material sheet view each time it is read, so it stays
 * null until content has been set.
 */
package com.fenvaro.tools.dialog

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomDialogFragment(context: Context, theme: Int = R.style.Bottom_Sheet_Dialog) :
    BottomSheetDialog(context, theme) {
    private var containerView: View? = null

    @get:LayoutRes
    protected abstract val layoutResId: Int

    protected open fun initContainerView(containerView: View) {}
    protected open fun initListener() {}
    protected open fun initData() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {

            decorView.setPadding(0, decorView.paddingTop, 0, decorView.paddingBottom)
            attributes = attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setGravity(Gravity.BOTTOM)
        }
        // The layout is inflated with no parent, so layout attributes on its root are ignored
        // until setContentView places it.
        val containerView = LayoutInflater.from(context).inflate(layoutResId, null, false)
        setContentView(containerView)
        initContainerView(containerView)
        this.containerView = containerView

        //默认展开到屏幕高度
        setPeekHeight(screenHeight)
        //监听器
        initListener();
        initData();
    }

    /**
     * 底部展现的高度
     *
     * @param peekHeight 底部显示的高度
     */
    protected open fun setPeekHeight(peekHeight: Int) {
        // A zero or negative height is ignored, which keeps the behavior's current peek height.
        if (peekHeight <= 0) return

        bottomSheetBehavior?.peekHeight = peekHeight

    }

    /**
     * This is looked up fresh on every read and is null when there is no window or no
     * design_bottom_sheet view.
     */
    val bottomSheetBehavior: BottomSheetBehavior<*>?
        get() {
            val bottomSheet =
                this@BaseBottomDialogFragment.window?.findViewById<View>(MaterialR.id.design_bottom_sheet)
            return if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet) else null
        }
    /**
     * This is the pixel height of the default display from getSize, which can leave out system
     * decoration such as the navigation bar.
     */
    val screenHeight: Int
        get() {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getSize(point)
            return point.y
        }

}
