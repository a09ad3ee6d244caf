/*
 * Parcelable colour item holding two ids, two strings and three ints, each with a default value.
 * Fields go into the Parcel as two longs, two strings, then three ints, and createFromParcel reads
 * them back in that exact order.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ColorItem(
    var item_id: Long = 0,
    var table_id: Long = 0,
    var item_abb_img: String = "",
    var item_source: String = "",
    var downloaded: Int = 0,
    var sort: Int = 0,
    var version: Int = 0
) : Parcelable {
    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeLong(item_id)
            writeLong(table_id)
            writeString(item_abb_img)
            writeString(item_source)
            writeInt(downloaded)
            writeInt(sort)
            writeInt(version)

        }
    }
    companion object{
        @JvmField
        val CREATOR = object  : Parcelable.Creator<ColorItem>{
            override fun createFromParcel(parcel: Parcel): ColorItem {
                return with(parcel){
                    ColorItem(
                        item_id = readLong(),
                        table_id = readLong(),
                        item_abb_img = readString()!!,
                        item_source = readString()!!,
                        downloaded = readInt(),
                        sort = readInt(),
                        version = readInt()
                    )
                }
            }

            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects.
            override fun newArray(size: Int): Array<ColorItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
