/*
 * Gson type token that captures CategoryEntity for parsing category JSON.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.CategoryEntity
import com.google.gson.reflect.TypeToken

class BackupRepositoryRestoreNoteFromDirectoryRestoreJobCategoryEntityToken: TypeToken<CategoryEntity>()
