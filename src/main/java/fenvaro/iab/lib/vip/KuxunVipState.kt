/*
 * Keeps the VIP flags and an old-user time in a private SharedPreferences file, and reports
 * changes of the current flag to listeners or to a Flow. init must run before get. Each listener
 * is wrapped in an SpListener, and the wrapper is stored in a file-level map so that the same
 * listener instance can later unregister it. isVipFlow reuses that registration.
 */
package fenvaro.iab.lib.vip

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import java.util.concurrent.ConcurrentHashMap

/**
 * SharedPreferences holds change listeners weakly, so this map's strong references are what keep
 * the wrappers registered.
 */
private val listeners = ConcurrentHashMap<KuxunVipState.Listener, SpListener>()

class KuxunVipState private constructor(context: Context) {
    private val sp: SharedPreferences = context.getSharedPreferences("KuxunVipApi", Context.MODE_PRIVATE)

    val isVipNow: Boolean get() = sp.getBoolean("isVipNow", false)
    val isVipBefore: Boolean get() = sp.getBoolean("isVipBefore", false)

    fun isVipFlow(): Flow<Boolean> = flow {
        // A state change sends a signal into a conflated channel to trigger the next emit.
        val signal = Channel<Unit>(Channel.CONFLATED)
        val listener = Listener {
            signal.trySend(Unit)
        }
        try {
            registerListener(listener)
            while (currentCoroutineContext().isActive) {
                emit(isVipNow)
                // Suspends until the listener sends a signal; the loop then emits the fresh
                // value, and cancellation ends the loop through finally.
                signal.receive()
            }
        } finally {
            unregisterListener(listener)
        }
    }

    fun registerListener(listener: Listener) {
        registerListener(false, listener)
    }

    fun registerListener(notifyNow: Boolean, listener: Listener) {
        val spListener = SpListener(listener)
        sp.registerOnSharedPreferenceChangeListener(spListener)
        listeners[listener] = spListener
        if (notifyNow) listener.onVipStateChanged(isVipNow)
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)?.let {
            sp.unregisterOnSharedPreferenceChangeListener(it)
        }
    }

    internal fun saveVipState(isVip: Boolean) {
        val editor = sp.edit()
        // Skipping an unchanged value avoids a needless isVipNow change callback.
        if (isVip != isVipNow) {
            editor.putBoolean("isVipNow", isVip)
        }
        // isVipBefore only moves from false to true.
        if (isVip && !isVipBefore) {
            editor.putBoolean("isVipBefore", true)
        }
        editor.apply()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: KuxunVipState

        /**
         * get fails until this has run.
         */
        internal fun init(context: Context) {
            instance = KuxunVipState(context)
        }

        fun get(): KuxunVipState = instance
    }

    internal fun setOldUserTime(time: Long) {
        sp.edit().putLong("oldUserStartTime", time).apply()
    }

    // time is returned when nothing has been saved.
    internal fun getOldUserTime(time: Long): Long {
        return sp.getLong("oldUserStartTime", time)
    }

    fun interface Listener {
        fun onVipStateChanged(isVip: Boolean)
    }
}
