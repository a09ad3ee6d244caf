/*
 * A named TypeToken that lets Gson parse into ColorItemSourceJson.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.common.color.data.ColorItemSourceJson
import com.google.gson.reflect.TypeToken

class ColorItemSourceJsonToken : TypeToken<ColorItemSourceJson?>()
