/*
 * Gson TypeToken subclass capturing the ColorTable type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.ColorTable
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseColorTableToken : TypeToken<ColorTable>()
