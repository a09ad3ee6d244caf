/*
 * Supplies skin Resources and, per resource id, an entry name replacing its own.
 */
package com.fenvaro.tools.skin.core.loader

import android.content.Context

interface SkinLoaderStrategy {

    fun initStrategy(context: Context): SkinResource?

    fun getTargetResourceEntryName(context: Context, resId: Int): String
}
