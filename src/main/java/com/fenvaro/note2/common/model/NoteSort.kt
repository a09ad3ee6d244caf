package com.fenvaro.note2.common.model

enum class NoteSort {
    UPDATE_TIME,//更新时间
    CREATE_TIME,//创建时间
    REMINDER_TIME,//提醒时间
    TITLE//标题
}
