package com.fenvaro.note2.data.enums

/**
 * 提示可点击文本类型
 */
enum class HintItemType{
    /**
     * Kinds of clickable text inside a hint; each selects what to show when tapped.
     */
    ALL_CATEGORY,   //所有分类
    CATEGORY,
    LABEL,
    ALL_CHECKLIST,  //所有清单
    ALL_REMIND,   //所有提醒
    REMIND_TODAY,  //今日提醒
    REMIND_TOMORROW, //明日提醒
    REMIND_MORE,   //更多提醒
    ALL_ARCHIVED,  //所有归档
    ALL_TRASH,     //所有回收
}
