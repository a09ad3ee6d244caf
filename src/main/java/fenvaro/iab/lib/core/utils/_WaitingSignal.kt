/*
 * One-shot signal between a callback and a coroutine: await suspends until notifyAwait has been
 * called, and returns at once if it was called before.
 */
package fenvaro.iab.lib.core.utils

import kotlinx.coroutines.CompletableDeferred

class _WaitingSignal {
    private val signal = CompletableDeferred<Unit>()

    fun notifyAwait() {
        signal.complete(Unit)
    }

    suspend fun await() {
        signal.await()
    }
}
