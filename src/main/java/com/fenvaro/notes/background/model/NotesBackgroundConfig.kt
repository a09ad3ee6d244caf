/*
 * Describes a background zip source and its version code, serialized with a generated Moshi
 * adapter and implementing Parcelable by hand.
 */
package com.fenvaro.notes.background.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotesBackgroundConfig(
    val zipSource: String = "",
    val versionCode: Long = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<NotesBackgroundConfig> {
                // Reads zipSource then versionCode, matching the order writeToParcel writes them;
                // a null string throws at the non-null assertion.
                override fun createFromParcel(parcel: Parcel): NotesBackgroundConfig =
                    NotesBackgroundConfig(parcel.readString()!!, parcel.readLong())

                override fun newArray(size: Int): Array<NotesBackgroundConfig?> =
                    arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(zipSource)
        dest.writeLong(versionCode)
    }
}
