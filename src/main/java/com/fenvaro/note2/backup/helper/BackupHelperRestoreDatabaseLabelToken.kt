/*
 * Captures the Label type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.Label
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseLabelToken : TypeToken<Label>()
