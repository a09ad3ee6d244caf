/*
 * Debug helpers for billing: top-level counters record connection starts and ends, and a String
 * extension formats a BillingResult's response code and message.
 */
package fenvaro.iab.lib.core

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UserChoiceDetails
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync

import fenvaro.iab.lib.core.offer.KuxunIabOfferOnetime
import fenvaro.iab.lib.core.offer.KuxunIabOfferSubs
import fenvaro.iab.lib.core.purchase.KuxunIabPurchase
import fenvaro.iab.lib.core.utils._KuIabScope
import fenvaro.iab.lib.core.utils._WaitingSignal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

//for debug lifecycle
@JvmField
var startcount = 0
@JvmField
var endCount = 0

//for debug lifecycle
fun BillingClient.endConnectionImp() {
    endConnection()
    endCount++
    // Debug message; not emitted.
    "endConnection:start=$startcount,end=$endCount"
}

fun String.log(result: BillingResult?) {
    // A null result produces nothing.
    if (result != null) {
        // Debug message; not emitted.
        "${this}:responseCode=${result.responseCode},debugMessage=${result.debugMessage}"
    }
}

@JvmName("endConnectionOf")
fun endConnectionImp(client: BillingClient) = client.endConnectionImp()

@JvmName("logResult")
fun log(tag: String, result: BillingResult?) = tag.log(result)

@Suppress("UNUSED_PARAMETER")
fun log(msg: String) {
    // Debug message; not emitted.
}

/*
 * Wraps the Google Play Billing client in a coroutine-based base class, and subclasses receive
 * results through three abstract callbacks. One BillingClient is cached in lastClient and guarded
 * by clientMutex. getBillingClient rebuilds that client, with retries, whenever it is missing or
 * not ready, and every query, acknowledgement and billing flow gets its client that way. A
 * successful purchase update first restores all purchases, querying subscriptions and then in-app
 * items and acknowledging any unacknowledged ones, before it reports the newly purchased items.
 * Offer queries combine product details with current purchases to mark owned offers, and the
 * billing flows build their params and launch on the main thread.
 */
internal abstract class KuxunIabApi(context: Context) {
    /**
     * The application context is kept so that this long-lived object does not hold an Activity; it
     * feeds the billing builder and the package info lookup in accountId.
     */
    val context: Context = context.applicationContext
    /**
     * Serializes the creation, replacement and ending of lastClient, so concurrent callers share
     * one connection.
     */
    val clientMutex = Mutex()
    /**
     * Null until the first getBillingClient call, after endConnection, and after every connection
     * attempt has failed.
     */
    var lastClient: BillingClient? = null

    /**
     * 支付流程回调,无论购买成功还是失败都会到这里
     */
    fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        log("onPurchasesUpdated", result)
        log("onPurchasesUpdated: purchaseList=${list?.size ?: "null"}")
        // Non-OK results are only logged, so subclasses hear nothing about failed or cancelled
        // flows.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // The restore is awaited before the event, so onPurchasesRestore and any
            // acknowledgements happen before onPurchasesEvent; a failed restore still lets the
            // event fire.
            _KuIabScope.launch(Dispatchers.Default) {
                restorePurchaseAsync()
                list?.let {
                    onPurchasesEvent(it.map {
                        KuxunIabPurchase(it)
                    }.filter {
                        // Entries whose isPurchased is false are dropped, so onPurchasesEvent may
                        // receive an empty list.
                        it.isPurchased
                    })
                }
            }
        }
    }

    /**
     * The user-choice callback only logs each offer token; it starts no purchase handling.
     */
    fun userSelectedAlternativeBilling(details: UserChoiceDetails) {
        val products = details.products
        for (product in products) {
            log("userSelectedAlternativeBilling:${product.offerToken}")
        }
    }

    /**
     * 结束连接
     */
    fun endConnection() {
        // Runs asynchronously under the mutex, so a getBillingClient call already holding the lock
        // finishes first, and the next call after this one builds a fresh client.
        _KuIabScope.launch(Dispatchers.Default) {
            clientMutex.withLock {
                lastClient?.let { endConnectionImp(it) }
                lastClient = null
            }
        }
    }

    suspend fun getBillingClient(): BillingClient? {
        return clientMutex.withLock {
            // A cached client that lost its connection is ended and replaced, not reconnected.
            if (lastClient == null || lastClient?.isReady == false) {
                lastClient?.let { endConnectionImp(it) }
                lastClient = null
                // With retry 4 there are up to five connection attempts; if all fail, lastClient
                // stays null and callers get null.
                newBillingClient(4)?.let {
                    lastClient = it
                }
            }
            lastClient
        }
    }

    suspend fun newBillingClient(retry: Int): BillingClient? {
        val client = newBillingClient()
        if (client != null) return client
        for (i in 0 until retry) {
            // The waits grow linearly: 100, 200, 300 and 400 ms for retry 4, so at least 1 s of
            // waiting is added before null is returned.
            delay(100L + i * 100L)
            val client2 = newBillingClient()
            if (client2 != null) return client2
        }
        return null
    }

    suspend fun newBillingClient(): BillingClient? {
        // Allows pending transactions for one-time products and prepaid plans.
        val builder = PendingPurchasesParams
            .newBuilder()
            .enablePrepaidPlans()
            .enableOneTimeProducts()
            .build()
        val client =
            // Play Billing can't connect here: its stand-in (stubs/) answers in its place.
            BillingStandIn.newBuilder(context).setListener(::onPurchasesUpdated)
                .enablePendingPurchases(builder)
                .enableUserChoiceBilling(::userSelectedAlternativeBilling)
                .build()
        // startConnection reports asynchronously; the signal holds this coroutine until setup
        // finishes or the service disconnects, whichever comes first.
        val sign = _WaitingSignal()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                sign.notifyAwait()
            }
            override fun onBillingSetupFinished(result: BillingResult) {
                log("startConnection", result)
                sign.notifyAwait()
            }
        })
        startcount++
        log("startConnection:start=${startcount},end=${endCount}")
        // Success is judged by isReady after waking, not by the setup response code; a client that
        // is not ready is ended and null is returned, so the retrying overload tries again.
        sign.await()
        return if (client.isReady) client else {
            endConnectionImp(client)
            null
        }
    }

    /**
     * 获取购买列表
     * @param productType 产品类型(订阅,和内购)
     * @return List<KuxunIabPurchase> or null(异常)
     */
    suspend fun queryPurchases(
        @BillingClient.ProductType productType: String,
    ): List<KuxunIabPurchase>? {
        // Null means there was no client or a non-OK response, while an OK result with nothing
        // owned gives an empty list, so callers can tell failure from no purchases.
        val result = kotlin.run {
            val params = QueryPurchasesParams.newBuilder().apply {
                setProductType(productType)
            }.build()
            val result = getBillingClient()?.queryPurchasesAsync(params)
            log("queryPurchasesAsync", result?.billingResult)
            if (result == null
                || result.billingResult?.responseCode != BillingClient.BillingResponseCode.OK
            ) {
                return@run null
            }
            result.purchasesList.map {
                KuxunIabPurchase(it)
            }
        }
        val purchaseList = result ?: return null

        // Unacknowledged purchases are acknowledged one at a time before returning; a failed
        // acknowledgement does not remove the item from the result.
        return purchaseList.filter { purchase ->
            purchase.isPurchased
        }.also { list ->
            list.filter { purchase ->
                !purchase.isAcknowledged
            }.forEach {
                acknowledgePurchase(it)
            }
        }
    }

    /**
     * 确认购买
     */
    suspend fun acknowledgePurchase(purchase: KuxunIabPurchase) {
        val params = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchase.purchase.purchaseToken)
            .build()
        // onAcknowledgePurchase runs only on OK, so a purchase that failed stays unacknowledged
        // and is tried again the next time queryPurchases sees it.
        withContext(Dispatchers.IO) {
            val acknowledgePurchaseResult = getBillingClient()?.acknowledgePurchase(params)
            log("acknowledgePurchase", acknowledgePurchaseResult)
            if (acknowledgePurchaseResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                onAcknowledgePurchase(purchase)
            }
        }
    }

    /**
     * 恢复购买
     */
    suspend fun restorePurchaseAsync() {
        // If either query fails, the whole restore stops without calling onPurchasesRestore, so
        // subclasses never get a list with only one product type.
        var subsPurchaseList = queryPurchases(BillingClient.ProductType.SUBS) ?: return
        val inappPurchaseList = queryPurchases(BillingClient.ProductType.INAPP) ?: return
        subsPurchaseList = subsPurchaseList + inappPurchaseList
        onPurchasesRestore(subsPurchaseList)
        val pro = mutableListOf<String>()
        subsPurchaseList.forEach { purchase ->
            pro.addAll(purchase.purchase.products)
        }
        log("restorePurchase: $pro")
    }

    suspend fun queryProductDetails(
        proList: List<QueryProductDetailsParams.Product>
    ): List<ProductDetails>? {
        // Throws on empty input; querySubsOffers and queryInAppOffers avoid this by returning an
        // empty list first.
        if (proList.isEmpty()) {
            throw IllegalArgumentException("示例内购:产品列表为empty")
        } else {
            val queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(proList)
                .build()
            val productDetailsResult =
                withContext(Dispatchers.IO) {
                    // A missing client is handled like a failed query and yields null.
                    val client = getBillingClient() ?: return@withContext null
                    return@withContext client.queryProductDetails(queryProductDetailsParams)
                }
            log("queryProductDetails", productDetailsResult?.billingResult)
            if (productDetailsResult != null
                && productDetailsResult.billingResult?.responseCode == BillingClient.BillingResponseCode.OK
            ) {
                return productDetailsResult.productDetailsList
            }
        }
        return null
    }

    /**
     * 查询订阅产品详情
     */
    suspend fun querySubsOffers(vararg productsIds: String): List<KuxunIabOfferSubs>? {
        if (productsIds.isEmpty()) return emptyList()
        val proList: MutableList<QueryProductDetailsParams.Product> =
            productsIds.map { proId ->
                QueryProductDetailsParams.Product.newBuilder().apply {
                    setProductId(proId)
                    setProductType(BillingClient.ProductType.SUBS)
                }.build()
            }.toMutableList()
        val proDetailsList = queryProductDetails(proList) ?: return null
        // An OK query that found none of the requested products gives an empty list rather than
        // null.
        if (proDetailsList.isEmpty()) return emptyList()

        //获取已订阅的产品列表
        val hasPurchaseList =
            queryPurchases(BillingClient.ProductType.SUBS) ?: emptyList()

        val dataList = mutableListOf<KuxunIabOfferSubs>()
        proDetailsList.forEach { proDetails ->
            val offers = proDetails.subscriptionOfferDetails
            // Products without subscription offer details add no entries.
            if (offers != null){
                val productId = proDetails.productId
                val offerList = offers.map { offer ->

                    val basePlanId = offer.basePlanId
                    // A purchase marks an offer as owned if it contains the product and its
                    // profileId is empty or equals productId-basePlanId; product "vip" with base
                    // plan "month" matches profile "vip-month". A purchase with no profile marks
                    // every base plan of that product as owned.
                    val has = hasPurchaseList.firstOrNull{purchase->
                        purchase.containsProduct(productId) && (purchase.profileId.isNullOrEmpty()||purchase.profileId == "${productId}-${basePlanId}")
                    }

                    KuxunIabOfferSubs(proDetails, offer, has != null)
                }
                dataList.addAll(offerList)
            }
        }
        return dataList
    }

    /**
     * 查询应用内购产品详情
     */
    suspend fun queryInAppOffers(vararg productsIds: String): List<KuxunIabOfferOnetime>? {
        if (productsIds.isEmpty()) return emptyList()
        val proList: MutableList<QueryProductDetailsParams.Product> =
            productsIds.map { proId ->
                QueryProductDetailsParams.Product.newBuilder().apply {
                    setProductId(proId)
                    setProductType(BillingClient.ProductType.INAPP)
                }.build()
            }.toMutableList()
        val proDetailsList = queryProductDetails(proList) ?: return null
        if (proDetailsList.isEmpty()) return emptyList()

        //获取应用内购产品列表
        val hasPurchaseList =
            queryPurchases(BillingClient.ProductType.INAPP) ?: emptyList()

        // Gives one entry per product detail, paired with the first owned purchase of that
        // product, or null if none is owned.
        return proDetailsList.map {
            KuxunIabOfferOnetime(it, hasPurchaseList.firstOrNull { purchase ->
                purchase.containsProduct(it.productId)
            })
        }
    }

    /**
     * 启动订阅支付流程
     * @param act UI上下文
     * @param subsOffer 订阅产品
     * @param buildBasePlanId: 替换集合(订阅基本计划)
     */
    suspend fun launchBillFlow(
        act: Activity, subsOffer: KuxunIabOfferSubs, vararg buildBasePlanId: String
    ) {
        // Null on failure; the account id then falls back to accountId() and no replacement is
        // set.
        val subsList =
            queryPurchases(BillingClient.ProductType.SUBS) //获取已购订阅列表
        //获取订单产品所有者,如果没有则创建
        val externalId = subsList?.find {
            it.containsProduct(subsOffer.productId)
        }?.accountId.let {
            // Reusing the account id of an existing purchase of the same product keeps the same
            // owner; otherwise the id is derived from the install time.
            if (it.isNullOrEmpty()) accountId() else it
        }

        val builder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(subsOffer.billingFlowParams))
            .setObfuscatedAccountId(externalId)
            .setObfuscatedProfileId(subsOffer.profileId)

        subsList?.find {
            it.containsProduct(*buildBasePlanId, subsOffer.productId)
        }
        // A replacement applies only when the list is non-empty and does not contain the product
        // being bought. The purchase token of the first owned purchase matching any listed id
        // becomes the old token; if none is owned, this is a plain new purchase.
        if (buildBasePlanId.isNotEmpty() && !buildBasePlanId.contains(subsOffer.productId)) {
            val oldpurchaseToken =
                subsList?.find {
                    it.containsProduct(*buildBasePlanId)
                }?.purchase?.purchaseToken
            if (oldpurchaseToken != null) {
                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldpurchaseToken)
                        .build()
                )
            }
        }
        val billingResult =
            withContext(Dispatchers.Main) {
                getBillingClient()?.launchBillingFlow(act, builder.build())
            }
        log("launchBillingFlow", billingResult)
    }

    /**
     * Hex of the hash of firstInstallTime, 8 digits: a time of 0x100000002 hashes to 2 xor 1 = 3,
     * which gives "00000003". The value changes if the app is reinstalled.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun accountId(): String {
        return withContext(Dispatchers.IO){
            context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).firstInstallTime.hashCode().toHexString()
        }
    }

    /**
     * 启动应用内购买支付流程
     * @param act UI上下文
     * @param onetime 应用内购产品
     */
    suspend fun launchBillFlow(act: Activity, onetime: KuxunIabOfferOnetime) {
        // One-time purchases carry no account id, profile id or replacement params.
        val flowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(
                listOf(onetime.billingFlowParams)
            )
            .build()

        val billingResult =
            withContext(Dispatchers.Main) {
                getBillingClient()?.launchBillingFlow(act, flowParams)
            }
        log("launchBillingFlow", billingResult)
    }


    /**
     * 购买成功事件
     * @param purchaseList 所有购买的产品集合
     */
    abstract suspend fun onPurchasesEvent(purchaseList: List<KuxunIabPurchase>)

    /**
     * 恢复购买
     * @param purchaseList 所有购买的产品集合
     */
    abstract suspend fun onPurchasesRestore(purchaseList: List<KuxunIabPurchase>)

    /**
     * 确认购买
     */
    abstract suspend fun onAcknowledgePurchase(purchase: KuxunIabPurchase)
}
