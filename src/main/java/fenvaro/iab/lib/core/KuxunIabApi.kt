/*
 * Debug helpers for billing: top-level counters record connection starts and ends, and a String
 * extension formats a BillingResult's response code and message.
 */
package fenvaro.iab.lib.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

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
