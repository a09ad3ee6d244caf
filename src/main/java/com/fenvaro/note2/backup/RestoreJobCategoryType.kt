/*
 * Gson TypeToken for deserializing a single CategoryEntity object.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.CategoryEntity
import com.google.gson.reflect.TypeToken

internal class RestoreJobCategoryType : TypeToken<CategoryEntity>()
