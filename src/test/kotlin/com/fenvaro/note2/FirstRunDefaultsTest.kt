/*
 * Runs a first start against a local color server. Tables and the first-start flag are reset, and
 * a temporary folder serves one color table with five items and their thumbnails. The server's
 * root URL is stored where the app reads it. The main screen is then started, and the test waits
 * for the thumbnails, two default categories and seven color items before checking the stored
 * color data.
 */
package com.fenvaro.note2

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.server.ColorServer
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.repository.AppRepository
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstRunDefaultsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Test
    fun theStartSeedsCategoriesAndColoursAndFetchesTheColourUpdate() {
        // The database and the repository outlive a test; a first start finds them as new.
        DatabaseManager.getInstance().clearAllTables()
        // Set after the tables are cleared, so the coming start treats this as a first run and
        // seeds again.
        AppRepository.getInstance(App.getApplication()).appFirstStart = true
        val folder = Files.createTempDirectory("colors").toFile()
        File(folder, "config/files_2").mkdirs()
        File(folder, "config/files_2/color_tables.json").writeText(
            """[{"id":1,"nameCn":"纯色","nameEn":"Colors","nameJa":"カラー","nameKo":"색상","sort":1,"delete":0,"version":1}]""")
        File(folder, "config/files_2/color_items.json").writeText((1..5).joinToString(",", "[", "]") {
            """{"id":$it,"tableId":1,"thumbnailSmallSquare":"$it.png","source":"$it.zip","sort":$it,"delete":0,"version":1}"""
        })
        File(folder, "item_thumbnails").mkdirs()
        (1..5).forEach { File(folder, "item_thumbnails/$it.png").writeBytes(byteArrayOf(it.toByte())) }
        // Serves the folder just built. Its rootUrl is the address the app is pointed at on the
        // next line.
        val server = ColorServer(folder, 0)
        // commit writes synchronously, so the URL is stored before startMain runs.
        App.getSharedPreferences().edit().putString("color_server_url", server.rootUrl).commit()

        startMain()
        val db = DatabaseManager.getInstance()
        // Thumbnails left by an earlier test may already stand; the seeding is awaited too.
        waitFor {
            File(NoteBackgroundConfig.PRIVATE_COLOR_ITEM_THUMBNAILS_FILE_PATH, "5.png").exists() &&
                db.categoryDao.categoryExist("Work") && db.categoryDao.categoryExist("Home") &&
                db.colorItemDao.getAll().size == 7
        }
        server.stop()

        assertEquals("Colors", db.colorTableDao.getColorTableByColorTableId(1).table_name_en)
        // Seven items: the five served ones plus 101 and 103. The served files hold only ids 1 to
        // 5, so those two come from the start itself, not from the server.
        assertEquals((1L..5L) + listOf(101L, 103L), db.colorItemDao.getAll().map { it.item_id }.sorted())
        assertEquals("#FFF3C4", db.colorItemSource.getColorItemSourceByColorItemId(1).item_note_bg)
        // After the start, a note-color config row exists with id 1.
        assertEquals(1, db.systemConfigDao.getNoteColorConfig()?.configId)
    }
}
