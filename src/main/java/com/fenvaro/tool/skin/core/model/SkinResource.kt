package com.fenvaro.tool.skin.core.model

import android.content.res.Resources

/**
 * @param [resources] Resources
 * @param [pkgName] String
 * @param [skinName] String
 * Skin resource, main resource or another skin resource
 */
data class SkinResource constructor(
    val resources: Resources,
    val pkgName: String,
    val skinName: String
)
