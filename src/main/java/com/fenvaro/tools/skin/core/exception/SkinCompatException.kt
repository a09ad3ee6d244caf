package com.fenvaro.tools.skin.core.exception

/**
 * 异常
 */
class SkinCompatException(message: String): RuntimeException(message) {
}
