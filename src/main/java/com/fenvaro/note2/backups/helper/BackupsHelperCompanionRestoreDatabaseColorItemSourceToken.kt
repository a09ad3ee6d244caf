/*
 * Gson TypeToken subclass capturing the ColorItemSource type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.ColorItemSource
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseColorItemSourceToken : TypeToken<ColorItemSource>()
