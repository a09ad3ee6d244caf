/*
 * Holds the current skin strategy and its resource loader, persists the skin name, and resolves
 * colours, colour lists and drawables. setupResource and resetDefault switch this state and clear
 * every registered SkinResources. Each getter uses the loader only for app-range ids while a skin
 * is set. It falls back to the app's own resources otherwise, or when the loader returns null.
 */
package com.fenvaro.tools.skin.core.resource

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.config.application
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.loader.ResourceLoaderImpl
import com.fenvaro.tools.skin.core.loader.SkinStrategy
import com.fenvaro.tools.skin.core.utils.SkinPreference

/**
 * 皮肤资源获取: 加载了皮肤时从皮肤取资源, 否则(默认皮肤)从应用自身取
 */
object SkinResourcesManager {

    private var strategy: SkinStrategy? = null
    private var loader: ResourceLoaderImpl? = null
    /**
     * A linked set, so registering the same instance twice keeps one entry, and clearing runs in
     * registration order.
     */
    private val skinResources = LinkedHashSet<SkinResources>()

    fun addSkinResources(resources: SkinResources) {
        skinResources.add(resources)
    }

    /**
     * 当前的皮肤; 还没有加载任何皮肤时为上次保存的皮肤, 都没有时为 null (默认皮肤)
     */
    fun defaultStrategy(): SkinStrategy? {
        return strategy ?: SkinPreference.skinName?.let { SkinStrategy.BuildIn(it) }
    }

    fun isDefaultSkin(): Boolean {
        // Only the loader is checked, so right after start this is true even when defaultStrategy
        // already returns a saved skin.
        return loader == null
    }

    fun setupResource(strategy: SkinStrategy) {
        setupResource(application, strategy)
    }

    fun setupResource(context: Context, strategy: SkinStrategy) {
        // The loader is assigned only after initStrategy returns, so if that throws, the previous
        // loader and strategy stay in place.
        loader = ResourceLoaderImpl(strategy.loaderStrategy).also { it.initStrategy(context) }
        this.strategy = strategy
        SkinPreference.skinName = strategy.skinName
        clearSkinResources()
    }

    fun resetDefault() {
        loader = null
        strategy = null
        SkinPreference.skinName = null
        clearSkinResources()
    }

    private fun clearSkinResources() {
        skinResources.forEach { it.clear() }
    }

    private fun skinLoader(resId: Int): ResourceLoaderImpl? {
        return if (SkinHelper.checkResourceIdValid(resId)) loader else null
    }

    fun getColor(context: Context, resId: Int): Int {
        // Example: with no skin set, or for an id whose top byte is 0x01, skinLoader is null and
        // ContextCompat supplies the colour.
        return skinLoader(resId)?.getColor(context, resId) ?: ContextCompat.getColor(context, resId)
    }

    fun getColorStateList(context: Context, resId: Int): ColorStateList? {
        return skinLoader(resId)?.getColorStateList(context, resId)
            ?: AppCompatResources.getColorStateList(context, resId)
    }

    fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null) {
            return null
        }
        return skinLoader(resId)?.getDrawable(context, resId)
            ?: AppCompatResources.getDrawable(context, resId)
    }

    /**
     * 读 [R.attr.skinnable] 属性, 未设置时默认允许换肤
     */
    fun parseSkinnable(context: Context, attrs: AttributeSet?, defStyleAttr: Int): Boolean {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkinSupportable, defStyleAttr, 0)
        val skinnable = a.getBoolean(R.styleable.SkinSupportable_skinnable, true)
        a.recycle()
        return skinnable
    }
}
