/*
 * Maps each search scope to the integer code carried in launch intents and search events.
 */
package com.fenvaro.search_component.data.enums

import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label

enum class Search(val search: Int) {

    /**
     * 默认
     */
    ALL(0),

    /**
     * 清单
     */
    CHECKLIST(1),

    /**
     * 提醒
     */
    REMIND(2),

    /**
     * 目录
     */
    CATEGORY(3),

    /**
     * 标签
     */
    LABEL(4),

    /**
     * 视频图片
     */
    VIDEO_PIC(5),

    /**
     * 语音
     */
    AUDIO(6)


    ;

    /**
     * Shared mutable state, not tied to any enum constant: the category or label whose name fills
     * the hint for codes 3 and 4.
     */
    companion object {
        var category: Category? = null
        var label: Label? = null
    }

}
