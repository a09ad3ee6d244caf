/*
 * Forwards isVipNow preference changes to a VIP listener.
 */
package fenvaro.iab.lib.vip

import android.content.SharedPreferences

class SpListener internal constructor(private val target: KuxunVipState.Listener) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
        // A null key signals cleared preferences, which may change the flag.
        if (key == "isVipNow" || key == null) {
            target.onVipStateChanged(sp.getBoolean("isVipNow", false))
        }
    }
}
