/*
 * Callback contract for a WaveformSeekBar, where start and stop tracking bracket a touch, and
 * progress reports carry a float and a user flag.
 */
package com.fenvaro.tools.waveform.seekbar.listener

import com.fenvaro.tools.waveform.seekbar.WaveformSeekBar

interface OnSeekBarProgressChanged {
    fun onStartTrackingTouch(waveformSeekBar: WaveformSeekBar)

    fun onStopTrackingTouch(waveformSeekBar: WaveformSeekBar)

    fun onProgressChanged(waveformSeekBar: WaveformSeekBar, progress: Float, fromUser: Boolean)
}
