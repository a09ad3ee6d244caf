/*
 * Base DialogFragment that removes the window title and background, sizes the window to full width
 * and wrapped height at the subclass's gravity, and wraps the subclass layout in a transparent
 * rounded CardView. onViewCreated then calls the hooks in a fixed order: initView,
 * initContainerView, initListener and initData, and after them the show callback. onStart narrows
 * the window to 90% of the display width. Chainable setters restyle the card or store the show and
 * dismiss callbacks. The card setters act only after onCreateView has built rootCardView; before
 * that the safe calls do nothing.
 */
package com.fenvaro.tools.dialog

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment(open val layoutResId: Int = 0) : DialogFragment() {

    /**
     * Set in onCreateView and returned as the fragment's root view; the inflated layout is its
     * only child.
     */
    var rootCardView: CardView? = null
    var containerView: View? = null
    private var mOnShowListener: ((BaseDialogFragment) -> Unit)? = null
    private var mOnDismissListener: ((BaseDialogFragment) -> Unit)? = null

    open val viewGravity: Int = Gravity.CENTER
    open val windowAnimations: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireDialog().window?.decorView?.setPadding(0, 0, 0, 0)

        // Edits a copy of the window attributes and writes them back below, so the width, height,
        // gravity and animation changes are applied together.
        var params: WindowManager.LayoutParams? = requireDialog().window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = viewGravity
        // Zero means no animation is set, so the window keeps its default animations.
        if (windowAnimations != 0) {
            params?.windowAnimations = windowAnimations
        }
        requireDialog().window?.attributes = params
        // A ColorDrawable with no arguments has color 0, which is fully transparent, so only the
        // card's rounded shape shows.
        requireDialog().window?.setBackgroundDrawable(ColorDrawable());

        rootCardView = CardView(requireContext()).apply {
            cardElevation = 0f
            // Converts 20dp to pixels using the system display metrics. For example, at density 3
            // this gives a 60px radius.
            radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem()
                    .displayMetrics
            )
            setCardBackgroundColor(Color.TRANSPARENT)
        }

        // Inflated with attachToRoot false so that the CardView added next is its sole parent.
        containerView = inflater.inflate(layoutResId, container, false)
        rootCardView?.addView(containerView)
        return rootCardView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        containerView?.let {
            initContainerView(it)
        }
        initListener()
        initData()
        // The show callback runs only here, so it must be set before the view is created. It runs
        // again if the view is recreated.
        mOnShowListener?.invoke(this@BaseDialogFragment)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the window exists, so the width set here replaces the MATCH_PARENT
        // width set in onCreateView.
        updateDialogMargin()
    }

    open fun initView() {}

    open fun initData() {}

    open fun initContainerView(containerView: View) {}

    open fun initListener() {}

    // Dialog takes 90% of the screen width
    open fun updateDialogMargin() {
        val width = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(width)
        val dialogWindow: Window? = requireDialog().window
        // For example, a display 1080px wide gives 972.0, and toInt makes it 972px.
        val d = width.widthPixels * 0.9
        dialogWindow?.setLayout(d.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the superclass has handled the dismiss.
        mOnDismissListener?.invoke(this@BaseDialogFragment)
    }

    fun setDialogRadius(radius: Float): BaseDialogFragment {
        rootCardView?.radius = radius
        return this
    }

    fun setDialogBackground(color: Int): BaseDialogFragment {
        rootCardView?.setCardBackgroundColor(color)
        return this
    }

    fun setOnShowListener(listener: (BaseDialogFragment.() -> Unit)?): BaseDialogFragment {
        mOnShowListener = listener
        return this
    }

    fun setOnDismissListener(listener: (BaseDialogFragment.() -> Unit)?): BaseDialogFragment {
        mOnDismissListener = listener
        return this
    }

}
