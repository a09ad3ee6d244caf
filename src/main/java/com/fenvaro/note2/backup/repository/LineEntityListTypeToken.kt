/*
 * Gives Gson the full List<LineEntity> type, which type erasure would otherwise drop.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note.doodle.data.entity.LineEntity
import com.google.gson.reflect.TypeToken

class LineEntityListTypeToken : TypeToken<List<LineEntity>>()
