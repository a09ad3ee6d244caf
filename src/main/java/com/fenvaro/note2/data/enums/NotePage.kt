package com.fenvaro.note2.data.enums

/**
 * 笔记页面枚举
 */
enum class NotePage{
    /**
     * Note list screens; archive and trash are separate from the home list.
     */
    NOTES, //笔记首页
    CHECKLIST, //清单
    REMIND, //提醒
    ARCHIVE, //归档笔记页面
    TRASH, //回收站笔记页面
}
