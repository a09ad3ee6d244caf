/*
 * Stores one drawn line as its id, optional path points, optional SplitLine pieces and a pen id,
 * and makes it Parcelable. Each nullable list is written as a 0/1 presence flag, then its size and
 * elements when present. So null and empty lists stay distinct after a round trip.
 */
package com.fenvaro.note.doodle.data

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

/**
 * 绘制曲线,不考虑旋转
 *
 */
data class Line(
    var lineId: Long,
    var linePathPoints: List<PointF>? = null,
    val lineSplitPathPointsList: List<SplitLine>? = null,
    var penId: Long
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Line> {
        override fun createFromParcel(parcel: Parcel): Line {
            return Line(
                lineId = parcel.readLong(),
                linePathPoints = if (parcel.readInt() == 0) null else {
                    MutableList(parcel.readInt()) {
                        // writeParcelable stores each point's class name, so reading needs a class
                        // loader. The !! relies on every stored point being non-null, as
                        // List<PointF> requires.
                        parcel.readParcelable<PointF>(Line::class.java.classLoader)!!
                    }
                },
                lineSplitPathPointsList = if (parcel.readInt() == 0) null else {
                    MutableList(parcel.readInt()) {
                        SplitLine.CREATOR.createFromParcel(parcel)
                    }
                },
                penId = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Line?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lineId)
        if (linePathPoints == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The !! is needed because linePathPoints is a var, so Kotlin won't smart-cast it
            // after the null check. lineSplitPathPointsList is a val and needs none.
            parcel.writeInt(linePathPoints!!.size)
            for (parcelable in linePathPoints!!) {
                parcel.writeParcelable(parcelable, flags)
            }
        }
        if (lineSplitPathPointsList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(lineSplitPathPointsList.size)
            for (split in lineSplitPathPointsList) {
                split.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(penId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
