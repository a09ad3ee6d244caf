/*
 * Gson TypeToken that keeps the generic type List<LineEntity> available at runtime despite type
 * erasure.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note.doodle.database.entities.LineEntity
import com.google.gson.reflect.TypeToken

internal class AutoLocalBackupNoteDoodleFileBackupLineEntities :
    TypeToken<List<LineEntity>>()
