/*
 * At app startup, AndroidX App Startup registers the activity-counting callbacks through this
 * class; it does nothing for a non-Application context and has no prerequisites.
 */
package net.fenvaro.android.collect

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

class CollectOpenInit : Initializer<Unit> {
    override fun create(context: Context) {
        if (context !is Application)
            return
        context.registerActivityLifecycleCallbacks(AcCallback)
    }

    override fun dependencies() = emptyList<java.lang.Class<out Initializer<*>>>()

}
