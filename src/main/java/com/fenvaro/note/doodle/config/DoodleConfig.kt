/*
 * Sets up the doodle module's storage at app start. It keeps the Application, points MMKV at a
 * "doodle" folder under the app files dir, and seeds the database on a background IO coroutine.
 * Seeding returns early if a config row already exists, so the five default pens and the config
 * row are written only while that row is missing.
 */
package com.fenvaro.note.doodle.config

import android.app.Application
import com.fenvaro.note.doodle.data.entity.ConfigEntity
import com.fenvaro.note.doodle.data.entity.PenEntity
import com.fenvaro.note.doodle.data.enums.DoodleColor
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.database.DatabaseManager
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DoodleConfig {

    /**
     * Set by initialize. Because it is lateinit, reading it before initialize runs throws.
     */
    lateinit var application: Application

    fun initialize(application: Application) {
        this.application = application
        MMKV.initialize(
            application,
            application.filesDir.absolutePath + File.separator + "doodle"
        )
        // Seed the default pens and config only on first launch
        CoroutineScope(Dispatchers.IO).launch {
            val configEntity = DatabaseManager.getInstance().configDao.getConfig()
            // Only the config row is checked, not the pens, so a config row left without pens is
            // not reseeded.
            if (configEntity != null) return@launch
            val list = mutableListOf<PenEntity>()
            val signing =
                PenEntity(
                    DoodlePen.LINE_SIGNING.penId,
                    "LINE_SIGNING",
                    5f,
                    DoodleColor.FFBD0020.colorValue,
                    0xFF
                )
            // Alpha is 255 * 0.35 = 89.25, which rounds to 89.
            val marker =
                PenEntity(
                    DoodlePen.LINE_MARKER.penId,
                    "LINE_MARKER",
                    20f,
                    DoodleColor.FFFE7819.colorValue,
                    (0xFF * 0.35f).roundToInt()
                )
            // Alpha is 255 * 0.80 = 204.0, which gives 204.
            val pencil =
                PenEntity(
                    DoodlePen.LINE_PENCIL.penId,
                    "LINE_PENCIL",
                    3f,
                    DoodleColor.BLACK.colorValue,
                    (0xFF * 0.80f).roundToInt()
                )
            val brush =
                PenEntity(
                    DoodlePen.LINE_BRUSH.penId,
                    "LINE_BRUSH",
                    20f,
                    DoodleColor.FF008B0A.colorValue,
                    0xFF
                )
            val eraser =
                PenEntity(
                    DoodlePen.LINE_ERASER.penId,
                    "LINE_ERASER",
                    5f,
                    DoodleColor.WHITE.colorValue,
                    0xFF
                )
            list.add(signing)
            list.add(marker)
            list.add(pencil)
            list.add(brush)
            list.add(eraser)
            DatabaseManager.getInstance().penDao.insert(*list.toTypedArray())
            DatabaseManager.getInstance().configDao.insert(ConfigEntity(4628L, 0, true))
            list.clear()
        }
    }
}
