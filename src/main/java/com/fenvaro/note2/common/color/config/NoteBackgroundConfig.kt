/*
 * Holds the constants and derived local paths for the color backgrounds feature. These are remote
 * download base URLs, each paired with a second mirror URL, directory names under the app's
 * private files dir, JSON and zip file names, and numeric or string type codes. The local paths
 * are recomputed on every read from the Application stored by initialize, so initialize must run
 * before any of them is used. Each private subdirectory path is PRIVATE_COLOR_FILE_PATH joined
 * with one directory name constant.
 */
package com.fenvaro.note2.common.color.config

import android.app.Application
import java.io.File

object NoteBackgroundConfig {
    /**
     * Set only through initialize; reading any PRIVATE_* path before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    fun initialize(application: Application) {
        this.application = application
    }

    // Color通用路径
    private const val BASE_COLOR_DOWNLOAD_CONFIG_PATH = "https://res-cdn.example/notes2/color/config/"

    // Color通用路径
    private const val BASE_COLOR_DOWNLOAD_CONFIG_PATH_2 = "http://res-mirror.example/notes2/color/config/"

    // Color通用路径
    private const val BASE_COLOR_DOWNLOAD_PATH = "https://res-cdn.example/notes2/color/"

    // Color通用路径
    private const val BASE_COLOR_DOWNLOAD_PATH_2 = "http://res-mirror.example/notes2/color/"

    // 应用的私有目录
    val PRIVATE_COLOR_FILE_PATH: String
        get() {
            // Rebuilt on each access rather than cached, so for example a filesDir of <filesDir>
            // yields <filesDir>/color.
            return application.filesDir.absolutePath + File.separator + "color"
        }

    // item_thumbnails目录名
    const val ITEM_THUMBNAILS_DIR_NAME = "item_thumbnails"

    // 缩略图下载路径
    const val COLOR_CONFIG_ITEM_THUMBNAILS_DOWNLOAD_PATH =
        "https://res-cdn.example/notes2/color/item_thumbnails/"
    /**
     * Uses the same folder path as the line above, on a second host.
     */
    const val COLOR_CONFIG_ITEM_THUMBNAILS_DOWNLOAD_PATH_2 =
        "http://res-mirror.example/notes2/color/item_thumbnails/"

    val PRIVATE_COLOR_ITEM_THUMBNAILS_FILE_PATH: String
        get() {
            // For example, this yields <filesDir>/color/item_thumbnails.
            return PRIVATE_COLOR_FILE_PATH + File.separator + ITEM_THUMBNAILS_DIR_NAME
        }

    // item_sources目录名
    const val ITEM_SOURCES_DIR_NAME = "item_sources"

    // 主题资源json文件的通用路径
    const val COLOR_CONFIG_ITEM_SOURCES_DOWNLOAD_PATH =
        "https://res-cdn.example/notes2/color/item_sources/"
    const val COLOR_CONFIG_ITEM_SOURCES_DOWNLOAD_PATH_2 =
        "http://res-mirror.example/notes2/color/item_sources/"

    val PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH: String
        get() {
            return PRIVATE_COLOR_FILE_PATH + File.separator + ITEM_SOURCES_DIR_NAME
        }

    // config目录名
    const val CONFIG_DIR_NAME = "config"
    val PRIVATE_COLOR_CONFIG_FILE_PATH: String
        get() {
            return PRIVATE_COLOR_FILE_PATH + File.separator + CONFIG_DIR_NAME
        }

    // config资源zip包
    const val COLOR_CONFIG_ZIP_FILE = "files.zip"
    /**
     * Full URL of the config zip archive; the next constant points at the same file name on the
     * mirror host.
     */
    const val COLOR_CONFIG_ZIP_FILES_PATH =
        "https://res-cdn.example/notes2/color/config/files_2.zip"
    const val COLOR_CONFIG_ZIP_FILES_PATH_2 =
        "https://res-mirror.example/notes2/color/config/files_2.zip"

    // color_items.json文件
    const val COLOR_ITEMS_JSON_FILE = "color_items.json"

    // color_item_source.json文件
    const val COLOR_ITEM_SOURCE_FILE = "color_item_source.json"

    // color_tables.json文件
    const val COLOR_TABLES_JSON_FILE = "color_tables.json"

    // note_detail_menu_source.json文件
    const val NOTE_DETAIL_MENU_SOURCE_FILE = "note_detail_menu_source.json"

    // note_item_background_source.json文件
    const val NOTE_ITEM_BACKGROUND_SOURCE_FILE = "note_item_background_source.json"

    // note_item_menu_source.json文件
    const val NOTE_ITEM_MENU_SOURCE_FILE = "note_item_menu_source.json"

    // color_init.zip
    const val COLOR_INIT_FILE = "color_init.zip"


    // gradient 渐变类型
    const val TYPE_GRADIENT = 2

    // vein 纹理类型
    const val TYPE_VEIN = 3

    // photo 图片类型
    const val TYPE_PHOTO = 4
    /**
     * Background type codes are 1 RGB, 2 gradient, 3 vein and 4 photo.
     */
    const val TYPE_RGB = 1
    /**
     * Line style keys are strings, unlike the integer background types above.
     */
    const val TYPE_LINE_GRID = "grid"
    const val TYPE_LINE_EDITOR_TEXT_DASH = "editor_text_dash"
    const val TYPE_LINE_EDITOR_TEXT_POINT = "editor_text_point"
}
