/*
 * Gson TypeToken that keeps the generic type List<LabelEntity> available at runtime.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.LabelEntity
import com.google.gson.reflect.TypeToken

internal class RestoreJobLabelEntitiesType : TypeToken<List<LabelEntity>>()
