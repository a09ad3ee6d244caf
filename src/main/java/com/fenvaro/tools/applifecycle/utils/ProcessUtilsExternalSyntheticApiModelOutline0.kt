/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.fenvaro.tools.applifecycle.utils

abstract class `ProcessUtils$$ExternalSyntheticApiModelOutline0` {
}
