/*
 * Captures the ColorItemSource type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.ColorItemSource
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseColorItemSourceToken : TypeToken<ColorItemSource>()
