/*
 * Holds one line's split path points together with its line and pen ids, and moves them across a
 * Parcel. writeToParcel writes lineId, a presence flag, then the point count and each point, then
 * penId. createFromParcel must read the fields back in exactly that order.
 */
package com.fenvaro.note.doodle.data

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

data class SplitLine(
    val lineId: Long,
    var lineSplitPathPoints: List<PointF>? = null,
    var penId: Long
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SplitLine> {
        override fun createFromParcel(parcel: Parcel): SplitLine {
            var lineSplitPathPoints: MutableList<PointF>? = null
            val lineId = parcel.readLong()
            // A zero flag means the point list was null when written
            if (parcel.readInt() != 0){
                val pointSize = parcel.readInt()
                 lineSplitPathPoints = ArrayList(pointSize)
                for (i in 0 until pointSize){
                    // Reads exactly pointSize entries; a null point read back here throws.
                    lineSplitPathPoints.add(parcel.readParcelable(SplitLine::class.java.classLoader)!!)
                }
            }
            // penId is written after the points, so it is read correctly only once every point
            // above has been consumed.
            val penId = parcel.readLong()
            return SplitLine(
                lineId,
                lineSplitPathPoints,
                penId
            )
        }

        override fun newArray(size: Int): Array<SplitLine?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lineId)
        if (lineSplitPathPoints==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            // Writing the count first lets the reader size its list, e.g. 3 followed by three
            // points.
            dest.writeInt(lineSplitPathPoints!!.size)
            lineSplitPathPoints!!.forEach {
                dest.writeParcelable(it,flags)
            }
        }

        dest.writeLong(penId)
    }
}
