/*
 * Looks up the source record for a color item by its id and tells the optional callback whether
 * one was found, passing the record along. It also returns the same record, or null.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.ColorItemSource

fun checkItemSourceDownload(
    colorItemId: Long,
    callback: ((isDownloadItemSource: Boolean, itemSourceEntity: ColorItemSource?) -> Unit)?
): ColorItemSource? {
    val colorItemSourceEntity = DatabaseManager.getInstance().getColorItemSource()
        .getColorItemSourceByColorItemId(colorItemId)
    if (colorItemSourceEntity == null) {
        callback?.invoke(false, null)
    } else {
        callback?.invoke(true, colorItemSourceEntity)
    }
    return colorItemSourceEntity
}
