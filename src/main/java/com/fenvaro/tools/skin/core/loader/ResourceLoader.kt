/*
 * Declares lookups of a color, color state list, drawable, XML parser or typed value by resource
 * id; all but getValue return a nullable result, while getValue writes into the caller's outValue.
 */
package com.fenvaro.tools.skin.core.loader

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.util.TypedValue

interface ResourceLoader {

    fun getColor(context: Context, resId: Int): Int?

    fun getColorStateList(context: Context, resId: Int): ColorStateList?


    fun getDrawable(context: Context, resId: Int): Drawable?


    fun getXml(context: Context, resId: Int): XmlResourceParser?

    fun getValue(context: Context, resId: Int, outValue: TypedValue, resolveRefs: Boolean)
}
