/*
 * Gson TypeToken subclass capturing the Category type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.Category
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseCategoryToken : TypeToken<Category>()
