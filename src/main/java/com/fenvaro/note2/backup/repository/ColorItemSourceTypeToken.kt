/*
 * Gson TypeToken that keeps the ColorItemSource type for runtime deserialization.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.ColorItemSource
import com.google.gson.reflect.TypeToken

class ColorItemSourceTypeToken : TypeToken<ColorItemSource>()
