/*
 * Room data-access interface over the user and event tables: it reads the stored user rows, sets
 * one user's upload time, inserts or replaces a user, groups every stored event by its event name
 * and deletes events.
 */
package com.fenvaro.promotion.statistics.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.MapInfo
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.promotion.statistics.po.Event
import com.fenvaro.promotion.statistics.po.User

@Dao
interface StatisticsDao {

    @Query("SELECT * FROM user")
    fun queryUser(): List<User>

    @Query("UPDATE user SET upload_time=:time WHERE id=:id")
    fun updateUser(id: String, time: Long)

    /**
     * REPLACE overwrites an existing row with the same id instead of failing on the key conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User): Long

    // Events grouped by their event name
    @MapInfo(keyColumn = "event")
    @Query("SELECT * FROM event")
    fun queryEventMap(): Map<String, List<Event>>

    @Delete
    fun deleteEvent(events: Collection<Event>)
}
