package com.fenvaro.note2.common.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.note2.common.database.dao.AttachmentDao
import com.fenvaro.note2.common.database.dao.CategoryDao
import com.fenvaro.note2.common.database.dao.ColorItemDao
import com.fenvaro.note2.common.database.dao.ColorItemSourceDao
import com.fenvaro.note2.common.database.dao.ColorTableDao
import com.fenvaro.note2.common.database.dao.LabelDao
import com.fenvaro.note2.common.database.dao.LabelNotesDao
import com.fenvaro.note2.common.database.dao.NoteDao
import com.fenvaro.note2.common.database.dao.SystemConfigDao
import com.fenvaro.note2.common.database.dao.WidgetNoteDao
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.data.entity.SystemConfigEntity
import com.fenvaro.note2.data.entity.WidgetNoteEntity

/**
 * Raising version means adding a matching Migration in DatabaseManager. Without it Room cannot
 * open an existing database and throws at startup.
 */
@Database(
    entities = [AttachmentEntity::class, CategoryEntity::class, NoteEntity::class,
        WidgetNoteEntity::class, LabelEntity::class, LabelNotesEntity::class,
        ColorTableEntity::class, ColorItemEntity::class, ColorItemSourceEntity::class,
        SystemConfigEntity::class],
    version = 3,
    exportSchema = false
)
/**
 * Room generates the DAO implementations. The nullable return types are only declared, so callers
 * must handle null even though Room supplies every DAO.
 */
abstract class DatabaseInfo : RoomDatabase() {

    abstract fun getNoteDao(): NoteDao?

    abstract fun getCategoryDao(): CategoryDao?

    abstract fun getLabelDao(): LabelDao?

    abstract fun getLabelNotesDao(): LabelNotesDao?

    abstract fun getWidgetNote(): WidgetNoteDao?

    abstract fun getAttachmentDao(): AttachmentDao?

    abstract fun getColorTableDao(): ColorTableDao?

    abstract fun getColorItemDao(): ColorItemDao?

    abstract fun getColorItemSource(): ColorItemSourceDao?

    abstract fun getSystemConfigDao(): SystemConfigDao?
}
