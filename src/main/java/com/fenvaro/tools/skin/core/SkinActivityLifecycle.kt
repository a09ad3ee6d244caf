/*
 * Hooks every activity of the application so skinning needs no per-activity code. On creation, a
 * per-activity SkinFactory2Impl is written into the activity's LayoutInflater by reflection. On
 * resume, the activity becomes current and its SkinObserverImpl is registered with
 * SkinApplyManager and asked to update. On destroy, the observer is unregistered and both
 * per-activity objects are dropped. Weak maps and a weak reference keep activities collectable.
 */
package com.fenvaro.tools.skin.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import com.fenvaro.tools.skin.core.factory.SkinFactory2Impl
import com.fenvaro.tools.skin.core.observe.SkinObservable
import com.fenvaro.tools.skin.core.observe.SkinObserver
import com.fenvaro.tools.skin.core.observe.SkinObserverImpl
import com.fenvaro.tools.skin.core.utils.ReflectionUtils
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object SkinActivityLifecycle : Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys let entries vanish even if an activity is collected without onActivityDestroyed.
     */
    private val skinFactoryMap = WeakHashMap<Activity, SkinFactory2Impl>()
    private val skinObserverMap = WeakHashMap<Activity, SkinObserverImpl>()

    var curActivityRef: WeakReference<Activity>? = null
        private set

    fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Entry point for [com.fenvaro.tools.skin.core.config.SkinConfig]: its factories inflate the
     * skin views, and skin changes announced by [SkinManager] reach the activities' observers.
     */
    fun init(application: Application) {
        SkinApplyManager.skinFactories = SkinManager.config.factories
        SkinManager.addObserver(object : SkinObserver {
            override fun updateSkin(observable: SkinObservable) {
                SkinApplyManager.notifyUpdateSkin()
            }
        })
        initialize(application)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        installSkinFactory(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        curActivityRef = WeakReference(activity)
        // Runs on every resume, so an activity coming back catches up with a skin changed while it
        // was away; the same cached observer is passed each time.
        installSkinObserver(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // skinObserver creates and caches one if none exists, so an activity never resumed still
        // gets a fresh observer here.
        SkinApplyManager.deleteObserver(skinObserver(activity))
        skinObserverMap.remove(activity)
        skinFactoryMap.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * To install [SkinFactory] into [LayoutInflater] with reflection it's not good, but work.
     */
    fun installSkinFactory(activity: Activity) {
        val inflater = LayoutInflater.from(activity)
        // If the field lookup returns null, the inflater is left unchanged and the skin factory is
        // not installed.
        ReflectionUtils.findField(LayoutInflater::class.java, true, "mFactory2")?.let { fieldFactory2 ->
            ReflectionUtils.setFieldValue(fieldFactory2, inflater, skinFactory(activity))
        }
    }

    fun skinFactory(activity: Activity): SkinFactory2Impl {
        // Returns the cached factory, creating and storing one on first request, so every caller
        // shares one instance per activity.
        return skinFactoryMap[activity] ?: SkinFactory2Impl().also { skinFactoryMap[activity] = it }
    }

    fun installSkinObserver(activity: Activity) {
        val observer = skinObserver(activity)
        SkinApplyManager.addObserver(observer)
        observer.updateSkinIfNeeded()
    }

    fun skinObserver(activity: Activity): SkinObserverImpl {
        return skinObserverMap[activity] ?: SkinObserverImpl(activity).also { skinObserverMap[activity] = it }
    }
}
