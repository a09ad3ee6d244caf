/*
 * Gson TypeToken that keeps the generic type List<LineEntity> available at runtime.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note.doodle.database.entities.LineEntity
import com.google.gson.reflect.TypeToken

internal class RestoreJobLineEntitiesType : TypeToken<List<LineEntity>>()
