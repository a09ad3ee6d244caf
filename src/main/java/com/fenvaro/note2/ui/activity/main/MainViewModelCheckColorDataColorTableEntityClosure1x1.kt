package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.reflect.TypeToken

class MainViewModelCheckColorDataColorTableEntityClosure1x1 : TypeToken<List<ColorTableEntity>>()
