/*
 * A Gson type token for deserializing a single ColorItemSourceEntity object.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.google.gson.reflect.TypeToken

class MainViewModelCheckColorDataColorItemSourceToken : TypeToken<ColorItemSourceEntity>()
