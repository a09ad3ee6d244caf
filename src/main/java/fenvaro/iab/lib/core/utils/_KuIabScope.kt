/*
 * Process-wide scope of the billing work that outlives the caller: purchase updates and the ending
 * of connections. A failed job does not cancel the others.
 */
package fenvaro.iab.lib.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object _KuIabScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)
