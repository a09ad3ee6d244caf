/*
 * A point of the pattern grid under the name the lock screens use for it.
 */
package com.fenvaro.tools.patternlocker.model

import com.fenvaro.tools.patternlocker.PatternLockerView

typealias LockerPoint = PatternLockerView.Dot
