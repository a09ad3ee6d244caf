/*
 * Stand-in for Google Play Billing 7.1.1, whose client needs the Play Store app and a Google
 * account to connect: a BillingClient that connects at once and answers from a small store kept
 * on this device. The store sells the products of its catalog (below) and keeps what was bought in
 * the app's preferences "billing_stand_in".
 * Every purchase ends unpaid (the flow reports USER_CANCELED) unless a test sets paid; a paid
 * purchase is owned and unacknowledged until acknowledgePurchase is called. The parameter objects
 * of the library have no public getters: they are read through its obfuscated accessors of 7.1.1
 * (QueryPurchasesParams.zza, QueryProductDetailsParams.zza, Product.zza/zzb, BillingFlowParams
 * .zzc/zzd/zzh, ProductDetailsParams.zza), and ProductDetails is built from its JSON form.
 */
package fenvaro.iab.lib.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ConnectionState
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.UserChoiceBillingListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class BillingStandIn private constructor(
    private val context: Context,
    private val listener: PurchasesUpdatedListener?,
) : BillingClient() {

    /**
     * Takes the place of BillingClient.newBuilder(context).
     */
    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * The argument is ignored, so no purchase is ever left pending. enableUserChoiceBilling
         * likewise drops its listener, which the library calls when the user picks another billing
         * system.
         */
        fun enablePendingPurchases(params: PendingPurchasesParams) = this

        fun enableUserChoiceBilling(listener: UserChoiceBillingListener) = this

        /**
         * Nothing is checked here. The library's build throws IllegalArgumentException if no
         * purchases listener was set or enablePendingPurchases was not called.
         */
        fun build(): BillingClient = BillingStandIn(context.applicationContext, listener)
    }

    /**
     * A product of the store: a subscription with base plans (id, ISO period, price in micros),
     * or a one-time product with one price.
     */
    private class Product(val id: String, val type: String, val micros: Long, val plans: List<Triple<String, String, Long>> = emptyList())

    private var connected = false
    private val main = Handler(Looper.getMainLooper())

    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        // The listener runs on the caller's thread before startConnection returns. The library
        // reports setup later, once it has bound to the Play Store service.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    override fun endConnection() {
        connected = false
    }

    override fun isReady(): Boolean = connected

    /**
     * A client that was never started reports CLOSED here. The library reports DISCONNECTED and
     * keeps CLOSED for a client that was ended and must not be reused; here startConnection after
     * endConnection connects again.
     */
    override fun getConnectionState(): Int = if (connected) ConnectionState.CONNECTED else ConnectionState.CLOSED

    /**
     * No call checks connected, so answers come even before startConnection or after
     * endConnection. The library answers SERVICE_DISCONNECTED in that case.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = (params.zza() as List<*>).mapNotNull { asked ->
            asked as QueryProductDetailsParams.Product
            catalog.find { it.id == asked.zza() && it.type == asked.zzb() }?.let { productDetails(it) }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), details)
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val list = owned { purchases ->
            purchases.filter { it.getString("type") == params.zza() }.map { Purchase(it.toString(), "") }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = owned { purchases ->
            purchases.find { it.getString("purchaseToken") == params.purchaseToken }
                ?.also { it.put("acknowledged", true) }
        }
        listener.onAcknowledgePurchaseResponse(
            result(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)
        )
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Only the first product is read and its offer token is ignored, so a subscription is
        // bought without a chosen base plan. The library uses the token to pick the offer.
        val details = (params.zzh().firstOrNull() as BillingFlowParams.ProductDetailsParams?)?.zza()
            ?: return result(BillingResponseCode.DEVELOPER_ERROR)
        val isPaid = paid
        main.post {
            val already = owned { purchases -> purchases.any { it.getJSONArray("productIds").getString(0) == details.productId } }
            when {
                already -> listener?.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null)
                !isPaid -> listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
                else -> {
                    val json = JSONObject()
                        .put("orderId", "GPA.${UUID.randomUUID()}")
                        .put("packageName", activity.packageName)
                        .put("productIds", JSONArray().put(details.productId))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("obfuscatedAccountId", params.zzc())
                        .put("obfuscatedProfileId", params.zzd())
                        .put("quantity", 1)
                        .put("autoRenewing", details.productType == ProductType.SUBS)
                        .put("acknowledged", false)
                        .put("type", details.productType)
                    owned { purchases -> purchases.add(json) }
                    listener?.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(Purchase(json.toString(), "")))
                }
            }
        }
        return result(BillingResponseCode.OK)
    }

    /**
     * Runs block on the purchases kept in the preferences and saves what it changed.
     */
    private fun <T> owned(block: (MutableList<JSONObject>) -> T): T = synchronized(BillingStandIn::class.java) {
        val preferences = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE)
        val array = JSONArray(preferences.getString("purchases", "[]"))
        val purchases = MutableList(array.length()) { array.getJSONObject(it) }
        block(purchases).also {
            preferences.edit().putString("purchases", JSONArray(purchases).toString()).commit()
        }
    }

    /**
     * Every feature, subscriptions included, is reported unsupported. The library answers OK for
     * those the device's Play Store supports.
     */
    override fun isFeatureSupported(feature: String): BillingResult = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showAlternativeBillingOnlyInformationDialog(
        activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener
    ): BillingResult = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showExternalOfferInformationDialog(
        activity: Activity, listener: ExternalOfferInformationDialogListener
    ): BillingResult = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showInAppMessages(
        activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener
    ): BillingResult = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    /**
     * Nothing is consumed, so a bought one-time product stays owned and buying it again gives
     * ITEM_ALREADY_OWNED. The library would consume it so it can be bought again.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
        listener.onConsumeResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), params.purchaseToken)

    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) =
        listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) =
        listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) =
        listener.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) =
        listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))

    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) =
        listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))

    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) =
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) =
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener)

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    companion object {
        /**
         * Whether a purchase is paid. Only a test sets it.
         */
        @JvmStatic
        var paid = false

        /**
         * The products on sale, with the ids of the app's string resources kuxun_iab_vip_product_id_*.
         */
        private val catalog = listOf(
            Product(
                "vip_subs", ProductType.SUBS, 0L,
                listOf(Triple("monthly", "P1M", 2_990_000L), Triple("yearly", "P1Y", 19_990_000L))
            ),
            Product("vip_lifetime_base", ProductType.INAPP, 59_990_000L),
            Product("vip_lifetime_normal", ProductType.INAPP, 29_990_000L),
            Product("vip_lifetime_new_user", ProductType.INAPP, 19_990_000L),
            Product("vip_lifetime_old_user", ProductType.INAPP, 24_990_000L),
        )

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        private fun result(code: Int): BillingResult =
            BillingResult.newBuilder().setResponseCode(code).setDebugMessage("billing stand-in").build()

        private fun price(micros: Long) = JSONObject()
            .put("priceAmountMicros", micros)
            .put("priceCurrencyCode", "USD")
            .put("formattedPrice", "$" + String.format(java.util.Locale.US, "%.2f", micros / 1_000_000.0))

        private fun productDetails(product: Product): ProductDetails {
            val json = JSONObject()
                .put("productId", product.id)
                .put("type", product.type)
                .put("title", product.id)
                .put("name", product.id)
                .put("description", product.id)
            if (product.type == ProductType.SUBS) {
                json.put("subscriptionOfferDetails", JSONArray(product.plans.map { (plan, period, micros) ->
                    JSONObject()
                        .put("basePlanId", plan)
                        .put("offerIdToken", "${product.id}:$plan")
                        .put("offerTags", JSONArray().put("base"))
                        .put("pricingPhases", JSONArray().put(
                            price(micros).put("billingPeriod", period).put("recurrenceMode", 1).put("billingCycleCount", 0)
                        ))
                }))
            } else {
                json.put("oneTimePurchaseOfferDetails", price(product.micros))
            }
            return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }
                .newInstance(json.toString())
        }
    }
}
