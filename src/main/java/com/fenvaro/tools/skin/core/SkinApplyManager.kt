/*
 * The central switch for the active skin. It loads a skin strategy, or the default resources, into
 * SkinResourcesManager, then notifies the observers inherited from SkinObservable so registered
 * activities refresh. It also holds the SkinFactory list set by SkinConfig. Loading runs
 * synchronously, and failures fall back to the default skin.
 */
package com.fenvaro.tools.skin.core

import android.content.Context
import com.fenvaro.tools.skin.core.factory.SkinFactory
import com.fenvaro.tools.skin.core.loader.SkinLoaderListener
import com.fenvaro.tools.skin.core.loader.SkinStrategy
import com.fenvaro.tools.skin.core.observe.SkinObservable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

object SkinApplyManager : SkinObservable() {
    private var _skinFactories: List<SkinFactory>? = null
        set(value) {
            // Copies the given list into a new ArrayList, so later changes to the caller's list do
            // not touch the stored factories; null becomes an empty list.
            val list = arrayListOf<SkinFactory>()
            list.addAll(value ?: emptyList())
            field = list
        }

    internal var skinFactories: List<SkinFactory>
        get() = _skinFactories ?: emptyList()
        set(value) {
            _skinFactories = value
        }

    fun getCurrentSkin(): String {
            // Falls back to "default" when no strategy is active.
            return SkinResourcesManager.defaultStrategy()?.skinName ?: "default"
        }

    fun loadDefaultSkin() {
        SkinResourcesManager.resetDefault()
        notifyUpdateSkin()
    }

    fun loadSkin(context: Context, strategy: SkinStrategy, listener: SkinLoaderListener? = null) {
        // Observers are notified even after a failed load, so they redraw with the restored
        // default resources.
        addSkinLoader(context, strategy, listener)
        notifyUpdateSkin()
    }

    fun addSkinLoader(context: Context, strategy: SkinStrategy, listener: SkinLoaderListener?) {
        listener?.onLoaderStart()

        try {
            // A null result from initStrategy means there is no skin package, so the default
            // resources are restored and success is still reported.
            if (strategy.loaderStrategy.initStrategy(context) != null) { //如果皮肤包存在
                SkinResourcesManager.setupResource(context, strategy) //获取外部Apk的Resource
            } else {
                SkinResourcesManager.resetDefault()
            }
            listener?.onLoadedSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception resets to default so a half-loaded skin is not left active;
            // onLoadedFinish still runs last through finally.
            SkinResourcesManager.resetDefault()
            listener?.onLoadedFailure("皮肤资源获取失败: $e")
        } finally {
            listener?.onLoadedFinish()
        }
    }
}
