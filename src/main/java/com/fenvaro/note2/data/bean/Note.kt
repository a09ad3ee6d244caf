/*
 * Defines a note record that Room stores as a table row and that Android can pass between
 * components in a Parcel. Columns marked @ColumnInfo are stored in the table. The @Ignore fields,
 * such as category, labels, attachments, colorItem and the cloud-backup flags, live only in memory
 * but are still written into the Parcel. writeToParcel and Creator.createFromParcel form one
 * contract with the constructor, because values are read back straight into constructor arguments
 * by position. equals and hashCode are written by hand, and both leave out the same field.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Keep
@Entity
data class Note(
    @PrimaryKey
    @ColumnInfo(name = "noteId")
    var noteId: Long = 0L,

    @ColumnInfo(name = "creationTime")
    var creationTime: Long = 0L,

    @ColumnInfo(name = "lastUpdatedTime")
    var lastUpdatedTime: Long = 0L,

    @ColumnInfo(name = "alertTime")
    var alertTime: Long = 0L,

    @ColumnInfo(name = "reminderFired")
    var reminderFired: Int = 0, // 0 for false

    @TypeConverters(Converters::class)
    @ColumnInfo(name = "categoryId")
    var categoryId: Long = 0L,

    @Ignore
    var category: Category? = null,

    @Ignore
    var labels: MutableList<Label>? = null,

    @ColumnInfo(name = "title")
    var title: String = "",

    @ColumnInfo(name = "content")
    var content: String = "",

    @Ignore
    var attachments: MutableList<NoteAttachment> = mutableListOf(),

    /** ------------------ 地址相关 ------------------ */
    @ColumnInfo(name = "latitude")
    var latitude: String? = null,

    @ColumnInfo(name = "longitude")
    var longitude: String? = null,

    @ColumnInfo(name = "address")
    var address: String? = null,

    @ColumnInfo(name = "recurrenceRule")
    var recurrenceRule: String? = null,

    /**
     * true - 表示这是一个新笔记, 即此笔记没有保存到数据库
     *
     * false - 表示这是一个已经保存到数据库的笔记, 即用户需要编辑已经保存到数据库的笔记
     */
    @Ignore
    val isNewNote: Boolean = false,

    /**
     * 是否从小部件调起创建备忘录 true 表示是小组件调起
     */
    @Ignore
    val isWidgetNewNote: Boolean = false,

    /**
     * 是否是清单备忘录
     */
    @ColumnInfo(name = "isChecklist")
    var isChecklist: Boolean = false,

    /**
     * 清单备忘录是否已经结束
     */
    @ColumnInfo(name = "isChecklistEnd")
    var isChecklistEnd: Boolean = false,

    /** ------------ 标识这条笔记的状态 ------------------ */
    @ColumnInfo(name = "isArchived")
    var isArchived: Boolean = false,

    @ColumnInfo(name = "isTrash")
    var isTrash: Boolean = false,

    @ColumnInfo(name = "isLocked")
    var isLocked: Boolean = false,

    @ColumnInfo(name = "colorTableId")
    var colorTableId: Int = 0,

    @ColumnInfo(name = "colorItemId")
    var colorItemId: Long = 0L,

    /** ------------------ 颜色设置相关 ------------------ */
    @Ignore
    var colorItem: ColorItem? = null,

    @Ignore
    var colorItemSource: ColorItemSource? = null,

    @ColumnInfo(name = "isTop")
    var isTop: Boolean = false,

    @ColumnInfo(name = "topTime")
    var topTime: Long = 0L,

    @ColumnInfo(name = "jsonContent")
    var jsonContent: String = "",

    /** ------------------ 云相关 ------------------ */
    @ColumnInfo(name = "noteCloudBackupTaskExist")
    var noteCloudBackupTaskExist: Boolean = false,

    @Ignore
    var noteCloudBackupWaitTaskExist: Boolean = false,

    @Ignore
    var noteCloudBackupSuccess: Boolean? = null,

    ) : Parcelable {

    // Clears latitude, longitude and address in one step. Only this in-memory object changes;
    // nothing is written to the database here.
    fun removeAddress() {
        latitude = null
        longitude = null
        address = null
    }

    // noteCloudBackupWaitTaskExist is not part of equality
    override fun equals(other: Any?): Boolean {
        // The type check also rejects null. Fields Room does not store, such as category, labels
        // and isNewNote, are compared too, so a note with its labels loaded is not equal to the
        // same row with labels still null.
        if (other !is Note) return false
        return noteId == other.noteId && creationTime == other.creationTime &&
            lastUpdatedTime == other.lastUpdatedTime && alertTime == other.alertTime &&
            reminderFired == other.reminderFired && categoryId == other.categoryId &&
            category == other.category && labels == other.labels &&
            title == other.title && content == other.content &&
            attachments == other.attachments && latitude == other.latitude &&
            longitude == other.longitude && address == other.address &&
            recurrenceRule == other.recurrenceRule && isNewNote == other.isNewNote &&
            isWidgetNewNote == other.isWidgetNewNote && isChecklist == other.isChecklist &&
            isChecklistEnd == other.isChecklistEnd && isArchived == other.isArchived &&
            isTrash == other.isTrash && isLocked == other.isLocked &&
            colorTableId == other.colorTableId && colorItemId == other.colorItemId &&
            colorItem == other.colorItem && colorItemSource == other.colorItemSource &&
            isTop == other.isTop && topTime == other.topTime &&
            jsonContent == other.jsonContent &&
            noteCloudBackupTaskExist == other.noteCloudBackupTaskExist &&
            noteCloudBackupSuccess == other.noteCloudBackupSuccess
    }

    // Folds the same fields that equals compares with the usual 31 multiplier, skipping
    // noteCloudBackupWaitTaskExist as equals does, so equal notes always hash alike. Null fields
    // add 0. Any field added to or dropped from equals needs the same change here.
    override fun hashCode(): Int {
        var result = noteId.hashCode()
        result = 31 * result + creationTime.hashCode()
        result = 31 * result + lastUpdatedTime.hashCode()
        result = 31 * result + alertTime.hashCode()
        // reminderFired and colorTableId are already Int, so they are added directly, which gives
        // the same value as calling hashCode on them.
        result = 31 * result + reminderFired
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (labels?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + attachments.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (recurrenceRule?.hashCode() ?: 0)
        result = 31 * result + isNewNote.hashCode()
        result = 31 * result + isWidgetNewNote.hashCode()
        result = 31 * result + isChecklist.hashCode()
        result = 31 * result + isChecklistEnd.hashCode()
        result = 31 * result + isArchived.hashCode()
        result = 31 * result + isTrash.hashCode()
        result = 31 * result + isLocked.hashCode()
        result = 31 * result + colorTableId
        result = 31 * result + colorItemId.hashCode()
        result = 31 * result + (colorItem?.hashCode() ?: 0)
        result = 31 * result + (colorItemSource?.hashCode() ?: 0)
        result = 31 * result + isTop.hashCode()
        result = 31 * result + topTime.hashCode()
        result = 31 * result + jsonContent.hashCode()
        result = 31 * result + noteCloudBackupTaskExist.hashCode()
        result = 31 * result + (noteCloudBackupSuccess?.hashCode() ?: 0)
        return result
    }

    // Writes every constructor property in constructor order, including the @Ignore ones, so a
    // note keeps its loaded category, labels, attachments and flags across a Parcel round trip.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(noteId)
        parcel.writeLong(creationTime)
        parcel.writeLong(lastUpdatedTime)
        parcel.writeLong(alertTime)
        parcel.writeInt(reminderFired)
        parcel.writeLong(categoryId)

        // Each nullable object is written as a 1/0 presence flag, followed by the object only when
        // the flag is 1. A null category therefore takes one int, and the reader checks the same
        // flag before reading the object.
        parcel.writeInt(if (category != null) 1 else 0)
        category?.writeToParcel(parcel, flags)

        // Labels carry two headers, the presence flag and then the count. Two labels write 1, 2,
        // label, label. A null list writes only 0 and reads back as null, not as an empty list.
        parcel.writeInt(if (labels != null) 1 else 0)
        labels?.let { list ->
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }

        parcel.writeString(title)
        parcel.writeString(content)

        // attachments is never null, so it has no presence flag, only a count. An empty list
        // writes a single 0.
        parcel.writeInt(attachments.size)
        attachments.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(address)
        parcel.writeString(recurrenceRule)

        // Booleans are written as 1 or 0. On reading, any non-zero int counts as true.
        parcel.writeInt(if (isNewNote) 1 else 0)
        parcel.writeInt(if (isWidgetNewNote) 1 else 0)
        parcel.writeInt(if (isChecklist) 1 else 0)
        parcel.writeInt(if (isChecklistEnd) 1 else 0)
        parcel.writeInt(if (isArchived) 1 else 0)
        parcel.writeInt(if (isTrash) 1 else 0)
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeInt(colorTableId)
        parcel.writeLong(colorItemId)

        parcel.writeInt(if (colorItem != null) 1 else 0)
        colorItem?.writeToParcel(parcel, flags)

        parcel.writeInt(if (colorItemSource != null) 1 else 0)
        colorItemSource?.writeToParcel(parcel, flags)

        parcel.writeInt(if (isTop) 1 else 0)
        parcel.writeLong(topTime)
        parcel.writeString(jsonContent)

        parcel.writeInt(if (noteCloudBackupTaskExist) 1 else 0)
        parcel.writeInt(if (noteCloudBackupWaitTaskExist) 1 else 0)

        // This is a tri-state value, so null can be told apart from false. Null writes just 0,
        // true writes 1 then 1, and false writes 1 then 0.
        parcel.writeInt(if (noteCloudBackupSuccess != null) 1 else 0)
        noteCloudBackupSuccess?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    // Returns 0, declaring no special contents such as file descriptors.
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Note> {
        /**
         * Kotlin evaluates arguments left to right, so each read below consumes the Parcel in the
         * order writeToParcel wrote it. The arguments are positional, so adding a constructor
         * parameter without a matching write and read shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): Note = Note(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt().takeIf { it != 0 }?.let {
                // Runs only when the flag just read is non-zero. takeIf turns a 0 into null and
                // skips the nested read.
                Category.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt().takeIf { it != 0 }?.let {
                // repeat reads the count once and then reads that many labels, which come back in
                // an ArrayList.
                ArrayList<Label>().apply {
                    repeat(parcel.readInt()) {
                        add(Label.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            ArrayList<NoteAttachment>().apply {
                // Attachments are read as a count followed by the items, mirroring the write. The
                // title and content read just above fall back to an empty string when the Parcel
                // holds null.
                repeat(parcel.readInt()) {
                    add(NoteAttachment.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt().takeIf { it != 0 }?.let {
                // colorItem and then colorItemSource follow the same flag-then-object pattern as
                // category.
                ColorItem.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt().takeIf { it != 0 }?.let {
                ColorItemSource.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0,
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt().let {
                // Reads the presence flag first and the value only when the flag is non-zero. The
                // stream 1, 0 gives false, and a lone 0 gives null.
                if (it != 0) parcel.readInt() != 0 else null
            }
        )

        /**
         * Builds an array of the requested size with every entry null.
         */
        override fun newArray(size: Int): Array<Note?> = arrayOfNulls(size)
    }

    // @JvmField exposes CREATOR as a static field on Note, where the Android Parcel machinery
    // looks it up by name.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = Creator()
    }
}
