/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.fenvaro.tool.skin.core.exception

class SkinCompatException(message: String) : RuntimeException(message)
