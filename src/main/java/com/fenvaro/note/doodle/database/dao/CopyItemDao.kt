/*
 * Room DAO interface that currently declares no queries or insert methods.
 */
package com.fenvaro.note.doodle.database.dao

import androidx.room.Dao

@Dao
interface CopyItemDao {

}
