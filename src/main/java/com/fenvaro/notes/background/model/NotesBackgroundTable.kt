package com.fenvaro.notes.background.model

import com.fenvaro.notes.background.model.entity.BackgroundTableEntity

/**
 * Background list entity
 */
data class NotesBackgroundTable(
   val tableId:Long = -1,
   val tableName: BackgroundTableEntity.TableName = BackgroundTableEntity.TableName(),
   val source:String = "",
   val sort:Int = 0
)
