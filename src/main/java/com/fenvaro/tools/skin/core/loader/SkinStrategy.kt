/*
 * Pairs a skin name with its loader strategy; BuildIn defaults to a SkinBuildInLoader built from
 * that name.
 */
package com.fenvaro.tools.skin.core.loader

sealed interface SkinStrategy {
    val skinName: String
    val loaderStrategy: SkinLoaderStrategy

    data class BuildIn(
        override val skinName: String,
        override val loaderStrategy: SkinLoaderStrategy = SkinBuildInLoader(skinName)
    ) : SkinStrategy
}
