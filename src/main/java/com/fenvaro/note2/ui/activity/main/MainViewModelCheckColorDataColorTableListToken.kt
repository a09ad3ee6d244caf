/*
 * A Gson type token for deserializing a list of ColorTableEntity.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.reflect.TypeToken

class MainViewModelCheckColorDataColorTableListToken : TypeToken<List<ColorTableEntity>>()
