/*
 * Drives skin switching. A strategy's resources are initialised and installed, or the default is
 * restored; registered receivers are then invoked by reflection with the skin name, and observers
 * are told to refresh. Receivers are kept in a map keyed by the object passed to register. Reading
 * config before _config is set throws IllegalArgumentException.
 */
package com.fenvaro.tools.skin.core

import com.fenvaro.tools.skin.core.config.SkinConfig
import com.fenvaro.tools.skin.core.config.application
import com.fenvaro.tools.skin.core.loader.SkinLoaderListener
import com.fenvaro.tools.skin.core.loader.SkinStrategy
import com.fenvaro.tools.skin.core.observe.SkinObservable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.utils.AnnotationUtils

/**
 * 负责管理Skin的创建、持有以及注册与释放回调方法
 */
object SkinManager: SkinObservable() {

    internal var _config: SkinConfig? = null
    internal val config:SkinConfig
    get() {
        return _config?: throw IllegalArgumentException("config not init, pls init first")
    }

    /**
     * Because the map is keyed by the registered object, registering the same object again
     * replaces its method list instead of adding a second entry.
     */
    private var skinStateChangedMethodMap = HashMap<Any?, ArrayList<AnnotationUtils.SkinStateReceiverMethod>>()

    /**
     * 获取当前皮肤的名字，如果当前没有任何加载任何皮肤包，那么返回值默认为default
     * @return String
     */
    fun getCurrentSkin(): String {
        return SkinResourcesManager.defaultStrategy()?.skinName ?: "default"
    }

    /**
     *加载默认皮肤，如果SkinResourcesManager.defaultStrategy()不存在，那么这个方法什么也不会做
     * @return SkinStrategy?
     */
    fun loadSkin(): SkinStrategy? {
        return SkinResourcesManager.defaultStrategy()?.also { loadSkin(it) }
    }

    /**
     * 加载并且替换皮肤包
     * @param strategy SkinStrategy
     * @param listener SkinLoaderListener?
     */
    fun loadSkin(strategy: SkinStrategy, listener: SkinLoaderListener? = null) {
        // Resources are installed and receivers called before observers refresh; notifyUpdateSkin
        // still runs after a failed load, which has already reset to the default.
        addSkinLoader(strategy, listener)
        notifyUpdateSkin()
    }

    /**
     * 从SkinLoader读取皮肤有效数据并处理, 数据获取失败时恢复默认皮肤,
     * 加载完成或失败后回调
     *
     * @param strategy the skin strategy you want to load
     * @param listener SkinLoaderListener?
     */
    private fun addSkinLoader(strategy: SkinStrategy, listener: SkinLoaderListener? = null) {
        listener?.onLoaderStart()
        try {
            val resources = strategy.loaderStrategy
                .initStrategy(application)
            // A null result is not treated as a failure: the default skin is restored, yet
            // receivers still get strategy.skinName and onLoadedSuccess fires.
            if (resources != null) {
                SkinResourcesManager.setupResource(strategy)
            } else {
                SkinResourcesManager.resetDefault()
            }

            //send method
            skinStateChangedMethodMap.forEach {
                it.value.forEach {
                    // Each receiver call is caught on its own, so one throwing method neither
                    // stops the rest nor fails the load.
                    try {
                        it.method?.invoke(it.any, strategy.skinName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            listener?.onLoadedSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            SkinResourcesManager.resetDefault()
            listener?.onLoadedFailure("皮肤资源获取失败: $e")
        } finally {
            listener?.onLoadedFinish()
        }
    }

    /**
     * 恢复默认皮肤
     */
    fun restoreDefaultSkin() {
        SkinResourcesManager.resetDefault()
        notifyUpdateSkin()


        //send method
        skinStateChangedMethodMap.forEach {
            // Receivers hear of the reset only after observers refresh; here an exception from a
            // receiver method reaches the caller and skips the remaining receivers.
            it.value.forEach {
                it.method?.invoke(it.any, "default")
            }
        }
    }

    /**
     * 注册皮肤切换广播下发对象
     * @param obj Any?
     */
    fun register(obj: Any?) {
        if (obj == null) {
            return
        }

        // The annotated methods are looked up once here and reused on every later skin change.
        skinStateChangedMethodMap.put(obj, AnnotationUtils.findAnnotationMethod(obj))
    }

    /**
     * 取消注册皮肤切换广播下发对象
     * @param obj Any?
     */
    fun unregister(obj: Any?) {
        if (obj == null) {
            return
        }
        skinStateChangedMethodMap.remove(obj)
    }

    /**
     * 检查obj是否注册
     * @param obj Any?
     * @return Boolean
     */
    fun isResister(obj: Any?):Boolean {
        return skinStateChangedMethodMap.containsKey(obj)
    }
}
