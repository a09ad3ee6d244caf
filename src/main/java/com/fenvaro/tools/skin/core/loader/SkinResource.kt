/*
 * Bundles the Resources, package name and name of one loaded skin.
 */
package com.fenvaro.tools.skin.core.loader

import android.content.res.Resources

data class SkinResource(
    val resources: Resources, // Skin资源管理
    val pkgName: String, // Skin包名
    val skinName: String // Skin名称
)
