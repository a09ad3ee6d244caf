/*
 * Tests for three drawable wrapper types, and accessors for the drawable each one wraps. A test
 * accepts a wrapper only when it currently wraps a non-null drawable.
 */
package com.fenvaro.tools.skin.core.utils

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.core.graphics.drawable.WrappedDrawable

/**
 * 识别各版本的 Drawable 包装类并取出被包装的 Drawable
 */
@SuppressLint("RestrictedApi")
object SkinCompatVersionUtils {

    fun isV4DrawableWrapper(drawable: Drawable): Boolean {
        return drawable is DrawableWrapper && drawable.drawable != null
    }

    fun getV4DrawableWrapperWrappedDrawable(drawable: Drawable): Drawable {
        // Call only after the matching test returns true: another type fails the cast, and an
        // empty wrapper fails the non-null assertion.
        return (drawable as DrawableWrapper).drawable!!
    }

    fun isV4WrappedDrawable(drawable: Drawable): Boolean {
        return drawable is WrappedDrawable && drawable.wrappedDrawable != null
    }

    fun getV4WrappedDrawableWrappedDrawable(drawable: Drawable): Drawable {
        return (drawable as WrappedDrawable).wrappedDrawable!!
    }

    fun isV7DrawableWrapper(drawable: Drawable): Boolean {
        return drawable is DrawableWrapperCompat && drawable.drawable != null
    }

    fun getV7DrawableWrapperWrappedDrawable(drawable: Drawable): Drawable {
        return (drawable as DrawableWrapperCompat).drawable!!
    }
}
