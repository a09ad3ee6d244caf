/*
 * Carries one background item of a table and lets it be sent through a Parcel. writeToParcel
 * writes the eight fields in declaration order, and the nested Creator, reached through the static
 * CREATOR field, reads them back in that same order to rebuild the item.
 */
package com.fenvaro.notes.background.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Item of a background table.
 */
data class BackgroundItemEntity(
    val id:Int = 0,
    var itemId:Long = -1,
    var tableId:Long = -1,
    var previewSourceUrl:String = "",
    var templateSourceUrl:String = "",
    var backgroundSourceUrl:String = "",
    var sort:Int = 0,
    var vip:Boolean = false,
):Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel exactly, since a Parcel holds
     * no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeLong(itemId)
            writeLong(tableId)
            writeString(previewSourceUrl)
            writeString(templateSourceUrl)
            writeString(backgroundSourceUrl)
            writeInt(sort)
            // vip is stored as an int, 1 for true and 0 for false; reading treats any nonzero
            // value as true.
            writeInt(if (vip) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<BackgroundItemEntity> {

        override fun createFromParcel(parcel: Parcel):BackgroundItemEntity {
            return parcel.run {
                BackgroundItemEntity(
                    id = readInt(),
                    itemId = readLong(),
                    tableId = readLong(),
                    previewSourceUrl = readString()!!,
                    templateSourceUrl = readString()!!,
                    backgroundSourceUrl = readString()!!,
                    sort = readInt(),
                    vip = readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<BackgroundItemEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackgroundItemEntity> = Creator()
    }
}
