package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.ColorItemSource
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseColorItemSourceClosure8x1 : TypeToken<ColorItemSource>()
