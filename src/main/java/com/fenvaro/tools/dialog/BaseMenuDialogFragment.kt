/*
 * Adds up to three action buttons (positive, negative and neutral) to the base dialog. Each button
 * is a MaterialCardView with a TextView, found by fixed ids in the inflated layout. initView finds
 * the views. The base onViewCreated then calls initListener, which wires each card's click to its
 * stored callback or to dismiss. The text setters show or hide a whole button. Every setter
 * returns the fragment for chaining, and each one affects views only after initView has run,
 * because before that the view references are null.
 */
package com.fenvaro.tools.dialog

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView

abstract class BaseMenuDialogFragment(layoutResId: Int = 0) : BaseDialogFragment(layoutResId) {

    /**
     * These are stored as plain function types. The receiver lambdas passed to the setters fit
     * these types and are called with this fragment as their argument.
     */
    private var mOnPositiveListener: ((BaseDialogFragment) -> Unit)? = null
    private var mOnNegativeListener: ((BaseDialogFragment) -> Unit)? = null
    private var mOnNeutralListener: ((BaseDialogFragment) -> Unit)? = null

    var positiveLayout: MaterialCardView? = null
    var positiveTv: TextView? = null
    var negativeLayout: MaterialCardView? = null
    var negativeTv: TextView? = null
    var neutralLayout: MaterialCardView? = null
    var neutralTv: TextView? = null

    override fun initView() {
        super.initView()
        // If the layout lacks an id, that view stays null, and every later setter and click wiring
        // skips it through the safe calls.
        positiveLayout = containerView?.findViewById(R.id.dialog_positive_layout)
        positiveTv = containerView?.findViewById(R.id.dialog_positive_tv)
        negativeLayout = containerView?.findViewById(R.id.dialog_negative_layout)
        negativeTv = containerView?.findViewById(R.id.dialog_negative_tv)
        neutralLayout = containerView?.findViewById(R.id.dialog_neutral_layout)
        neutralTv = containerView?.findViewById(R.id.dialog_neutral_tv)
    }

    // Without a listener, a button click simply dismisses the dialog
    override fun initListener() {
        super.initListener()
        // The handler reads the listener field when the click happens, so a listener set after
        // initListener still takes effect.
        positiveLayout?.setOnClickListener {
            if (mOnPositiveListener != null) {
                // A supplied callback replaces the automatic dismiss, so the callback must call
                // dismiss itself if the dialog should close.
                mOnPositiveListener?.invoke(this@BaseMenuDialogFragment)
            } else {
                dismiss()
            }
        }
        negativeLayout?.setOnClickListener {
            if (mOnNegativeListener != null) {
                mOnNegativeListener?.invoke(this@BaseMenuDialogFragment)
            } else {
                dismiss()
            }
        }
        neutralLayout?.setOnClickListener {
            if (mOnNeutralListener != null) {
                mOnNeutralListener?.invoke(this@BaseMenuDialogFragment)
            } else {
                dismiss()
            }
        }
    }

    /**
     * Replaces any earlier positive callback. Passing null brings back dismiss-on-click.
     */
    fun setOnPositiveListener(listener: (BaseDialogFragment.() -> Unit)?): BaseDialogFragment {
        mOnPositiveListener = listener
        return this
    }

    fun setOnNegativeListener(listener: (BaseDialogFragment.() -> Unit)?): BaseDialogFragment {
        mOnNegativeListener = listener
        return this
    }

    fun setOnNeutralListener(listener: (BaseDialogFragment.() -> Unit)?): BaseDialogFragment {
        mOnNeutralListener = listener
        return this
    }

    /**
     * For example, setPositiveText("OK") sets the text and shows both the card and the label,
     * while null or "" hides both. A hidden button keeps its old text, because the text is only
     * written in the non-empty branch.
     */
    fun setPositiveText(text: String?): BaseDialogFragment {
        if (text.isNullOrEmpty()) {
            positiveLayout?.visibility = View.GONE
            positiveTv?.visibility = View.GONE
        } else {
            positiveTv?.text = text
            positiveLayout?.visibility = View.VISIBLE
            positiveTv?.visibility = View.VISIBLE
        }
        return this
    }

    fun setPositiveTextColor(color: Int): BaseDialogFragment {
        positiveTv?.setTextColor(color)
        return this
    }

    /**
     * The ripple belongs to the card, not the TextView, because the card is what receives the
     * click.
     */
    fun setPositiveRippleColor(rippleColor: ColorStateList): BaseDialogFragment {
        positiveLayout?.rippleColor = rippleColor
        return this
    }

    /**
     * Follows the same show and hide rule as setPositiveText, applied to the negative pair.
     */
    fun setNegativeText(text: String?): BaseDialogFragment {
        if (text.isNullOrEmpty()) {
            negativeLayout?.visibility = View.GONE
            negativeTv?.visibility = View.GONE
        } else {
            negativeTv?.text = text
            negativeLayout?.visibility = View.VISIBLE
            negativeTv?.visibility = View.VISIBLE
        }
        return this
    }

    fun setNegativeTextColor(color: Int): BaseDialogFragment {
        negativeTv?.setTextColor(color)
        return this
    }

    fun setNegativeRippleColor(rippleColor: ColorStateList): BaseDialogFragment {
        negativeLayout?.rippleColor = rippleColor
        return this
    }

    /**
     * Follows the same show and hide rule as setPositiveText, applied to the neutral pair.
     */
    fun setNeutralText(text: String?): BaseDialogFragment {
        if (text.isNullOrEmpty()) {
            neutralLayout?.visibility = View.GONE
            neutralTv?.visibility = View.GONE
        } else {
            neutralTv?.text = text
            neutralLayout?.visibility = View.VISIBLE
            neutralTv?.visibility = View.VISIBLE
        }
        return this
    }

    fun setNeutralTextColor(color: Int): BaseDialogFragment {
        neutralTv?.setTextColor(color)
        return this
    }

    /**
     * Applies to the neutral card. As with the other setters, a call made before initView has no
     * effect.
     */
    fun setNeutralRippleColor(rippleColor: ColorStateList): BaseDialogFragment {
        neutralLayout?.rippleColor = rippleColor
        return this
    }

}
