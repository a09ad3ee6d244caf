/*
 * Resolves app resource ids against the skin's Resources stored by initStrategy, mapping each id
 * to its entry name and type and looking that pair up in the skin package. Each getter calls
 * getTargetResId first and returns null when the result is 0 or no resource is held. Exceptions
 * are printed and become null, or for getValue leave outValue untouched. Until initStrategy
 * returns a non-null resource, every lookup yields nothing.
 */
package com.fenvaro.tools.skin.core.loader

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

internal class ResourceLoaderImpl(private val strategy: SkinLoaderStrategy) : ResourceLoader {
    /**
     * Set only when initStrategy gets a non-null result; a null result keeps the previous value.
     */
    private var resource: SkinResource? = null

    fun initStrategy(context: Context): SkinResource? {
        return strategy.initStrategy(context)?.also {
            resource = it
        }
    }

    override fun getColor(context: Context, resId: Int): Int? {
        return try {
            val targetResId = getTargetResId(context, resId)
            if (targetResId != 0 && resource != null) {
                // Values come from the skin Resources, but the theme comes from the calling
                // context.
                ResourcesCompat.getColor(resource!!.resources, targetResId, context.theme)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun getColorStateList(context: Context, resId: Int): ColorStateList? {
        return try {
            val targetResId = getTargetResId(context, resId)
            if (targetResId != 0 && resource != null) {
                ResourcesCompat.getColorStateList(resource!!.resources, targetResId, context.theme)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun getDrawable(context: Context, resId: Int): Drawable? {
        return try {
            val targetResId = getTargetResId(context, resId)
            if (targetResId != 0 && resource != null) {
                ResourcesCompat.getDrawable(resource!!.resources, targetResId, context.theme)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun getXml(context: Context, resId: Int): XmlResourceParser? {
        return try {
            val targetResId = getTargetResId(context, resId)
            if (targetResId != 0 && resource != null) {
                resource!!.resources.getXml(targetResId)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    override fun getValue(context: Context, resId: Int, outValue: TypedValue, resolveRefs: Boolean) {
        try {
            val targetResId = getTargetResId(context, resId)
            if (targetResId != 0 && resource != null) {
                resource!!.resources.getValue(targetResId, outValue, resolveRefs)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getTargetResId(context: Context, resId: Int): Int {
        var targetResId = 0
        try {
            if (resource != null) {
                val targetResourceEntryName = strategy.getTargetResourceEntryName(context, resId)
                // An empty name from the strategy falls back to the id's own entry name, so a
                // color id named primary is looked up as color primary in the skin package;
                // getIdentifier returns 0 when the skin has no such entry.
                val originName = if (TextUtils.isEmpty(targetResourceEntryName)) {
                    context.resources.getResourceEntryName(resId)
                } else {
                    targetResourceEntryName
                }
                val typeName = context.resources.getResourceTypeName(resId)
                targetResId = resource!!.resources.getIdentifier(originName, typeName, resource!!.pkgName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return targetResId
    }

}
