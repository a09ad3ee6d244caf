package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.common.color.data.ColorItemsJson
import com.google.gson.reflect.TypeToken

/**
 * 颜色库提供的相关字段解析类型
 */
class ColorItemsJsonTypeToken : TypeToken<List<ColorItemsJson>>()
