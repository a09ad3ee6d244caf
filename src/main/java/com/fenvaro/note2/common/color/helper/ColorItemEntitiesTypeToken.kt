/*
 * Gives Gson the full generic type List<ColorItemEntity> for deserializing lists.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.data.entity.ColorItemEntity
import com.google.gson.reflect.TypeToken

class ColorItemEntitiesTypeToken : TypeToken<List<ColorItemEntity>>()
