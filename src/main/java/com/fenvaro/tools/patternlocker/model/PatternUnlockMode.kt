/*
 * Two modes a pattern unlock can run in: RECORD or RELEASE.
 */
package com.fenvaro.tools.patternlocker.model

enum class PatternUnlockMode {
    RECORD, RELEASE
}
