/*
 * Gson TypeToken subclass capturing the ColorItem type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.ColorItem
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseColorItemToken: TypeToken<ColorItem>()
