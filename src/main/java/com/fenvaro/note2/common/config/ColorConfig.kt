/*
 * Gathers the JSON keys, color-card type codes, file names, download locations and private storage
 * folders for the color feature. The const values are inlined where they are used, while the var
 * paths are computed together from App.application's filesDir when the object is first
 * initialized, so the application must already be set by then.
 */
package com.fenvaro.note2.common.config

import com.fenvaro.note2.common.App
import java.io.File

object ColorConfig {
    const val COLOR_CONFIG_FILE = "Versions.json"
    const val COLORS = "colors"
    const val ORIENTATION = "orientation"
    const val CORNER_RADIUS = "corner_radius"
    const val GRADIENT_TYPE = "gradient_type"

    // 色卡类型  1：颜色 2：渐变色 3：脉络色 4：单一图片 5：单一视频
    const val TYPE_RGB = 1
    const val TYPE_GRADIENT = 2
    const val TYPE_VEIN = 3
    const val TYPE_PHOTO = 4
    const val TYPE_VIDEO = 5
    const val COLOR_TABLES_FILE = "color_tables.json"
    const val COLOR_ITEMS_FILE = "color_items.json"
    const val COLOR_ITEM_SOURCE_FILE = "color_item_source.json"
    const val COLOR_INIT_FILE = "color_init.zip"

    // 本地源文件目录 /color
    var PRIVATE_COLOR_FILE_PATH = App.application.filesDir.absolutePath + File.separator + "color"

    // 在线配置文件地址
    var BASE_COLOR_DOWNLOAD_PATH =
        "https://assets.example/notes2/color/"
    /**
     * Computed once from BASE_COLOR_DOWNLOAD_PATH during initialization; assigning a new base
     * afterwards leaves this and COLOR_ITEM_SOURCE_DOWNLOAD_PATH unchanged.
     */
    var COLOR_CONFIG_DOWNLOAD_PATH =
        BASE_COLOR_DOWNLOAD_PATH + COLOR_CONFIG_FILE

    // 在线源文件地址
    var COLOR_ITEM_SOURCE_DOWNLOAD_PATH = BASE_COLOR_DOWNLOAD_PATH + "color_item_sources/"

    // 本地配置文件路径
    var PRIVATE_COLOR_CONFIG_FILE_PATH =
        PRIVATE_COLOR_FILE_PATH + File.separator + "config"

    // 本地中间文件路径
    var PRIVATE_COLOR_ABB_FILE_PATH =
        PRIVATE_COLOR_FILE_PATH + File.separator + "abb"

    // 本地源文件路径
    var PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH =
        PRIVATE_COLOR_FILE_PATH + File.separator + "item_sources"

    // 旧版本地源文件路径
    var PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH_OLD =
        PRIVATE_COLOR_FILE_PATH + File.separator + "item_source"
}
