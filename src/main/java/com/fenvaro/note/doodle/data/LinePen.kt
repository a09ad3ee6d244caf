/*
 * Describes a pen by id, type name, stroke size, color and alpha, and parcels the five fields by
 * position. Defaults are type "NONE", a size of 1 converted by dp2Px, black, and fully opaque
 * 0xFF.
 */
package com.fenvaro.note.doodle.data

import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.note.doodle.data.enums.DoodleColor
import com.fenvaro.note.doodle.utils.dp2Px

data class LinePen(
    var penId: Long,
    var penType: String = "NONE",
    var size: Float = 1f.dp2Px(),
    var color: Int = DoodleColor.BLACK.colorValue,
    var alpha: Int = 0xFF
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LinePen> {
        override fun createFromParcel(parcel: Parcel): LinePen {
            // Arguments are read by position in write order: long, string, float, int, int. Color
            // and alpha are both ints, so swapping them would not fail but would mix the values.
            return LinePen(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<LinePen?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(penId)
        parcel.writeString(penType)
        parcel.writeFloat(size)
        parcel.writeInt(color)
        parcel.writeInt(alpha)
    }

    override fun describeContents(): Int {
        return 0
    }
}
