/*
 * Serves drawables for skinned views: the skin-aware SkinCompatDrawableManager is used only when
 * AppCompat vector-from-resources support is on and a non-default skin is active, and
 * SkinResourcesManager is used otherwise. Registering with SkinResourcesManager on first access
 * lets clear() drop the compat drawable caches.
 */
package com.fenvaro.tools.skin.compat.res

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.app.AppCompatDelegate

import com.fenvaro.tools.skin.compat.manager.SkinCompatDrawableManager
import com.fenvaro.tools.skin.core.resource.SkinResources
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

/**
 * 负责加载适配换肤的Vector Drawable的核心类
 */
object SkinCompatVectorResources : SkinResources {

    init {
        SkinResourcesManager.addSkinResources(this)
    }

    override fun clear() {
        SkinCompatDrawableManager.clearCaches()
    }

    fun getSkinDrawableCompat(context: Context?, resId: Int): Drawable? {
        // Either condition selects the plain lookup; with the default skin active, the compat
        // cache is skipped entirely.
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled() || SkinResourcesManager.isDefaultSkin()) {
            return SkinResourcesManager.getDrawable(context, resId)
        }

        return try {
            SkinCompatDrawableManager.getDrawable(context, resId)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in the compat path falls back to the plain lookup rather than returning
            // null.
            SkinResourcesManager.getDrawable(context, resId)
        }
    }

    fun getDrawableCompat(context: Context, resId: Int): Drawable? {
        return getSkinDrawableCompat(context, resId)
    }
}
