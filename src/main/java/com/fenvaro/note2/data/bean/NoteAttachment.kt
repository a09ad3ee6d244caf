/*
 * Holds one note attachment (its id, owning note id, URI, optional file path, name, mineType, size
 * and media duration) so it can move between Android components through Parcelable. writeToParcel
 * writes the eight fields in a fixed order. The private Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must change together. equals, hashCode
 * and toString all cover the same eight fields.
 */
package com.fenvaro.note2.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 笔记封面、附件数据实体
 */
class NoteAttachment : Parcelable {
    val id: Long //封面id
    val noteId: Long //笔记id
    val uri: String //封面uri
    /**
     * path is the only mutable and the only nullable field; equals compares it null-safely and
     * hashCode counts a null path as 0.
     */
    var path: String? = "" //文件路径
    val name: String //封面名称
    val mineType: String //封面类型
    val fileSize: Long //文件尺寸
    val mediaDuration: Long//音频、视频时长

    constructor(
        id: Long = 0,
        noteId: Long,
        uri: String,
        path: String? = "",
        name: String = "",
        mineType: String = "",
        fileSize: Long = 0,
        mediaDuration: Long = 0,
    ) {
        this.id = id
        this.noteId = noteId
        this.uri = uri
        this.path = path
        this.name = name
        this.mineType = mineType
        this.fileSize = fileSize
        this.mediaDuration = mediaDuration
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The !! on uri, name and
     * mineType throws if null was stored, which their non-null types rule out on the writing side.
     */
    private constructor(parcel: Parcel) {
        id = parcel.readLong()
        noteId = parcel.readLong()
        uri = parcel.readString()!!
        // No !! here, so a null path written by writeToParcel comes back as null.
        path = parcel.readString()
        name = parcel.readString()!!
        mineType = parcel.readString()!!
        fileSize = parcel.readLong()
        mediaDuration = parcel.readLong()
    }

    /**
     * Returns 0 because the written fields are only longs and strings, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(noteId)
        dest.writeString(uri)
        dest.writeString(path)
        dest.writeString(name)
        dest.writeString(mineType)
        dest.writeLong(fileSize)
        dest.writeLong(mediaDuration)
    }

    class Creator : Parcelable.Creator<NoteAttachment> {
        override fun createFromParcel(parcel: Parcel): NoteAttachment {
            return NoteAttachment(parcel)
        }

        override fun newArray(size: Int): Array<NoteAttachment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteAttachment> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoteAttachment) return false

        if (id != other.id) return false
        if (noteId != other.noteId) return false
        if (uri != other.uri) return false
        if (path != other.path) return false
        if (name != other.name) return false
        if (mineType != other.mineType) return false
        if (fileSize != other.fileSize) return false
        if (mediaDuration != other.mediaDuration) return false

        return true
    }

    /**
     * Mixes the fields with the usual multiply-by-31 scheme, covering the same fields as equals,
     * so equal attachments always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + noteId.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + mineType.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + mediaDuration.hashCode()
        return result
    }

    override fun toString(): String {
        return "NoteAttachment(id=$id, noteId=$noteId, uri=$uri, path=$path, name=$name, mineType=$mineType, fileSize=$fileSize, mediaDuration=$mediaDuration)"
    }
}
