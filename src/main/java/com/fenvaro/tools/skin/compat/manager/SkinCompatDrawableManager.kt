/*
 * Caches drawables by resource id as constant states. Later requests build a fresh drawable from
 * the cached state, bound to the caller's resources and theme, instead of going through the skin
 * resource lookup again.
 */
package com.fenvaro.tools.skin.compat.manager

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseArray
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

/**
 * 缓存当前皮肤下加载过的 Drawable, 换肤时清空
 */
object SkinCompatDrawableManager {

    private val drawableCache = SparseArray<Drawable.ConstantState>()

    fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null) {
            return null
        }
        synchronized(drawableCache) {
            drawableCache.get(resId)?.let { return it.newDrawable(context.resources, context.theme) }
        }
        // The lock is not held during the load, so two threads may load the same id and the later
        // put wins; drawables without a constant state are loaded every time.
        val drawable = SkinResourcesManager.getDrawable(context, resId)
        drawable?.constantState?.let {
            synchronized(drawableCache) { drawableCache.put(resId, it) }
        }
        return drawable
    }

    fun clearCaches() {
        synchronized(drawableCache) { drawableCache.clear() }
    }
}
