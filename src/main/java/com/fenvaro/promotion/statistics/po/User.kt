/*
 * Room entity for the user row, keyed by id, with an upload time that stays Long.MIN_VALUE until
 * set after a successful upload. Equality and hashCode combine id and uploadTime.
 */
package com.fenvaro.promotion.statistics.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
class User(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    /**
     * 上传时间，当天只需要上传一次即可
     */
    @ColumnInfo(name = "upload_time") var uploadTime: Long = Long.MIN_VALUE
) {

    /**
     * appName and appVer are JVM-transient, so Room does not store them as columns; they are
     * filled in memory before each upload.
     */
    @Transient var appName: String = ""

    @Transient var appVer: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (id != other.id) return false
        if (uploadTime != other.uploadTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uploadTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "User(id=$id, uploadTime=$uploadTime)"
    }
}
