package com.fenvaro.note2.data.enums

/**
 * 提示数据类型
 */
enum class HintDataType{
    /**
     * Tells which screen or data set a hint belongs to.
     */
    CATEGORY,    //分类
    CHECKLIST,   //清单
    REMIND,      //提醒
    LIST,        //列表
    LIST_CATEGORY, //已设置的列表分类数据
    LIST_LABEL,   //已设置的列表标签数据
    SEARCH,    //搜索
    WIDGET_NOTE_SELECT,    //小窗选择笔记
    CALENDAR,
}
