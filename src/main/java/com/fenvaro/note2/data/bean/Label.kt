/*
 * Holds a label with its note counts and carries it across a Parcel. The Parcel constructor and
 * writeToParcel use the same fixed field order, so the two must always be changed together. The
 * LabelEntity constructor copies only the stored fields and leaves every count at zero. equals and
 * hashCode cover all eight fields.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.note2.data.entity.LabelEntity

/**
 * noteActiveCount defaults to noteCount minus noteTrashedCount, worked out once at construction.
 * For example, noteCount 5 and noteTrashedCount 2 give 3. Archived notes are not subtracted, and
 * later changes to the other counts do not update it.
 */
class Label(
    var id: Long = 0,
    var name: String = "",
    var updateTime: Long = 0,
    var isNavigationVisible: Boolean = false,
    var noteCount: Int = 0,
    var noteTrashedCount: Int = 0,
    var noteArchivedCount: Int = 0,
    var noteActiveCount: Int = noteCount - noteTrashedCount
) : Parcelable {

    /**
     * The Boolean comes back from an Int where any non-zero value means true, matching the 1 or 0
     * written in writeToParcel. noteActiveCount is read as stored, not recomputed.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!,
        updateTime = parcel.readLong(),
        isNavigationVisible = parcel.readInt() != 0,
        noteCount = parcel.readInt(),
        noteTrashedCount = parcel.readInt(),
        noteArchivedCount = parcel.readInt(),
        noteActiveCount = parcel.readInt()
    )

    /**
     * this() starts from all defaults, so the counts stay 0 and noteActiveCount is 0 - 0 = 0. Only
     * id, name, updateTime and the navigation flag come from the entity.
     */
    constructor(labelEntity: LabelEntity) : this() {
        this.id = labelEntity.id
        this.name = labelEntity.name
        this.updateTime = labelEntity.updateTime
        this.isNavigationVisible = labelEntity.navigationVisible
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Label) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (updateTime != other.updateTime) return false
        if (isNavigationVisible != other.isNavigationVisible) return false
        if (noteCount != other.noteCount) return false
        if (noteTrashedCount != other.noteTrashedCount) return false
        if (noteArchivedCount != other.noteArchivedCount) return false
        if (noteActiveCount != other.noteActiveCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, so equal labels always hash equally.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + isNavigationVisible.hashCode()
        result = 31 * result + noteCount
        result = 31 * result + noteTrashedCount
        result = 31 * result + noteArchivedCount
        result = 31 * result + noteActiveCount
        return result
    }


    override fun toString(): String {
        return "Label(id=$id, name=$name, updateTime=$updateTime, isNavigationVisible=$isNavigationVisible, noteCount=$noteCount, noteTrashedCount=$noteTrashedCount, noteArchivedCount=$noteArchivedCount, noteActiveCount=$noteActiveCount)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeLong(updateTime)
        // Parcel has no Boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(if (isNavigationVisible) 1 else 0)
        parcel.writeInt(noteCount)
        parcel.writeInt(noteTrashedCount)
        parcel.writeInt(noteArchivedCount)
        parcel.writeInt(noteActiveCount)

    }

    /**
     * Android looks up a static field named CREATOR to rebuild Label instances from a Parcel.
     * newArray returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }
}
