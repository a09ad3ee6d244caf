/*
 * Captures ColorItemSourceEntity as a Gson TypeToken, the same type as
 * ColorItemSourceEntityTypeToken.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.google.gson.reflect.TypeToken

class UploadColorItemSourceEntityTypeToken : TypeToken<ColorItemSourceEntity>()
