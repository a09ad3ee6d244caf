/*
 * Parcelable record of a colour item's sources: note and list type codes, two background strings
 * and two optional strings. It can be copied from a ColorItemSourceEntity or restored from a
 * Parcel. The write and read orders, three ints then four strings, must stay in step.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.note2.data.entity.ColorItemSourceEntity

data class ColorItemSource(
    var item_id: Int = 0,
    var item_note_type: Int = 0,
    var item_list_type: Int = 0,
    var item_list_bg: String = "",
    var item_note_bg: String = "",
    var item_note_scale_type: String? = null,
    var item_list_bottom_img: String? = null
) : Parcelable {
    /**
     * A null entity leaves every field at its default: zeros, empty strings and nulls.
     */
    constructor(bean: ColorItemSourceEntity?) : this() {
        bean?.let {
            this.item_id = bean.item_id
            this.item_note_type = bean.item_note_type
            this.item_list_type = bean.item_list_type
            this.item_list_bg = bean.item_list_bg
            this.item_note_bg = bean.item_note_bg
            this.item_note_scale_type = bean.item_note_scale_type
            this.item_list_bottom_img = bean.item_list_bottom_img
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(item_id)
            writeInt(item_note_type)
            writeInt(item_list_type)
            writeString(item_list_bg)
            writeString(item_note_bg)
            // These two may be null; writeString accepts null, and the reader takes them back
            // without !!.
            writeString(item_note_scale_type)
            writeString(item_list_bottom_img)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorItemSource> {
            override fun createFromParcel(parcel: Parcel): ColorItemSource {
                return with(parcel) {
                    // item_list_bg and item_note_bg are non-null properties, so this class always
                    // writes them as non-null strings and the !! reads hold for its own data.
                    ColorItemSource(
                        item_id = readInt(),
                        item_note_type = readInt(),
                        item_list_type = readInt(),
                        item_list_bg = readString()!!,
                        item_note_bg = readString()!!,
                        item_note_scale_type = readString(),
                        item_list_bottom_img = readString()

                    )
                }
            }

            override fun newArray(size: Int): Array<ColorItemSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
