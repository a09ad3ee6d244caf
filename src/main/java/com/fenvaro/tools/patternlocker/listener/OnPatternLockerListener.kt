/*
 * Callbacks for a pattern gesture: start, progress, completion and clearing.
 */
package com.fenvaro.tools.patternlocker.listener

interface OnPatternLockerListener {
    fun onStarted()

    fun onProgress(ids: List<*>)

    fun onComplete(ids: List<*>)

    fun onCleared()
}
