/*
 * Holds a copied set of lines with their pens plus an x/y offset, and moves it through a Parcel.
 * Each list is written as a count followed by its elements, then dx and dy.
 */
package com.fenvaro.note.doodle.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 拷贝的笔刷
 *
 * */
data class CopyLine(val copyLines: List<Line>, val copyLinePens: List<LinePen>, val dx: Float = 0f, val dy: Float = 0f) :
    Parcelable {

    companion object CREATOR : Parcelable.Creator<CopyLine> {
        /**
         * Reads in exactly the order writeToParcel writes: line count, lines, pen count, pens, dx,
         * dy. Changing either side misreads every later field.
         */
        override fun createFromParcel(parcel: Parcel): CopyLine = CopyLine(
            copyLines = MutableList(parcel.readInt()) {
                Line.CREATOR.createFromParcel(parcel)
            },
            copyLinePens = MutableList(parcel.readInt()) {
                LinePen.CREATOR.createFromParcel(parcel)
            },
            dx = parcel.readFloat(), dy = parcel.readFloat()
        )

        override fun newArray(size: Int): Array<CopyLine?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(copyLines.size)
        for (line in copyLines) {
            line.writeToParcel(parcel, flags)
        }
        parcel.writeInt(copyLinePens.size)
        for (linePen in copyLinePens) {
            linePen.writeToParcel(parcel, flags)
        }
        parcel.writeFloat(dx)
        parcel.writeFloat(dy)
    }

    override fun describeContents(): Int {
        return 0
    }
}
