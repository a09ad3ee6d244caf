/*
 * Binds one subscription offer to its row view, then tracks whether that row is selected. The
 * constructor fills the static texts once: price and period, an optional parenthesised
 * description, a current-plan marker, a struck-through original price and the discount badge.
 * setChecked is then called as the selection changes. It swaps the highlight background and shows
 * the discount badge only on the selected row.
 */
package fenvaro.iab.lib.vip.activity

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import fenvaro.iab.lib.vip.R
import fenvaro.iab.lib.vip.offer.KuxunVipOffer
import fenvaro.weather.lib.ui.checkbox.TickRadioButton

class KuxunVipBillingItemHolder(
    val view: View, val offer: KuxunVipOffer
) {
    /**
     * The !! lookups make construction throw at once if the row layout lacks any of these views.
     */
    private val checkView = view.findViewById<TickRadioButton>(R.id._kuxun_iab_offer_TickRadioButton)!!
    private val viewBg = view.findViewById<View>(R.id._kuxun_iab_offer_highlight_bg)!!
    private val tvDis = view.findViewById<TextView>(R.id._kuxun_iab_offer_tv_discount)!!
    private val discountText = offer.discountText

    init {
        val tvTitle = view.findViewById<TextView>(R.id._kuxun_iab_offer_tv_title)!!
        val tvDes = view.findViewById<TextView>(R.id._kuxun_iab_offer_tv_des)!!
        val tvStrThu = view.findViewById<TextView>(R.id._kuxun_iab_offer_tv_str_thu)!!
        val tvIsCurrent = view.findViewById<TextView>(R.id._kuxun_iab_offer_tv_is_current)!!
        tvTitle.text =
            offer.getPricePeriod(tvTitle.context)
        val des = offer.getDescription(tvDes.context)
        if (des != null) {
            tvDes.text = "($des)"
            tvDes.visibility = View.VISIBLE
        } else {
            tvDes.visibility = View.GONE
        }
        tvIsCurrent.visibility = if (offer.isCurrentPlan) View.VISIBLE else View.GONE
        val strThuPrice = offer.strThuPrice
        // A current plan never shows the struck-through price, even when the offer has one.
        if (strThuPrice != null && !offer.isCurrentPlan) {
            tvStrThu.text = " $strThuPrice "
            tvStrThu.paintFlags = tvStrThu.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvStrThu.visibility = View.VISIBLE
        } else {
            tvStrThu.visibility = View.GONE
        }
        tvDis.text = discountText
        if (discountText != null) {
            tvDis.visibility = View.VISIBLE
        } else {
            tvDis.visibility = View.GONE
        }
    }

    fun setChecked(checked: Boolean) {
        checkView.setChecked(checked)
        // Picks one of three backgrounds: unselected, selected, or selected while the offer is the
        // current plan.
        val bgRes = if (!checked) {
            R.drawable._kuxun_iab_vip_bg_offer_unselected
        } else {
            if (offer.isCurrentPlan) {
                R.drawable._kuxun_iab_vip_bg_offer_selected_bought
            } else {
                R.drawable._kuxun_iab_vip_bg_offer_selected
            }
        }
        viewBg.setBackgroundResource(bgRes)

        // This overrides the visibility set in init. After the first call, a row with a discount
        // shows its badge only while checked.
        if (discountText != null && checked) {
            tvDis.visibility = View.VISIBLE
        } else {
            tvDis.visibility = View.GONE
        }
    }
}
