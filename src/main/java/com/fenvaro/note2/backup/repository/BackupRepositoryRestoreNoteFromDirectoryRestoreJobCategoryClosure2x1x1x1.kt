package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.CategoryEntity
import com.google.gson.reflect.TypeToken

class BackupRepositoryRestoreNoteFromDirectoryRestoreJobCategoryClosure2x1x1x1: TypeToken<CategoryEntity>()
