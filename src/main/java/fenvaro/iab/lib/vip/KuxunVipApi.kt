/*
 * Turns VIP subscription and lifetime products from a billing client into store models and a timed
 * stream of offers. The billing callbacks save the restored VIP state, log acknowledged purchases
 * to Firebase Analytics, and bump a counter that restarts the store flow. getStore queries both
 * offer kinds, keeps one subscription per billing period and one lifetime offer, and returns a
 * lifetime, empty or list store. storeFlow walks a schedule of new-user, festival, normal and
 * old-user stages, each emitted through emitStore's retry loop. The companion's init must run
 * before get, because the instance is lateinit.
 */
package fenvaro.iab.lib.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import com.google.firebase.analytics.FirebaseAnalytics
import fenvaro.iab.lib.core.KuxunIabApi
import fenvaro.iab.lib.core.purchase.KuxunIabPurchase
import fenvaro.iab.lib.vip.offer.KuxunVipOffer
import fenvaro.iab.lib.vip.offer.KuxunVipOfferLifetime
import fenvaro.iab.lib.vip.offer.KuxunVipOfferSubs
import fenvaro.iab.lib.vip.store.KuxunVipStore
import fenvaro.iab.lib.vip.store.KuxunVipStoreEmpty
import fenvaro.iab.lib.vip.store.KuxunVipStoreLifetime
import fenvaro.iab.lib.vip.store.KuxunVipStoreList
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

class KuxunVipApi private constructor(val context: Context) {

    /**
     * Billing client whose callbacks connect purchases to the saved VIP state, the store flow and
     * analytics.
     */
    internal val kuxunIabApi = object : KuxunIabApi(context) {

        override suspend fun onPurchasesRestore(purchases: List<KuxunIabPurchase>) {
            // The saved state is true when any restored purchase holds one of the VIP product ids,
            // including the compat ids.
            val purchaseVip = purchases.isAboutVip()
            vipState.saveVipState(purchaseVip)
        }

        override suspend fun onPurchasesEvent(purchases: List<KuxunIabPurchase>) {
            // Bumping the counter restarts the store flow
            if (purchases.isAboutVip()) storeFlowState.value++
        }

        override suspend fun onAcknowledgePurchase(purchase: KuxunIabPurchase) {
            // A purchase with no product is skipped, and its purchase token is logged as the
            // transaction id.
            val productId = purchase.purchase.products.firstOrNull() ?: return
            val transactionId = purchase.purchase.purchaseToken
            val params = Bundle().also {
                it.putString("transaction_id", transactionId)
            }

            when (productId) {

                // Subscription purchases are matched to an offer by profileId. If the query fails
                // or nothing matches, no event is logged.
                subsId -> {
                    val vipOffers = queryVipOfferSubs() ?: return
                    val offer = vipOffers.find {
                        purchase.profileId== it.offer.profileId
                    } ?: return

                    params.putString("item_id", purchase.profileId!!)
                    // priceMicro is in millionths of the currency unit, so 4990000 becomes 4.99.
                    params.putDouble("value", offer.offer.priceMicro.toDouble() / 1000000)
                    params.putString("currency", offer.offer.priceCurrency)

                    FirebaseAnalytics.getInstance(context).logEvent("purchase", params)

                }
                else -> {
                    // One-time purchases are matched to a lifetime offer by product id.
                    val vipOffers = queryVipOfferOneTime() ?: return
                    val offer = vipOffers.find {
                        productId== it.productId
                    } ?: return

                    params.putString("item_id", productId)
                    params.putDouble("value", offer.offer.priceMicro.toDouble() / 1000000)
                    params.putString("currency", offer.offer.priceCurrency)

                    FirebaseAnalytics.getInstance(context).logEvent("purchase", params)
                }
            }
        }

    }

    /**
     * Product ids come from string resources, and the getters below re-read them on every access.
     */
    private fun id(@StringRes resId:Int) = context.getString(resId)

    /**
     * Each increment makes flatMapLatest cancel the running schedule and start a fresh one.
     */
    private val storeFlowState = MutableStateFlow(0)
    private val subsId get() = id(R.string.kuxun_iab_vip_product_id_subs)
    private val lifetimeBaseId get() = id(R.string.kuxun_iab_vip_product_id_lifetime_base)
    private val lifetimeNormalId get() = id(R.string.kuxun_iab_vip_product_id_lifetime_normal)
    private val lifetimeNewUserId get() = id(R.string.kuxun_iab_vip_product_id_lifetime_new_user)
    private val lifetimeOldUserId get() = id(R.string.kuxun_iab_vip_product_id_lifetime_old_user)
    private val compatSubsPdIds get() = context.resources.getStringArray(R.array.kuxun_iab_vip_compat_subs_product_ids)
    private val compatLifetimePdIds get() = context.resources.getStringArray(R.array.kuxun_iab_vip_compat_lifetime_product_ids)
    private val vipState get() = KuxunVipState.get()

    /**
     * The compat id arrays are spread into the same vararg list as the main ids.
     */
    private fun List<KuxunIabPurchase>.isAboutVip():Boolean {
        return any {
            it.containsProduct(subsId,lifetimeBaseId,lifetimeNormalId,
                lifetimeNewUserId,lifetimeOldUserId,*compatSubsPdIds,*compatLifetimePdIds)
        }
    }

    /**
     * Returns null when either offer query returns null, which makes emitStore retry. userType 1
     * means new user, 2 means old user, and anything else means normal.
     */
    suspend fun getStore(userType : Int, premiumEndTime : Long?, specialOffersDescTextId : Int?) : KuxunVipStore? {

        val offerSubs = queryVipOfferSubs() ?: return null
        val offerOneTime = queryVipOfferOneTime() ?: return null

        // A compat subscription is used only when it is the current plan. It is wrapped with
        // itself as its base offer.
        val compatSubs = kuxunIabApi.querySubsOffers(*compatSubsPdIds)?.let {
            val compatPd = it.find {  compat ->
                compat.isCurrentPlan
            }
            compatPd?.let { pd ->
                KuxunVipOfferSubs(pd,pd)
            }
        }

        // A compat lifetime product is used only if it was bought.
        val compatLifetime = kuxunIabApi.queryInAppOffers(*compatLifetimePdIds)?.let {
            val compatPd = it.find {  compat ->
                compat.isBought
            }
            compatPd?.let { pd ->
                KuxunVipOfferLifetime(pd,pd)
            }
        }

        val newUserId = when (userType) {
            1 -> lifetimeNewUserId
            2 -> lifetimeOldUserId
            else -> lifetimeNormalId
        }

        // Owned plan first, then the user-type offer, then the normal one, then the most expensive
        val lifetimeOffer = compatLifetime?:offerOneTime.firstOrNull {
            it.isCurrentPlan
        } ?: offerOneTime.find {
            it.productId==newUserId
        } ?: offerOneTime.find {
            it.productId==lifetimeNormalId
        } ?: offerOneTime.maxByOrNull {
            it.priceMicro
        }

        // An owned lifetime plan yields a lifetime store. That store carries the owned
        // subscription, which may be null.
        if (lifetimeOffer!=null && lifetimeOffer.isCurrentPlan) {
            val baseSubs = compatSubs?: offerSubs.find {
                it.isCurrentPlan
            }
            return KuxunVipStoreLifetime(baseSubs)
        }
        // The full list of one-time and subscription offers goes into the store unchanged. The
        // store is empty only when both queries returned no offers.
        val listPd = offerOneTime+offerSubs
        val empty = listPd.isEmpty()
        if (empty) return KuxunVipStoreEmpty

        val userTag = when (userType) {
            1 -> "newuser"
            2 -> "olduser"
            else -> "normal"
        }

        // One subscription offer per billing period
        val listSubs = offerSubs.groupBy {
            it.billingPeriod
        }.map {
            it.value.find {pd ->
                pd.isCurrentPlan
            } ?: it.value.find { pd ->
                pd.matchTag(userTag)
            } ?: it.value.find {pd ->
                pd.matchTag("normal")
            } ?: it.value.maxBy {pd ->
                pd.priceMicro
            }
        }.sortedBy {
            it.billingPeriod
        }

        // Order: the compat subscription, then the per-period subscriptions, then the lifetime
        // offer.
        return KuxunVipStoreList(
            ArrayList<KuxunVipOffer>().apply {
                compatSubs?.let {
                    add(it)
                }
                addAll(listSubs)
                lifetimeOffer?.let {
                    add(it)
                }
            },
            listPd,
            premiumEndTime,
            specialOffersDescTextId
        )
    }

    /**
     * The getter builds a new cold flow on every access, so each counter value gets its own
     * schedule.
     */
    private val storeFlowImp get() = flow<KuxunVipStore> {
        val thisVersionInstallTime = withContext(Dispatchers.IO) {
            context.packageManager.getPackageInfo(context.packageName,0).firstInstallTime
        }
        currentCoroutineContext().ensureActive()

        // New-user discount lasts one day after installation
        val newUserPremiumEndTime = thisVersionInstallTime + 3600000L*24
        emitStore(this,1, newUserPremiumEndTime,R.string.kuxun_iab_DiscountForNewUser)
        // delay returns at once when the value is not positive. On installs older than a day, the
        // emitStore call above has already returned without emitting, so this stage is skipped.
        delay(newUserPremiumEndTime - System.currentTimeMillis())

        // A VIP user gets one normal store, and then the flow completes.
        if (vipState.isVipNow) {
            emitStore(this,0)
            return@flow
        }

        emitFestival(this,"0101",R.string.kuxun_iab_DiscountInNewYearSales)
        emitFestival(this,"1225",R.string.kuxun_iab_DiscountInChristmasSales)

        // Repeating cycle: normal offers, then a one-day old-user discount every nine days
        while (currentCoroutineContext().isActive) {
            val timeNow = System.currentTimeMillis()
            // The lock serializes the read and update of the stored old-user end time. If the
            // stored time is two days past, adding nine days moves it seven days ahead. If it is
            // twenty days past, it is still past after that, so it resets to the next local
            // midnight.
            val oldUserPremiumEndTime = synchronized(OldUserLock) {
                var value = vipState.getOldUserTime(newUserPremiumEndTime)
                if (value<timeNow) {
                    value += 3600000L*24*9
                    if (value<timeNow) {
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        val today = dateFormat.parse(dateFormat.format(Date(timeNow)))!!
                        value = today.time + 3600000L*24
                    }
                    vipState.setOldUserTime(value)
                }
                value
            }

            // The normal store runs until one day before the old-user end time. The old-user
            // discount store then covers the final day.
            emitStore(this,0,oldUserPremiumEndTime- 3600000L*24)
            delay(oldUserPremiumEndTime- 3600000L*24 - System.currentTimeMillis())

            emitStore(this,2,oldUserPremiumEndTime,R.string.kuxun_iab_DiscountForOldUser)
            delay(oldUserPremiumEndTime - System.currentTimeMillis())
        }
    }

    // Retries with a growing delay until a store is available or the offer has expired
    private suspend fun emitStore(flowCollector: FlowCollector<KuxunVipStore>,
                                  userType : Int,
                                  premiumEndTime : Long? = null,
                                  specialOffersDescTextId : Int? = null) {
        var delay = 0L

        while (true) {
            // A deadline that has passed ends the loop without emitting, while a null deadline
            // means retry forever.
            if (premiumEndTime!=null && System.currentTimeMillis()>=premiumEndTime) {
                break
            }

            // The waits run 0, 1000, 2000 ms and so on, growing by one second after each null
            // store.
            delay(delay)

            val store = getStore(userType,premiumEndTime,specialOffersDescTextId)
            if (store!=null) {
                flowCollector.emit(store)
                break
            }
            delay += 1000
        }
    }

    // Emits a discount store during the two days ending one day after the given MMdd date
    private suspend fun emitFestival(flowCollector: FlowCollector<KuxunVipStore>,
                                     date : String, specialOffersDescTextId : Int) {
        // For "1225" on Dec 24, the end is Dec 26 00:00 local time. The window starts two days
        // earlier, at Dec 24 00:00, so the store is shown.
        val now = System.currentTimeMillis()
        val mDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)

        val new = mDateFormat.parse("${year}${date}")!!
        val newTime = new.time + 3600000L*24

        val old = mDateFormat.parse("${year + 1}${date}")!!
        val oldTime = old.time + 3600000L*24

        // If this year's end has passed, next year's date is used. For "0101" on Dec 31, that
        // gives Jan 2 of the next year, whose window has already begun.
        val festivalEndTime = if (newTime>now) newTime else oldTime
        if (festivalEndTime-3600000L*24*2 > now || now > festivalEndTime) return

        emitStore(flowCollector,2,festivalEndTime,specialOffersDescTextId)
        // Waits until the festival ends, so the next stage starts afterwards.
        delay(festivalEndTime - System.currentTimeMillis())
    }

    val storeFlow get() = storeFlowState.flatMapLatest {
        storeFlowImp
    }

    /**
     * Each subscription offer is paired with the base-tagged offer of the same billing period, or
     * with itself when none exists.
     */
    suspend fun queryVipOfferSubs(): List<KuxunVipOfferSubs>? {
        return kuxunIabApi.querySubsOffers(subsId)?.let {
            val baseList = it.filter { pd -> pd.matchTag("base") }
            it.map { pd ->
                val major = baseList.find { offerBase ->
                    offerBase.billingPeriod == pd.billingPeriod
                }
                KuxunVipOfferSubs(pd,major ?:pd)
            }
        }
    }

    /**
     * Each lifetime offer is paired with the lifetime base product, or with itself when the base
     * is missing.
     */
    suspend fun queryVipOfferOneTime() : List<KuxunVipOfferLifetime>? {
        return kuxunIabApi.queryInAppOffers(lifetimeBaseId,lifetimeNormalId,
            lifetimeNewUserId,lifetimeOldUserId)?.let {
            val lifetimeBase = it.find {
                it.productId == lifetimeBaseId
            }
            it.map { pd ->
                KuxunVipOfferLifetime(pd,lifetimeBase ?:pd)
            }
        }
    }

    suspend fun launchBillFlow(activity: Activity, vipOffer: KuxunVipOffer) {
        when (vipOffer) {
            is KuxunVipOfferSubs -> {
                // Subscription purchases also pass the compat subscription ids to the billing
                // call.
                kuxunIabApi.launchBillFlow(activity,vipOffer.offer,*compatSubsPdIds)
            }
            is KuxunVipOfferLifetime -> {
                kuxunIabApi.launchBillFlow(activity,vipOffer.offer)
            }
        }
    }

    /**
     * Opens the Play subscriptions page, narrowed to the offer's product id when an offer is
     * given.
     */
    fun gotoUnsubscribe(activity: Activity,kuxunIabVipOfferSubs: KuxunVipOfferSubs?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW

        intent.data = if (kuxunIabVipOfferSubs==null) {
            Uri.parse("http://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        } else {
            Uri.parse("http://play.google.com/store/account/subscriptions?package="
                    + activity.packageName +
                    "&sku="
                    + kuxunIabVipOfferSubs.offer.productId)
        }

        activity.startActivity(intent)
    }

    suspend fun restoreVipStateAsync() {
        // Restored purchases arrive through onPurchasesRestore, which saves the VIP state.
        kuxunIabApi.restorePurchaseAsync()
    }

    internal fun endConnection() {
        kuxunIabApi.endConnection()
    }

    companion object {

        /**
         * Calling get before init throws UninitializedPropertyAccessException, and calling init
         * again replaces the instance.
         */
        internal lateinit var instance: KuxunVipApi

        internal fun init(context: Context) {
            KuxunVipApi(context).also {
                instance = it
            }
        }

        fun get() : KuxunVipApi {
            return instance
        }
    }
}
