/*
 * Builds a portrait VIP purchase screen: it fills in the app name, feature rows and background
 * from the fragment arguments, then wires up the restore, terms, back and purchase buttons. After
 * restoring the VIP state it collects vipApi.storeFlow, and on each emission it switches between a
 * progress panel, an activated panel for lifetime stores, and an offer list. Offer rows are reused
 * inside a LinearLayout and wrapped in KuxunVipBillingItemHolder objects kept in itemHolderList.
 * setChecked records checkedIndex, and launchBilling later reads it to pick the offer to buy. A
 * background view is translated to follow the scroll position.
 */
package fenvaro.iab.lib.vip.activity

import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Barrier
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import fenvaro.iab.lib.vip.KuxunVipApi
import fenvaro.iab.lib.vip.KuxunVipState
import fenvaro.iab.lib.vip.R
import fenvaro.iab.lib.vip.offer.KuxunVipOfferSubs
import fenvaro.iab.lib.vip.store.KuxunVipStoreEmpty
import fenvaro.iab.lib.vip.store.KuxunVipStoreLifetime
import fenvaro.iab.lib.vip.store.KuxunVipStoreList
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import fenvaro.iab.lib.vip.utils.widget._ScrollFixView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KuxunVipBillingFragmentP : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout._kuxun_iab_vip_billing_portrait, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // systemInset
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id._kuxun_iab_div_content)) { v, insets ->
            val inset = insets.getInsets(
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
            )
            v.setPadding(inset.left, inset.top, inset.right, inset.bottom)
            insets
        }

        view.findViewById<ImageView>(R.id._kuxun_iab_iv_default_background).also {
            // getInt returns 0 when "background_p" is absent, so 0 means "keep the layout's
            // default image".
            val background = arguments?.getInt("background_p") ?: 0
            if (background != 0) {
                it.setImageResource(background)
            }
        }

        view.findViewById<View>(R.id._kuxun_iab_btn_back).setOnClickListener {
            activity?.finish()
        }

        view.findViewById<TextView>(R.id._kuxun_iab_tv_app_name).also {
            val appTitle = arguments?.getString("title")
            if (appTitle != null) {
                it.text = appTitle
            } else {
                // With no "title" argument, the application label is loaded on Dispatchers.Default
                // and then assigned back on the main thread; the job runs in the view lifecycle
                // scope, so it is cancelled if the view is destroyed first.
                viewLifecycleScope.launch {
                    val appName = withContext(Dispatchers.Default) {
                        activity?.run {
                            this.applicationInfo.loadLabel(
                                packageManager
                            )
                        }
                    }
                    it.text = appName
                }
            }
        }
        view.findViewById<ViewGroup>(R.id._kuxun_iab_div_default_feature).also { group ->
            val featureArray = arguments?.getIntegerArrayList("features") ?: listOf(
                R.drawable._kuxun_iab_vip_ic_feature_remove_ads, R.string.kuxun_iab_vip_RemoveAllAds,
                R.drawable._kuxun_iab_vip_ic_feature_unlock, R.string.kuxun_iab_vip_UnlockFeatures,
            )

            // The title row is added before the feature rows so it appears above them.
            group.addView(
                layoutInflater.inflate(
                    R.layout._kuxun_iab_vip_feature_title,
                    group,
                    false
                )
            )

            repeat(featureArray.size / 2) { index ->
                val feature = layoutInflater.inflate(R.layout._kuxun_iab_vip_feature_item, group, false)
                group.addView(feature)
                feature.findViewById<ImageView>(R.id._kuxun_iab_feature_iv_icon)
                    .setImageResource(featureArray[index * 2])
                feature.findViewById<TextView>(R.id._kuxun_iab_feature_tv_feature)
                    .setText(featureArray[index * 2 + 1])
            }
        }

        view.findViewById<TextView>(R.id._kuxun_iab_btn_restore).also {
            it.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener {
                // Runs in the fragment's lifecycleScope rather than the view's, then checks
                // vipState only after restoreVipStateAsync returns, so the result toast reflects
                // the restored state.
                lifecycleScope.launch {
                    toast(fenvaro.iab.lib.core.R.string.kuxun_iab_Restoring)
                    vipApi.restoreVipStateAsync()
                    if(vipState.isVipNow) {
                        toast(R.string.kuxun_iab_vip_VipActivated)
                    } else {
                        toast(R.string.kuxun_iab_vip_RestoreButNotVip)
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id._kuxun_iab_btn_terms).also {
            it.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.kuxun_iab_vip_TermsAndService)
                    .setMessage(R.string.kuxun_iab_vip_TermsAndServiceArticle)
                    .show()
            }
        }

        view.findViewById<View>(R.id._kuxun_iab_btn_purchase).setOnClickListener {
            launchBilling()
        }

        val divBgContent = view.findViewById<View>(R.id._kuxun_iab_bg_content)
        val barrier = view.findViewById<Barrier>(R.id._kuxun_iab_content_Barrier)
        val nestedScrollView = view.findViewById<NestedScrollView>(R.id._kuxun_iab_NestedScrollView)

        // The background offset depends on both the scroll position and the barrier position, so
        // it is recomputed on scroll changes and again whenever the barrier is laid out.
        nestedScrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            updateBgContent(divBgContent, nestedScrollView, barrier)
        }

        barrier.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateBgContent(divBgContent, nestedScrollView, barrier)
        }

        // store flow
        val divOffer = view.findViewById<View>(R.id._kuxun_iab_div_offer)
        val divPurchase = view.findViewById<View>(R.id._kuxun_iab_div_purchase)
        val divProgress = view.findViewById<View>(R.id._kuxun_iab_div_progressbar)
        val divActivated = view.findViewById<View>(R.id._kuxun_iab_div_activated)
        val tvTitle = view.findViewById<TextView>(R.id._kuxun_iab_tv_title)
        val tvCountDown = view.findViewById<_CountdownView>(R.id._kuxun_iab_tv_countdown)
        val kuScrollFixView = view.findViewById<_ScrollFixView>(R.id._kuxun_iab_KuScrollFixView)

        // measure one offer item to get a fixed height for every offer item
        val standardItemWidth = 1440
        val standardItemHeight: Int = getDp(24) + LayoutInflater.from(context)
                .inflate(R.layout._kuxun_iab_vip_offer_item, null).run {
                    measure(
                        View.MeasureSpec.makeMeasureSpec(standardItemWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
                    )
                    measuredHeight
                }

        viewLifecycleScope.launch {
            // Restores first so the state is current, then each store emission resets every panel
            // to the progress-only state before the matching branch shows its own panel.
            vipApi.restoreVipStateAsync()
            vipApi.storeFlow.collect { store ->
                divOffer.visibility = View.GONE
                divPurchase.visibility = View.GONE
                tvTitle.visibility = View.GONE
                tvCountDown.visibility = View.GONE
                divProgress.visibility = View.VISIBLE
                divActivated.visibility = View.GONE

                if(store is KuxunVipStoreList) {
                    kuScrollFixView.setItemCount(store.offers.size, standardItemHeight)
                } else {
                    // Any store that is not a list reports zero items to the scroll fix view.
                    kuScrollFixView.setItemCount(0, standardItemHeight)
                }

                when (store) {
                    KuxunVipStoreEmpty -> {
                        // For an empty store only a toast is shown, so the progress panel set
                        // visible above stays on screen.
                        Toast.makeText(activity, "vip.error:empty", Toast.LENGTH_LONG).show()
                    }
                    is KuxunVipStoreLifetime -> {
                        val tvUnsubs = divActivated.findViewById<TextView>(R.id._kuxun_iab_tv_unsubs)
                        val ivUnsubs = divActivated.findViewById<View>(R.id._kuxun_iab_iv_unsubs)

                        tvUnsubs.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        tvUnsubs.setOnClickListener {
                            // stillSubsOffer is read at click time, and a null offer makes the
                            // click do nothing.
                            store.stillSubsOffer?.run {
                                vipApi.gotoUnsubscribe(
                                    requireActivity(),
                                    this
                                )
                            }
                        }

                        if(store.stillSubsOffer == null) {
                            tvUnsubs.visibility = View.GONE
                            ivUnsubs.visibility = View.GONE
                        } else {
                            tvUnsubs.visibility = View.VISIBLE
                            ivUnsubs.visibility = View.VISIBLE
                        }

                        divOffer.visibility = View.GONE
                        divPurchase.visibility = View.GONE
                        tvTitle.visibility = View.GONE
                        tvCountDown.visibility = View.GONE
                        divProgress.visibility = View.GONE
                        divActivated.visibility = View.VISIBLE

                    }
                    is KuxunVipStoreList -> {
                        val offers = store.offers

                        val linearLayout = divOffer.findViewById<LinearLayout>(R.id._kuxun_iab_div_offer_list)
                        // Rows are reused: surplus trailing rows are removed, and missing ones are
                        // inflated on Dispatchers.Default and then added on the main thread. For
                        // example, 2 existing rows and 3 offers inflate 1 new row.
                        if (linearLayout.childCount > offers.size) {
                            linearLayout.removeViews(offers.size, linearLayout.childCount - offers.size)
                        } else if (linearLayout.childCount < offers.size) {
                            withContext(Dispatchers.Default) {
                                List(offers.size - linearLayout.childCount) {
                                    layoutInflater.inflate(R.layout._kuxun_iab_vip_offer_item, null)
                                }
                            }.forEach {
                                linearLayout.addView(
                                    it,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    standardItemHeight
                                )
                            }
                        }
                        // Reused rows may carry an older height, so every row is reset to
                        // standardItemHeight.
                        for(index in 0 until linearLayout.childCount) {
                            linearLayout.getChildAt(index).layoutParams.run {
                                height = standardItemHeight
                            }
                        }

                        // Holders are rebuilt on each emission; childCount now equals offers.size,
                        // so offers[index] is in range, and each click listener captures its own
                        // row index.
                        itemHolderList = linearLayout.children
                            .mapIndexed { index, view ->
                                view.setOnClickListener {
                                    setChecked(index)
                                }
                                KuxunVipBillingItemHolder(view, offers[index])
                            }.toList()

                        // Preselects the offer marked as the current plan, otherwise the one with
                        // the largest discountFraction. With an empty list checkOffer is null,
                        // indexOfFirst yields -1, and nothing is checked.
                        val checkOffer = offers.firstOrNull { offer ->
                            offer.isCurrentPlan
                        } ?: offers.maxByOrNull {
                            it.discountFraction
                        }

                        setChecked(offers.indexOfFirst {
                            it == checkOffer
                        })

                        val discountTitle = store.getDiscountTitle(requireActivity())
                        if (discountTitle != null) {
                            tvTitle.text = discountTitle
                            tvTitle.visibility = View.VISIBLE
                        } else {
                            tvTitle.visibility = View.GONE
                        }

                        // Remaining time is endTime minus now; for example, an endTime 60000 ms
                        // ahead starts the countdown at 60000. The countdown shows only when there
                        // is a discount title and the time is still positive; otherwise it is
                        // stopped and hidden.
                        val leftTime = store.endTime?.run {
                            this - System.currentTimeMillis()
                        }
                        if (discountTitle != null && leftTime != null && leftTime > 0) {
                            tvCountDown.start(leftTime)
                            tvCountDown.visibility = View.VISIBLE
                        } else {
                            tvCountDown.stop()
                            tvCountDown.visibility = View.GONE
                        }

                        divOffer.visibility = View.VISIBLE
                        divPurchase.visibility = View.VISIBLE
                        divProgress.visibility = View.GONE
                        divActivated.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun updateBgContent(
        divBgContent: View,
        nestedScrollView: NestedScrollView,
        barrier: Barrier
    ) {
        divBgContent.apply {
            // The background is placed at the scroll view's top plus the barrier's bottom, minus
            // the scroll offset. For example, top 0, barrier bottom 800 and scrollY 300 give 500,
            // so the background moves up with the content.
            translationY = (nestedScrollView.top + barrier.bottom - nestedScrollView.scrollY).toFloat()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holders reference views from the destroyed hierarchy, so they are dropped here;
        // checkedIndex is kept.
        itemHolderList = listOf()
    }

    private val viewLifecycleScope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    /**
     * checkedIndex is read when the job runs; an index of -1 or one out of range, or a holder with
     * a null offer, ends without starting billing.
     */
    private fun launchBilling() {
        viewLifecycleScope.launch {
            itemHolderList.getOrNull(checkedIndex)?.run {
                val billingOffer = offer ?: return@launch
                vipApi.launchBillFlow(
                    requireActivity(),
                    billingOffer
                )
            }
        }
    }

    /**
     * Looked up through get() on every access rather than stored in a field.
     */
    internal val vipApi: KuxunVipApi
        get() = KuxunVipApi.get()
    private val vipState: KuxunVipState
        get() = KuxunVipState.get()
    private var toast: Toast? = null

    /**
     * The previous toast is cancelled first so consecutive messages replace each other instead of
     * queueing.
     */
    private fun toast(stringId: Int) {
        toast?.cancel()
        toast = Toast.makeText(activity, stringId, Toast.LENGTH_LONG)
            .apply { show() }
    }

    private var itemHolderList = listOf<KuxunVipBillingItemHolder>()
    private var checkedIndex = -1
    /**
     * Marks only the holder at index as checked. The purchase tips view is shown only when the
     * selected offer is a KuxunVipOfferSubs, so -1 clears every check and hides the tips. When the
     * fragment has no view, the visibility update is skipped.
     */
    internal fun setChecked(index: Int) {
        checkedIndex = index

        itemHolderList.forEachIndexed {
                i, holder -> holder.setChecked(index == i)
        }

        (itemHolderList.getOrNull(index)?.offer is KuxunVipOfferSubs)
            .run { if(this) View.VISIBLE else View.GONE }
            .run {
                view?.findViewById<View>(R.id._kuxun_iab_tv_purchase_tips)
                    ?.visibility = this
            }
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero; for example, 24
     * dp at density 2.625 gives 63.
     */
    private fun getDp(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            this.resources.displayMetrics
        ).toInt()
    }
}
