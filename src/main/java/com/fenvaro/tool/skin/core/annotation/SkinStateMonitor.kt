package com.fenvaro.tool.skin.core.annotation

/**
 * Marks a class that observes skin state changes
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SkinStateMonitor
