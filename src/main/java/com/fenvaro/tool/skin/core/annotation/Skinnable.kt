package com.fenvaro.tool.skin.core.annotation

/**
 * Marks a View that can be skinned
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Skinnable
