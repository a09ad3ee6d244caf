/*
 * A landscape VIP purchase screen that shows a background, the app title, feature rows and a list
 * of purchase offers driven by vipApi.storeFlow. onViewCreated first fills the fixed views from
 * the fragment arguments. It then starts one view-lifecycle coroutine that restores the VIP state
 * and collects store updates, switching among a loading panel, a lifetime-VIP panel and the offer
 * list. For an offer list it resizes the row views, rebuilds itemHolderList and picks a default
 * row through setChecked. launchBilling later reads itemHolderList and checkedIndex to start the
 * purchase, and onDestroyView clears the holders.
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
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KuxunVipBillingFragmentL : Fragment() {

    /**
     * Keeps the last toast shown by toast(), so the next call can cancel it and only one message
     * stays on screen.
     */
    private var toast: Toast? = null
    /**
     * Holds one holder per offer row and is rebuilt on every offer-list emission. Position i
     * matches both child i of the offer list layout and offers[i].
     */
    private var itemHolderList: List<KuxunVipBillingItemHolder> = emptyList()
    /**
     * Index into itemHolderList of the selected offer. A value of -1 or any out-of-range value
     * means no selection, because getOrNull then returns null.
     */
    private var checkedIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout._kuxun_iab_vip_billing_landscape, container, false)
    }

    /**
     * Coroutines launched here are cancelled when the view is destroyed. Reading
     * viewLifecycleOwner outside the view's lifetime throws.
     */
    val viewLifecycleScope: LifecycleCoroutineScope get() = viewLifecycleOwner.lifecycleScope
    val vipApi: KuxunVipApi get() = KuxunVipApi.get()
    val vipState: KuxunVipState get() = KuxunVipState.get()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id._kuxun_iab_div_content).apply {
            // 避免内容被 预留出: 刘海、电池、状态栏 遮挡
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val bars =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                // Pads the content by the combined system-bar and cutout insets. The insets are
                // returned unchanged, so they are not consumed.
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                insets
            }
        }

        // 背景
        view.findViewById<ImageView>(R.id._kuxun_iab_iv_default_background).apply {
            // getInt returns 0 when the key is missing, and 0 means the layout's default image is
            // kept.
            val backgroundId = arguments?.getInt("background_l", 0)
            if (backgroundId != null && backgroundId != 0) {
                this.setImageResource(backgroundId)
            }
        }

        // 返回按钮
        view.findViewById<View>(R.id._kuxun_iab_btn_back).setOnClickListener { activity?.finish() }

        view.findViewById<TextView>(R.id._kuxun_iab_tv_app_name).apply {
            val tt = arguments?.getString("title")
            if (tt != null) {
                this.text = tt
            } else {
                // With no "title" argument, the app label is loaded on Dispatchers.Default and
                // then assigned back on the main thread. If the activity is null, the text is set
                // to null.
                viewLifecycleScope.launch {
                    val actLabel = withContext(Dispatchers.Default) {
                        val act = activity
                        act?.applicationInfo?.loadLabel(act.packageManager)
                    }
                    this@apply.text = actLabel
                }
            }
        }

        // 默认特性列表
        view.findViewById<ViewGroup>(R.id._kuxun_iab_div_default_feature).apply {
            // The list is read as flat pairs: a drawable id at each even index and a string id at
            // the following odd index. The default gives two rows.
            val features = arguments?.getIntegerArrayList("features") ?: listOf(
                R.drawable._kuxun_iab_vip_ic_feature_remove_ads,
                R.string.kuxun_iab_vip_RemoveAllAds,
                R.drawable._kuxun_iab_vip_ic_feature_unlock,
                R.string.kuxun_iab_vip_UnlockFeatures
            )

            // 第一行: 标题
            addView(layoutInflater.inflate(R.layout._kuxun_iab_vip_feature_title, this, false))

            // 其余行
            for (line in 0 until features.size / 2) {
                // The row count is size / 2, so an odd-length list such as 5 entries gives 2 rows
                // and the last entry is ignored.
                val featureItem =
                    layoutInflater.inflate(R.layout._kuxun_iab_vip_feature_item, this, false)
                        .also { addView(it) }

                featureItem.findViewById<ImageView>(R.id._kuxun_iab_feature_iv_icon)
                    .apply { this.setImageResource(features[line * 2]) }

                featureItem.findViewById<TextView>(R.id._kuxun_iab_feature_tv_feature)
                    .apply { this.setText(features[line * 2 + 1]) }
            }
        }

        // 按钮: Restore
        view.findViewById<TextView>(R.id._kuxun_iab_btn_restore).apply {
            // Assigning the flags rather than or-ing them leaves underline as the only paint flag.
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                viewLifecycleScope.launch {
                    // Shows a progress toast, waits for restoreVipStateAsync, then reports the
                    // outcome based on isVipNow. Each toast replaces the previous one.
                    toast(fenvaro.iab.lib.core.R.string.kuxun_iab_Restoring)
                    vipApi.restoreVipStateAsync()
                    if (vipState.isVipNow) {
                        toast(R.string.kuxun_iab_vip_VipActivated)
                    } else {
                        toast(R.string.kuxun_iab_vip_RestoreButNotVip)
                    }
                }
            }
        }

        // 按钮: Terms
        view.findViewById<TextView>(R.id._kuxun_iab_btn_terms).apply {
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.kuxun_iab_vip_TermsAndService)
                    .setMessage(R.string.kuxun_iab_vip_TermsAndServiceArticle)
                    .show()
            }
        }

        // 按钮: purchase
        view.findViewById<View>(R.id._kuxun_iab_btn_purchase).setOnClickListener {
            launchBilling()
        }

        val divOffer = view.findViewById<View>(R.id._kuxun_iab_div_offer)
        val divProgressbar = view.findViewById<View>(R.id._kuxun_iab_div_progressbar)
        val divLifetime = view.findViewById<View>(R.id._kuxun_iab_div_activated)
        val tvOfferTitle = view.findViewById<TextView>(R.id._kuxun_iab_tv_title)
        val tvCountdown = view.findViewById<_CountdownView>(R.id._kuxun_iab_tv_countdown)

        // A throwaway row inflated without a parent only so its height can be measured. It is
        // never added to the screen.
        val testOfferItem = LayoutInflater.from(context)
            .inflate(R.layout._kuxun_iab_vip_offer_item, null)

        // 以固定宽度 1440 测量单个选项的高度
        testOfferItem.measure(
            View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Every offer row is later forced to this height: its natural height plus 24dp converted
        // to pixels by getDp.
        val itemHeight = testOfferItem.measuredHeight + getDp(24)

        viewLifecycleScope.launch {
            // The restore runs once before collecting begins, so the first panel change waits for
            // it to finish.
            vipApi.restoreVipStateAsync()
            vipApi.storeFlow.collect { store ->

                // 加载中状态
                divOffer.visibility = View.GONE
                // Every emission first resets the screen to the loading state, with only the
                // progress bar visible.
                tvOfferTitle.visibility = View.GONE
                tvCountdown.visibility = View.GONE
                divProgressbar.visibility = View.VISIBLE
                divLifetime.visibility = View.GONE

                when (store) {
                    // For an empty store only an error toast is shown, and the progress bar stays
                    // visible.
                    KuxunVipStoreEmpty -> {
                        // 错误
                        Toast.makeText(activity, "vip.error:empty", Toast.LENGTH_LONG).show()
                    }
                    is KuxunVipStoreLifetime -> {
                        // 已永久 vip
                        val tvUnsubs = divLifetime.findViewById<TextView>(R.id._kuxun_iab_tv_unsubs)
                        val ivUnsubs = divLifetime.findViewById<View>(R.id._kuxun_iab_iv_unsubs)
                        tvUnsubs.also {
                            it.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                            it.setOnClickListener {
                                // stillSubsOffer is read when the link is clicked. When it is
                                // null, the link and its icon are hidden below.
                                store.stillSubsOffer?.let { req ->
                                    vipApi.gotoUnsubscribe(requireActivity(), req)
                                }
                            }
                            if (store.stillSubsOffer == null) {
                                it.visibility = View.GONE
                                ivUnsubs.visibility = View.GONE
                            } else {
                                it.visibility = View.VISIBLE
                                ivUnsubs.visibility = View.VISIBLE
                            }
                        }
                        divOffer.visibility = View.GONE
                        tvOfferTitle.visibility = View.GONE
                        tvCountdown.visibility = View.GONE
                        divProgressbar.visibility = View.GONE
                        divLifetime.visibility = View.VISIBLE
                    }
                    is KuxunVipStoreList -> {
                        // 动态移除多余项目
                        val offers = store.offers
                        val divOfferList =
                            divOffer.findViewById<LinearLayout>(R.id._kuxun_iab_div_offer_list)

                        // Rows are reused across emissions. For example, 5 rows and 3 offers
                        // removes 2 rows starting at index 3. With 2 rows and 4 offers, 2 more
                        // rows are inflated off the main thread and appended with MATCH_PARENT
                        // width.
                        if (divOfferList.childCount > offers.size) {
                            divOfferList.removeViews(offers.size, divOfferList.childCount - offers.size)
                        }
                        // 动态添加不足项目
                        else if (divOfferList.childCount < offers.size) {
                            val addList = withContext(Dispatchers.Default) {
                                List(offers.size - divOfferList.childCount) {
                                    layoutInflater.inflate(R.layout._kuxun_iab_vip_offer_item, null)
                                }
                            }
                            for (item in addList) {
                                divOfferList.addView(item, -1, LinearLayout.LayoutParams.WRAP_CONTENT)
                            }
                        }
                        // 刷新高度
                        repeat(divOfferList.childCount) { i ->
                            divOfferList.getChildAt(i).layoutParams.height = itemHeight
                        }


                        // Pairs child i with offers[i], which relies on the child count now
                        // equalling offers.size. Each emission replaces the click listeners and
                        // the holders.
                        itemHolderList = divOfferList.children.mapIndexed { index, view ->
                            val offer = offers[index]
                            view.setOnClickListener { setChecked(index) }
                            KuxunVipBillingItemHolder(view, offer)
                        }.toList()

                        // 选择的默认项: vip的当前有效订阅项 > 优惠最大项
                        val defaultItem =
                            offers.firstOrNull { it.isCurrentPlan } ?: offers.maxByOrNull { it.discountFraction }
                        // The current plan is chosen first, otherwise the offer with the largest
                        // discountFraction. With no offers, indexOf(null) gives -1 and nothing is
                        // selected.
                        setChecked(offers.indexOf(defaultItem))

                        // 优惠标题、和倒计时
                        val title = store.getDiscountTitle(requireActivity()).apply {
                            if (this != null) {
                                tvOfferTitle.text = this
                                tvOfferTitle.visibility = View.VISIBLE
                            } else {
                                tvOfferTitle.visibility = View.GONE
                            }
                        }

                        val offerCountdownMs = store.endTime?.let { endTime ->
                            endTime - System.currentTimeMillis()
                        }

                        // The countdown runs only when there is a discount title and endTime is
                        // still in the future. For example, an endTime 60000 ms ahead starts a
                        // 60000 ms countdown. A missing or past endTime stops and hides it.
                        if (title != null && offerCountdownMs != null && offerCountdownMs > 0) {
                            tvCountdown.start(offerCountdownMs)
                            tvCountdown.visibility = View.VISIBLE
                        } else {
                            tvCountdown.stop()
                            tvCountdown.visibility = View.GONE
                        }

                        divOffer.visibility = View.VISIBLE
                        divProgressbar.visibility = View.GONE
                        divLifetime.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holders point at rows of the destroyed view. After clearing, launchBilling and
        // setChecked find no offer until the next offer-list emission.
        itemHolderList = emptyList()
    }

    fun launchBilling() {
        viewLifecycleScope.launch {
            // The selected offer is looked up when the coroutine runs. Nothing happens if there is
            // no valid selection.
            val offer = itemHolderList.getOrNull(checkedIndex)?.offer ?: return@launch
            vipApi.launchBillFlow(requireActivity(), offer)
        }
    }

    fun toast(stId: Int) {
        toast?.cancel()
        toast = Toast.makeText(activity, stId, Toast.LENGTH_LONG).also { it.show() }
    }

    /**
     * Only the holder at the given index is marked checked. The purchase tips are visible only for
     * a subscription offer and are hidden for any other offer type or an out-of-range index. The
     * safe call on view skips this step when there is no view.
     */
    fun setChecked(index: Int) {
        checkedIndex = index
        itemHolderList.forEachIndexed { listIndex, holder ->
            holder.setChecked(index == listIndex)
        }
        val offer = itemHolderList.getOrNull(index)?.offer
        view?.findViewById<View>(R.id._kuxun_iab_tv_purchase_tips)?.apply {
            if (offer is KuxunVipOfferSubs) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Converts dp to pixels using the display density. For example, 24dp at density 2.0 becomes 48
     * px, and toInt truncates any fraction.
     */
    fun getDp(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

}
