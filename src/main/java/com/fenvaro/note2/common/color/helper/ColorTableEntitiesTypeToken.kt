/*
 * Carries the generic List<ColorTableEntity> type so Gson can deserialize lists.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.reflect.TypeToken

class ColorTableEntitiesTypeToken : TypeToken<List<ColorTableEntity>>()
