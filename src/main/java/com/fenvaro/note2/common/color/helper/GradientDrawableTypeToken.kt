/*
 * Another Gson TypeToken over ColorGradient, the same type as GradientColorTypeToken.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.common.color.data.ColorGradient
import com.google.gson.reflect.TypeToken

class GradientDrawableTypeToken : TypeToken<ColorGradient>()
