package com.fenvaro.tools.skin.core.annotation

/***
 * 允许使用皮肤功能的页面
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Skinnable {
}
