package com.fenvaro.tools.skin.core.annotation

/***
 * 皮肤状态监听方法
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SkinStateMonitor {
}
