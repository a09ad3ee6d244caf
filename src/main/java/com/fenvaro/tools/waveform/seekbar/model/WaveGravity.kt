/*
 * Defines three positions, TOP, CENTER and BOTTOM, with no extra data.
 */
package com.fenvaro.tools.waveform.seekbar.model

enum class WaveGravity {
    TOP, CENTER, BOTTOM
}
