/*
 * Shows a terms-of-service dialog fragment. onCreate reads an optional icon resource from the
 * arguments and applies the dialog style. onCreateView inflates the layout, and onViewCreated
 * loads the icon, fills the clause text and makes this fragment the click listener for the exit
 * and agree views. iconResId is the state shared between them, so onCreate must set it before
 * onViewCreated reads it.
 */
package net.fenvaro.android.xmlparser.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import net.fenvaro.android.xmlparser.utils.SystemUtils
import net.fenvaro.promotionsdk.R

class TermsOfServiceDialog : DialogFragment(), View.OnClickListener {

    companion object

    /**
     * -1 means no icon, and it stays -1 when the arguments are null or lack "arg_icon".
     */
    var iconResId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            iconResId = it.getInt("arg_icon", -1)
        }
        setStyle(STYLE_NORMAL, R.style.Promotion_TermsOfServiceDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ?. call skips this when the fragment has no dialog, so outside touches only stay
        // blocked when one exists.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.layout_dialog_term_of_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val termsOfServiceClauseTextView = view.findViewById<AppCompatTextView>(R.id.term_of_service_clause_text_view)
        val exitTextView = view.findViewById<AppCompatTextView>(R.id.exit_text_view)
        val agreeTextView = view.findViewById<AppCompatTextView>(R.id.agree_text_view)
        val iconImageView = view.findViewById<AppCompatImageView>(R.id.term_of_service_icon_image_view)

        // With no icon id, Glide is not called and the image view keeps whatever the layout sets.
        if (iconResId != -1) {
            Glide.with(requireContext())
                    .load(iconResId)
                    .transform(RoundedCorners(resources.getDimensionPixelOffset(R.dimen.promotion_term_of_service_icon_round_corner)))
                    .into(iconImageView)
        }

        SystemUtils.setupTermOfServiceContent(termsOfServiceClauseTextView, this)

        exitTextView.setOnClickListener(this)
        agreeTextView.setOnClickListener(this)
    }

    /**
     * Chooses a branch by the clicked view's id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.term_of_service_clause_text_view -> {
                requireActivity()
            }
            R.id.exit_text_view -> {
                requireActivity()
            }
            R.id.agree_text_view -> {
                requireActivity()
            }
        }
    }
}
