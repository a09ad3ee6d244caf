/*
 * Gives Gson the full List<LabelEntity> type, which type erasure would otherwise drop.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.LabelEntity
import com.google.gson.reflect.TypeToken

class LabelEntityListTypeToken : TypeToken<List<LabelEntity>>()
