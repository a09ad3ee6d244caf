/*
 * Callbacks for a pattern gesture: start, progress, completion and clearing.
 */
package com.fenvaro.tools.patternlocker.listener

import com.fenvaro.tools.patternlocker.PatternLockerView

interface OnPatternLockerListener {
    fun onStarted()

    fun onProgress(ids: MutableList<PatternLockerView.Dot>)

    fun onComplete(ids: MutableList<PatternLockerView.Dot>)

    fun onCleared()
}
