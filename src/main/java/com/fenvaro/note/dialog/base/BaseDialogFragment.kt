/*
 * Provides a DialogFragment base that wraps a subclass's view binding in a rounded
 * MaterialCardView and wires up buttons found by fixed ids. The chainable setters store labels,
 * colors, background and listeners before the dialog exists. onCreateDialog builds the card, then
 * runs initView, initListener and initData in that order, and initView applies the stored values
 * to the buttons. A button click calls the overridable hook first, then the stored listener.
 * onStart sizes the window to 85% of the screen width.
 */
package com.fenvaro.note.dialog.base

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.fenvaro.note.dialog.R
import com.google.android.material.card.MaterialCardView

abstract class BaseDialogFragment<V: ViewBinding>: DialogFragment() {
    /**
     * This is kept so onStart can resize the window, and it stays null until onCreateDialog runs.
     */
    private var dialog: Dialog? = null
    /**
     * A null value means initView falls back to a color resource.
     */
    private var positiveButtonTextColor: Int? = null
    private var negativeButtonTextColor: Int? = null
    private var neutralButtonTextColor: Int = Color.BLACK

    private var containerLayout: MaterialCardView? = null

    var positiveBt: TextView? = null
    var cancelBt: TextView? = null
    var neutralBt: TextView? = null

    /**
     * The fragment's theme is read when the object is built, then passed to AppCompatDialog in
     * onCreateDialog.
     */
    var dialogTheme = theme

    /**
     * An empty label leaves the layout's own text in place, and an empty neutral label hides that
     * button.
     */
    private var confirmText = ""
    private var cancelText = ""

    private var neutralText = ""

    /**
     * The radius is in dp and is converted to pixels in onCreateDialog.
     */
    private var bgRadius: Float = 18f
    private var bgColor: Int = Color.WHITE

    private var onConfirmClickListener: ((BaseDialogFragment<V>) -> Unit)? = null
    private var onCancelClickListener: ((BaseDialogFragment<V>) -> Unit)? = null
    private var onNeutralClickListener: ((BaseDialogFragment<V>) -> Unit)? = null

    private var onDismissListener: (() -> Unit)? = null

    abstract fun getBinding(): V

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = AppCompatDialog(requireActivity(), dialogTheme)
        // set window bg
        dialog.window?.setBackgroundDrawable(ColorDrawable())

        // container view
        val container = MaterialCardView(requireContext())
        container.cardElevation = 0F
        container.setCardBackgroundColor(bgColor)
        // For example, 18 dp on a screen of density 2.0 gives a 36 px corner radius.
        container.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bgRadius, container.resources.displayMetrics)

        // add content view
        container.addView(getBinding().root.rootView)
        dialog.setContentView(container)
        // The card is kept so that initView and initListener can find the buttons by id inside it.
        this.containerLayout = container

        this.dialog = dialog
        // Subclasses that override initView must call super first, since that call is what sets
        // positiveBt, cancelBt and neutralBt.
        initView()
        initListener()
        initData()

        return this.dialog!!
    }

    override fun onStart() {
        super.onStart()

        // set dialog width
        val windowMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(windowMetrics)
        val windowWidth = windowMetrics.widthPixels

        // For example, a screen 1080 px wide gives a dialog 918 px wide, with the height wrapping
        // its content.
        dialog?.window?.setLayout((windowWidth * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    protected open fun initView() {
        // Each lookup yields null if the layout lacks that id, and every later use checks for
        // null.
        this.positiveBt = containerLayout?.findViewById(R.id.dialog_ok_bt)
        this.cancelBt = containerLayout?.findViewById(R.id.dialog_cancel_bt)
        this.neutralBt = containerLayout?.findViewById(R.id.dialog_neutral_bt)
        // set Cancel text color
        val cancelColor = negativeButtonTextColor
            ?: ContextCompat.getColor(requireContext(), R.color.base_dialog_negative_button_text_color)

        cancelBt?.setTextColor(cancelColor)

        // The confirm color is applied here only when a label was set through
        // setOnConfirmClickListener; otherwise the layout's color stays.
        if (confirmText.isNotEmpty()) {
            // set Positive text
            positiveBt?.text = confirmText
            // set Positive text color
            val positiveTextColor = positiveButtonTextColor
                ?: ContextCompat.getColor(requireContext(), R.color.main_color)

            positiveBt?.setTextColor(positiveTextColor)
        }

        // set Cancel text
        if (cancelText.isNotEmpty()) {
            cancelBt?.text = cancelText
        }

        // set Neutral text & color
        if (neutralText.isNotEmpty()) {
            neutralBt?.text = neutralText

            neutralBt?.setTextColor(neutralButtonTextColor)

            // The neutral button is shown only when it has a label.
            setNeutralButtonVisible(true)
        } else {
            setNeutralButtonVisible(false)
        }

    }

    protected open fun initData() {

    }

    protected open fun initListener() {
        // The hook runs before the listener. Neither step here dismisses the dialog, so a subclass
        // or listener must do that if needed.
        containerLayout?.findViewById<TextView>(R.id.dialog_ok_bt)?.setOnClickListener {
            onClickDialogConfirmButton()
            this.onConfirmClickListener?.invoke(this)
        }

        containerLayout?.findViewById<TextView>(R.id.dialog_cancel_bt)?.setOnClickListener {
            onClickDialogCancelButton()
            this.onCancelClickListener?.invoke(this)
        }

        // The neutral button has no overridable hook, and this uses the field found in initView.
        neutralBt?.setOnClickListener {
            this.onNeutralClickListener?.invoke(this)
        }
    }

    /**
     * Empty method, Waiting for implementation by subclasses
     */
    protected open fun onClickDialogConfirmButton() {
    }

    protected open fun onClickDialogCancelButton() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The framework calls this on every dismissal, and the listener runs after the superclass
        // handling.
        onDismissListener?.invoke()
    }

    /**
     * This is read once in onCreateDialog, so it must be called before the dialog is created.
     */
    fun setBackgroundColor(bgColor: Int): BaseDialogFragment<V> {
        this.bgColor = bgColor
        return this
    }

    fun setRadius(radius: Float): BaseDialogFragment<V> {
        this.bgRadius = radius
        return this
    }

    /**
     * The label is read only in initView, while the listener is read at click time, so calling
     * this after creation changes only the listener.
     */
    fun setOnConfirmClickListener(name: String, listener: ((BaseDialogFragment<V>) -> Unit)): BaseDialogFragment<V> {
        this.confirmText = name
        this.onConfirmClickListener = listener
        return this
    }

    fun setOnNeutralClickListener(name: String, listener: ((BaseDialogFragment<V>) -> Unit)): BaseDialogFragment<V> {
        this.neutralText = name
        this.onNeutralClickListener = listener
        return this
    }

    fun setCancelButtonVisible(isVisible: Boolean) {
        // This has an effect only after initView has found the button; before that, it does
        // nothing.
        cancelBt?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The color is stored for initView and also applied at once if the button exists. Passing null
     * makes initView fall back to main_color.
     */
    fun setPositiveButtonTextColor(color: Int?) : BaseDialogFragment<V> {
        this.positiveButtonTextColor = color
        if (color != null) {
            positiveBt?.setTextColor(color)
        }

        return this
    }

    /**
     * This also applies the color at once if initView has already found the button.
     */
    fun setNegativeButtonTextColor(color: Int): BaseDialogFragment<V> {
        this.negativeButtonTextColor = color
        cancelBt?.setTextColor(color)
        return this
    }

    fun setNeutralButtonTextColor(color: Int): BaseDialogFragment<V> {
        this.neutralButtonTextColor = color
        neutralBt?.setTextColor(color)
        return this
    }

    fun setNeutralButtonVisible(isVisible: Boolean) {
        neutralBt?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }


}
