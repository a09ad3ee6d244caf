/*
 * Gson TypeToken subclass capturing the Label type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.Label
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseLabelToken : TypeToken<Label>()
