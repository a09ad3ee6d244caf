/*
 * Walks down through a drawable's structure when asked whether it can be mutated.
 * canSafelyMutateDrawable recurses into each child of a DrawableContainer. It also unwraps the
 * wrapper kinds that SkinCompatVersionUtils recognizes and a ScaleDrawable's inner drawable. It
 * returns false as soon as any recursive call does, and true when the descent reaches a drawable
 * with nothing further to unwrap.
 */
package com.fenvaro.tools.skin.android.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.ScaleDrawable
import com.fenvaro.tools.skin.core.utils.SkinCompatVersionUtils

object SkinCompatDrawableUtils {

    fun fixDrawable(drawable: Drawable){
    }

    fun canSafelyMutateDrawable(drawable: Drawable) : Boolean{
        if (drawable is DrawableContainer){
            val constantState = drawable.constantState
            // Children can only be reached through a DrawableContainerState, so any other constant
            // state skips the loop and gives true.
            if (constantState is DrawableContainer.DrawableContainerState){
                for (childDrawable in constantState.children) {
                    // The first child that answers false ends the walk; the remaining children are
                    // not visited.
                    if (childDrawable != null && !canSafelyMutateDrawable(childDrawable)) {
                        return false
                    }
                }
            }
        }else if (SkinCompatVersionUtils.isV4DrawableWrapper(drawable)){
            return canSafelyMutateDrawable(SkinCompatVersionUtils.getV4DrawableWrapperWrappedDrawable(drawable))
        }else if (SkinCompatVersionUtils.isV4WrappedDrawable(drawable)){
            return canSafelyMutateDrawable(SkinCompatVersionUtils.getV4WrappedDrawableWrappedDrawable(drawable))
        }else if (SkinCompatVersionUtils.isV7DrawableWrapper(drawable)){
            return canSafelyMutateDrawable(SkinCompatVersionUtils.getV7DrawableWrapperWrappedDrawable(drawable))
        }else if (drawable is ScaleDrawable){
            // A ScaleDrawable with no inner drawable falls through to the final true.
            drawable.getDrawable()?.let { return canSafelyMutateDrawable(it) }
        }
        return true
    }

}
