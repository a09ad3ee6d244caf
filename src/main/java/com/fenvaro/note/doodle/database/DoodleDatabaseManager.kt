/*
 * Builds the shared Room database named fenvaro-doodle from the application context and exposes it
 * as instance.
 */
package com.fenvaro.note.doodle.database

import androidx.room.Room
import com.fenvaro.note.doodle.config.DoodleConfig

class DoodleDatabaseManager {

    companion object {
        /**
         * Reading instance first loads DatabaseManager, whose holder constructs this class and so
         * builds the database, once per process.
         */
        val instance: DoodleDatabaseInfo = DatabaseManager.holder.database
    }

    object DatabaseManager {
        val holder = DoodleDatabaseManager()
    }

    var database: DoodleDatabaseInfo =
        Room.databaseBuilder(
            DoodleConfig.application,
            DoodleDatabaseInfo::class.java,
            "fenvaro-doodle"           // 数据库名
        )
            .allowMainThreadQueries() // 允许主UI线程运行数据库访问的方法
            .build()
}
