/*
 * Decides recursively whether a drawable can be mutated by descending into containers and wrapper
 * drawables and checking each inner drawable it reaches. Any drawable type that no branch matches
 * counts as mutable, so the answer is false only when some nested child fails the check.
 */
package com.fenvaro.tools.skin.compat.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.ScaleDrawable

import com.fenvaro.tools.skin.core.utils.SkinCompatVersionUtils

/**
 * 确认drawable是否可以安全地mutate
 */
object SkinCompatDrawableUtils {

    fun canSafelyMutateDrawable(drawable: Drawable): Boolean {
        // DrawableContainer is tested first, so container subclasses never reach the wrapper
        // branches below.
        when (drawable) {
            is DrawableContainer -> {
                val state = drawable.constantState
                // A container whose constant state is not a DrawableContainerState has no children
                // to inspect, so it falls through to true.
                if (state is DrawableContainer.DrawableContainerState) {
                    val children = state.children
                    for (child in children) {
                        // Null child slots are skipped, and a single unsafe child makes the whole
                        // container unsafe.
                        if (child != null && !canSafelyMutateDrawable(child)) return false
                    }
                }
            }
            else -> {
                when {
                    // Each wrapper branch returns the answer for the wrapped drawable, so nested
                    // wrappers are unwrapped one level per call.
                    SkinCompatVersionUtils.isV4DrawableWrapper(drawable) -> {
                        return canSafelyMutateDrawable(
                            SkinCompatVersionUtils.getV4DrawableWrapperWrappedDrawable(drawable))
                    }
                    SkinCompatVersionUtils.isV4WrappedDrawable(drawable) -> {
                        return canSafelyMutateDrawable(
                            SkinCompatVersionUtils.getV4WrappedDrawableWrappedDrawable(drawable)
                        )
                    }
                    SkinCompatVersionUtils.isV7DrawableWrapper(drawable) -> {
                        return canSafelyMutateDrawable(
                            SkinCompatVersionUtils.getV7DrawableWrapperWrappedDrawable(
                                drawable
                            )
                        )
                    }
                    // A ScaleDrawable with no inner drawable leaves the when and is treated as
                    // mutable.
                    drawable is ScaleDrawable -> {
                        drawable.drawable?.let {
                            return canSafelyMutateDrawable(it)
                        }
                    }
                }
            }
        }
        return true
    }

    fun fixDrawable(drawable: Drawable) {
    }
}
