/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.fenvaro.promotion.ads.helper.utils

abstract class ExternalSyntheticApiModelOutline0 {
}
