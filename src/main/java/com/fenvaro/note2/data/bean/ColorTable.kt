/*
 * Holds one color table (an id, a name in four languages, a sort value, a version and a list of
 * ColorItem) and carries it across a Parcel. writeToParcel writes the fields in a fixed order,
 * with the item list last as a count followed by each item's own data. The Parcel constructor
 * reads them back in that same order, so the two must always be changed together. equals and
 * hashCode use all eight fields, including the item list.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable

class ColorTable(
    var table_id: Int = 0,
    var table_name_cn: String = "",
    var table_name_en: String = "",
    var table_name_ja: String = "",
    var table_name_ko: String = "",
    var sort: Int = 0,//排序
    var version: Int = 0,
    var colorItems: MutableList<ColorItem> = mutableListOf<ColorItem>()
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Each readString()!! throws if a
     * null string comes back; writeToParcel only writes the non-null name properties.
     */
    constructor(parcel: Parcel) : this(
        table_id = parcel.readInt(),
        table_name_cn = parcel.readString()!!,
        table_name_en = parcel.readString()!!,
        table_name_ja = parcel.readString()!!,
        table_name_ko = parcel.readString()!!,
        sort = parcel.readInt(),
        version = parcel.readInt(),
        colorItems = ArrayList<ColorItem>().apply {
            // The count is written just before the items, so reading it first tells the loop how
            // many ColorItem records follow. Each record is decoded by ColorItem's own CREATOR, so
            // ColorItem's write and read order must also match.
            val len = parcel.readInt()
            for (i in 0 until len) {
                add(ColorItem.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ColorTable) return false

        if (table_id != other.table_id) return false
        if (table_name_cn != other.table_name_cn) return false
        if (table_name_en != other.table_name_en) return false
        if (table_name_ja != other.table_name_ja) return false
        if (table_name_ko != other.table_name_ko) return false
        if (sort != other.sort) return false
        if (version != other.version) return false
        // List equality compares element by element with ColorItem.equals, so the same items in a
        // different order are not equal.
        if (colorItems != other.colorItems) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal tables get equal hashes; Int overflow just
        // wraps.
        var result = table_id
        result = 31 * result + table_name_cn.hashCode()
        result = 31 * result + table_name_en.hashCode()
        result = 31 * result + table_name_ja.hashCode()
        result = 31 * result + table_name_ko.hashCode()
        result = 31 * result + sort
        result = 31 * result + version
        result = 31 * result + colorItems.hashCode()
        return result
    }


    override fun toString(): String {
        return "ColorTable(table_id=$table_id, table_name_cn=$table_name_cn, table_name_en=$table_name_en, table_name_ja=$table_name_ja, table_name_ko=$table_name_ko, sort=$sort, version=$version, colorItems=$colorItems)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(table_id)
        dest.writeString(table_name_cn)
        dest.writeString(table_name_en)
        dest.writeString(table_name_ja)
        dest.writeString(table_name_ko)
        dest.writeInt(sort)
        dest.writeInt(version)
        // With three items this writes 3, then three item records back to back.
        dest.writeInt(this.colorItems.size)
        for (item in this.colorItems) {
            item.writeToParcel(dest, flags)
        }
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, and a companion named
     * CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ColorTable> {
        override fun createFromParcel(parcel: Parcel): ColorTable {
            return ColorTable(parcel)
        }

        override fun newArray(size: Int): Array<ColorTable?> {
            return arrayOfNulls(size)
        }
    }

}
