/*
 * Declares the Room database schema: the ten entity tables, schema version 3, and one abstract DAO
 * getter per data area. Room implements each abstract getter in the subclass it generates. The
 * property next to each getter only forwards to it. Its @JvmName is needed because the property's
 * default JVM getter name, for example getNoteDao(), would clash with the abstract function of
 * that name, so Java callers see noteDao() instead.
 */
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
 * version 3 is the target of the last migration in DatabaseManager (1 to 2, then 2 to 3). Raising
 * it without adding a matching Migration there makes Room refuse to open an existing database.
 * With exportSchema false, no schema JSON is written at build time.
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
 * Room supplies every DAO. Each DAO is also reachable as a property, the form most callers use.
 */
abstract class DatabaseInfo : RoomDatabase() {

    abstract fun getNoteDao(): NoteDao

    /**
     * A Kotlin property cannot be implemented by Room, so the DAO stays an abstract function and
     * this getter calls it on each access.
     */
    val noteDao: NoteDao
        @JvmName("noteDao") get() = getNoteDao()

    abstract fun getCategoryDao(): CategoryDao

    val categoryDao: CategoryDao
        @JvmName("categoryDao") get() = getCategoryDao()

    abstract fun getLabelDao(): LabelDao

    val labelDao: LabelDao
        @JvmName("labelDao") get() = getLabelDao()

    abstract fun getLabelNotesDao(): LabelNotesDao

    val labelNotesDao: LabelNotesDao
        @JvmName("labelNotesDao") get() = getLabelNotesDao()

    abstract fun getWidgetNote(): WidgetNoteDao

    val widgetNote: WidgetNoteDao
        @JvmName("widgetNote") get() = getWidgetNote()

    abstract fun getAttachmentDao(): AttachmentDao

    val attachmentDao: AttachmentDao
        @JvmName("attachmentDao") get() = getAttachmentDao()

    abstract fun getColorTableDao(): ColorTableDao

    val colorTableDao: ColorTableDao
        @JvmName("colorTableDao") get() = getColorTableDao()

    abstract fun getColorItemDao(): ColorItemDao

    val colorItemDao: ColorItemDao
        @JvmName("colorItemDao") get() = getColorItemDao()

    abstract fun getColorItemSource(): ColorItemSourceDao

    val colorItemSource: ColorItemSourceDao
        @JvmName("colorItemSource") get() = getColorItemSource()

    abstract fun getSystemConfigDao(): SystemConfigDao

    val systemConfigDao: SystemConfigDao
        @JvmName("systemConfigDao") get() = getSystemConfigDao()
}
