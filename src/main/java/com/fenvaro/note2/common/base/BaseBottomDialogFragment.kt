/*
 * Bottom-sheet dialog base that nests a subclass layout inside a shared bottom layout, stretches
 * the window to full width at the bottom of the screen, and opens fully expanded. onCreate
 * inflates the outer and inner bindings, sizes the window, sets the content, applies the peek
 * height and then passes the inner binding to initView.
 */
package com.fenvaro.note2.common.base

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.databinding.DialogBaseBottomLayoutBinding
import com.fenvaro.note2.common.utils.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomDialogFragment<V : ViewDataBinding> (
    activity: Activity,
    theme: Int = R.style.Bottom_Sheet_Dialog
) : BottomSheetDialog(activity, theme) {

    abstract fun getChildLayoutId(): Int

    private lateinit var rootViewDataBinding: DialogBaseBottomLayoutBinding

    abstract fun initView(binding: V)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutInflater = LayoutInflater.from(context)
        rootViewDataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.dialog_base_bottom_layout, null, false
        )
        // attachToRoot is true, so the child layout is added into containerLayout and the returned
        // binding refers to it.
        val childViewDataBinding: V = DataBindingUtil.inflate(
            layoutInflater,
            getChildLayoutId(),
            rootViewDataBinding.containerLayout,
            true
        )

        window?.let { window ->
            window.decorView.setPadding(0, window.decorView.paddingTop, 0, window.decorView.paddingBottom)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height =  ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
        }

        setContentView(rootViewDataBinding.root)
        // peek 高度设为屏幕高度，弹窗直接完全展开
        setPeekHeight(ScreenUtils.getScreenHeight())

        initView(childViewDataBinding)
    }

    open fun setPeekHeight(peekHeight: Int) {
        // Ignores zero or negative heights; if no sheet view is found, the null-safe call also
        // makes this a no-op.
        if (peekHeight <= 0) {
            return
        }
        val bottomSheetBehavior = getBottomSheetBehavior()
        bottomSheetBehavior?.peekHeight = peekHeight
    }

    open fun setMaxHeight(maxHeight: Int) {
        if (maxHeight <= 0) {
            return
        }
        // Fixes the window height to maxHeight. For example, 800 gives a full-width window 800 px
        // tall, anchored at the bottom.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, maxHeight
        )
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        val bottomSheet =
            window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        return if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet)
        } else {
            null
        }
    }
}
