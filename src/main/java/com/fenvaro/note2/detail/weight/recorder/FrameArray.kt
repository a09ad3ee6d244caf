/*
 * Accumulates Float values in insertion order; get returns the live list itself, so later add and
 * reset calls show through it.
 */
package com.fenvaro.note2.detail.weight.recorder

class FrameArray {

    private var rawFrameArray = arrayListOf<Float>()

    fun add(md : Float) {
        rawFrameArray.add(md)
    }

    fun get() : ArrayList<Float> {
        return rawFrameArray
    }

    fun getSize(): Int {
        return rawFrameArray.size
    }

    fun reset() {
        rawFrameArray.clear()
    }

}
