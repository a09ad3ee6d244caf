/*
 * A Gson type token for deserializing a list of ColorItemEntity.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.data.entity.ColorItemEntity
import com.google.gson.reflect.TypeToken

class MainViewModelCheckColorDataColorItemListToken : TypeToken<List<ColorItemEntity>>()
