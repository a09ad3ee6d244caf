/*
 * Captures the Category type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.Category
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseCategoryToken : TypeToken<Category>()
