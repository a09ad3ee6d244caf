/*
 * App Startup entry that initializes VIP state, then the API, then registers activity lifecycle
 * callbacks.
 */
package fenvaro.iab.lib.vip.utils.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import fenvaro.iab.lib.vip.KuxunVipApi
import fenvaro.iab.lib.vip.KuxunVipState
import net.fenvaro.android.collect.AcCallback

internal class KuxunVipInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        KuxunVipState.init(context)
        KuxunVipApi.init(context)

        // Registration is skipped when the context is not an Application.
        val app = context as? Application ?: return
        app.registerActivityLifecycleCallbacks(AcCallback)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
