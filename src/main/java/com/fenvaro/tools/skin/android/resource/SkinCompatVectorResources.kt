/*
 * Resolves drawables for skinned views. It uses the compat drawable manager when AppCompat vectors
 * from resources are enabled and a non-default skin is active. Otherwise it uses the plain skin
 * resource lookup. As an object, it registers itself with SkinResourcesManager on first access, so
 * the manager can call clear, which empties the compat manager's caches.
 */
package com.fenvaro.tools.skin.android.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatDelegate
import com.fenvaro.tools.skin.compat.manager.SkinCompatDrawableManager
import com.fenvaro.tools.skin.core.resource.SkinResources
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

object SkinCompatVectorResources : SkinResources{
    /**
     * Runs once, when the object is first touched, for example on the first getDrawableCompat
     * call.
     */
    init {
        SkinResourcesManager.addSkinResources(this)
    }

    override fun clear(){
        SkinCompatDrawableManager.clearCaches()
    }

    @Nullable
    fun getSkinDrawableCompat(context: Context, @DrawableRes resId: Int): Drawable? {
        if (AppCompatDelegate.isCompatVectorFromResourcesEnabled() &&
            !SkinResourcesManager.isDefaultSkin()
        ) {
            // If the compat load throws, the error is printed and the plain lookup below serves
            // the drawable instead.
            try {
                return SkinCompatDrawableManager.getDrawable(context, resId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return SkinResourcesManager.getDrawable(context, resId)
    }

    /**
     * Returns a drawable for [resId], loaded through the compat drawable manager when
     * compat vectors are enabled and a non-default skin is active.
     */
    @Nullable
    fun getDrawableCompat(context: Context, @DrawableRes resId: Int): Drawable? {
        return getSkinDrawableCompat(context, resId)
    }
}
