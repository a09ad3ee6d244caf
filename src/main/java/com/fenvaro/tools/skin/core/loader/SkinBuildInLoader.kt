/*
 * A loader strategy for skins built into the app. Resources come from the app itself, and each
 * lookup checks whether a suffixed variant of the entry exists.
 */
package com.fenvaro.tools.skin.core.loader

import android.content.Context

/**
 * 应用内置皮肤: 资源 x 在皮肤 skinName 下对应 x_skinName (如 x_night), 没有对应资源时使用 x 本身
 */
class SkinBuildInLoader(private val skinName: String) : SkinLoaderStrategy {

    override fun initStrategy(context: Context): SkinResource? {
        return SkinResource(context.resources, context.packageName, skinName)
    }

    override fun getTargetResourceEntryName(context: Context, resId: Int): String {
        val resources = context.resources
        val targetName = resources.getResourceEntryName(resId) + "_" + skinName
        val targetResId = resources.getIdentifier(
            targetName, resources.getResourceTypeName(resId), context.packageName
        )
        // getIdentifier gives 0 when no resource of that name and type exists in the app package.
        return if (targetResId != 0) targetName else ""
    }
}
