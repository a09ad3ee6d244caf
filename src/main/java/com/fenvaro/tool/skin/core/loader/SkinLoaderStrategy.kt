package com.fenvaro.tool.skin.core.loader

import android.content.Context
import com.fenvaro.tool.skin.core.model.SkinResource

interface SkinLoaderStrategy {

    fun initStrategy(context: Context): SkinResource?

    fun getTargetResourceEntryName(context: Context, resId: Int): String
}
