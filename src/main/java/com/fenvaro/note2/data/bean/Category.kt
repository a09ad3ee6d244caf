/*
 * Parcelable category model that can be copied from a CategoryEntity or rebuilt from a Parcel. A
 * Parcel is read back purely by position, so writeToParcel and CREATOR must keep the same field
 * order: id, name, description, updateTime, visibility flag, count.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.note2.data.entity.CategoryEntity

data class Category(
    var id:Long = 0L,
    var name:String = "",
    var description:String = "",
    var updateTime:Long = 0L,
    var isNavigationVisible:Boolean = false,
    var count:Int = 0
):Parcelable {


    /**
     * count is not taken from the entity; the categories manager fills it with the category's notes.
     */
    constructor( category: CategoryEntity) : this(){
        id = category.id
        name = category.name
        description = category.description
        updateTime = category.updateTime
        isNavigationVisible = category.navigationVisible
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeLong(id)
            writeString(name)
            writeString(description)
            writeLong(updateTime)
            // Stored as 1 or 0; reading uses != 0, so any non-zero int comes back as true.
            writeInt(if (isNavigationVisible) 1 else 0)
            writeInt(count)
        }
    }

    companion object{
        @JvmField
        val CREATOR =  object : Parcelable.Creator<Category>{
            override fun createFromParcel(parcel: Parcel): Category {
                return with(parcel){
                    // writeToParcel always writes non-null name and description, so the !! reads
                    // match what this class writes; a null read would throw here.
                    Category(
                        id  = readLong(),
                        name = readString()!!,
                        description = readString()!!,
                        updateTime = readLong(),
                        isNavigationVisible = readInt() !=0,
                        count = readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }

        }
    }
}
