/*
 * DialogFragment base that builds an AppCompatDialog around a shared layout with title, left,
 * positive and negative text views, and inflates the subclass layout into its content area.
 * onCreateDialog creates both bindings, sets the window width, gravity, animation and background
 * from getGravity and getBackground, and then calls initView. The setters act on mRootViewBinding
 * and mDialog, which exist only after onCreateDialog has run, so calling them earlier throws. show
 * records or clears the owner activity, and onDismiss runs mOnDialogDismiss after DialogFragment's
 * own handling.
 */
package com.fenvaro.note2.common.base

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.databinding.DialogBaseLayoutBinding
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

abstract class BaseDialogFragment<T : ViewDataBinding> : DialogFragment() {

    /**
     * lateinit and assigned only in onCreateDialog; setDialogCancelable throws if it is called
     * before that.
     */
    private lateinit var mDialog: Dialog
    lateinit var mChildViewBinding: T
    lateinit var mRootViewBinding: DialogBaseLayoutBinding
    var mOwnerActivity: AppCompatActivity? = null

    /**
     * Runs on every dismissal, after DialogFragment's own onDismiss.
     */
    var mOnDialogDismiss: (() -> Unit)? = null

    abstract fun getChildLayoutId(): Int

    abstract fun initView(binding: T)

    /**
     * Used only when getGravity is not Gravity.BOTTOM. If an override returns null, the window
     * gets a white background and the container's own background is removed.
     */
    open fun getBackground(): Drawable? {
        return SkinResourcesManager.getDrawable(
            requireContext(),
            R.drawable.shape_dialog_bg
        )
    }

    abstract fun getGravity(): Int

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme is the DialogFragment's theme value, so a style set through setStyle before
        // creation applies here.
        mDialog = AppCompatDialog(requireContext(), theme)
        val inflater = LayoutInflater.from(context)
        mRootViewBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_base_layout, null, false)
        mChildViewBinding = DataBindingUtil.inflate(
            inflater,
            getChildLayoutId(),
            mRootViewBinding.containerFl,
            true
        )

        mDialog.window?.let { window ->
            val backgroundDrawable: Drawable?
            window.decorView.setPadding(0, window.decorView.top, 0, window.decorView.bottom)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
            window.setGravity(getGravity())
            // Bottom dialogs get R.style.BottomDialog_Animation and an empty ColorDrawable as the
            // window background; all other gravities take their background from getBackground.
            if (getGravity() == Gravity.BOTTOM) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
                backgroundDrawable = ColorDrawable()
                window.setBackgroundDrawable(backgroundDrawable)
            } else {
                backgroundDrawable = getBackground()
                if (backgroundDrawable == null) {
                    mRootViewBinding.dialogContainerLayout.background = null
                    window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                } else {
                    window.setBackgroundDrawable(backgroundDrawable)
                }
            }

        }
        mDialog.setContentView(mRootViewBinding.root)
        mDialog.setCanceledOnTouchOutside(true)
        // Outside touches and back presses both cancel by default; setDialogCancelable can change
        // either one afterwards.
        setCancelable(true)

        // initView runs last, so the subclass sees the child binding already attached and the
        // window already configured.
        initView(mChildViewBinding)

        return mDialog
    }

    open fun show(activity: AppCompatActivity) {
        mOwnerActivity = activity
        // The class's simple name is used as the fragment tag, so two instances of one subclass
        // share a tag.
        show(activity.supportFragmentManager, this::class.simpleName)
    }

    open fun show(fragment: Fragment) {
        // Uses the fragment's child fragment manager, so the dialog belongs to that fragment and
        // mOwnerActivity is cleared.
        mOwnerActivity = null
        super.show(fragment.childFragmentManager, this::class.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDialogDismiss?.invoke()
    }

    fun setTitle(text: String) {
        mRootViewBinding.titleTv.text = text
    }

    fun setLeftText(text: String) {
        mRootViewBinding.leftTv.text = text
    }

    fun setPositiveText(text: String) {
        mRootViewBinding.positiveTv.text = text
    }

    fun setNegativeText(text: String) {
        mRootViewBinding.negativeTv.text = text
    }

    fun setPositiveTextColor(color: Int) {
        mRootViewBinding.positiveTv.setTextColor(color)
    }

    fun setPositiveTextEnable(enable: Boolean) {
        mRootViewBinding.positiveTv.isEnabled = enable
    }

    fun setNeutralListener(block: (() -> Unit)) {
        // Each listener setter replaces the previous click listener. None of them dismisses the
        // dialog, so block must call dismiss when that is needed.
        mRootViewBinding.leftTv.setOnClickListener {
            block()
        }
    }

    fun setPositiveListener(block: (() -> Unit)) {
        mRootViewBinding.positiveTv.setOnClickListener {
            block()
        }
    }

    fun setNegativeListener(block: (() -> Unit)) {
        mRootViewBinding.negativeTv.setOnClickListener {
            block()
        }
    }

    fun setTitleVisible(visible: Boolean) {
        mRootViewBinding.titleTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftTvVisible(visible: Boolean) {
        mRootViewBinding.leftTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setContentVisible(visible: Boolean) {
        mRootViewBinding.containerFl.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hideEmptyView() {
        mRootViewBinding.view.visibility = View.GONE
    }

    /**
     * The left text view and the content area keep their current visibility.
     */
    fun hideComponent() {
        hideEmptyView()
        mRootViewBinding.titleTv.visibility = View.GONE
        mRootViewBinding.negativeTv.visibility = View.GONE
        mRootViewBinding.positiveTv.visibility = View.GONE
    }

    fun setPositiveVisible(visible: Boolean) {
        mRootViewBinding.positiveTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNegativeVisible(visible: Boolean) {
        mRootViewBinding.negativeTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDialogCancelable(touchCancel: Boolean, backPressedCancel: Boolean) {
        // touchCancel covers taps outside the window; backPressedCancel goes through
        // DialogFragment.setCancelable.
        mDialog.setCanceledOnTouchOutside(touchCancel)
        setCancelable(backPressedCancel)
    }

    fun setDialogPadding() {
        // Does nothing until the dialog exists. The width becomes 85% of the display width, so
        // 1080 px gives 918 px, and the height wraps the content.
        dialog?.let {
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            it.window!!.setLayout((dm.widthPixels * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
