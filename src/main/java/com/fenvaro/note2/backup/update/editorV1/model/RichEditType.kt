package com.fenvaro.note2.backup.update.editorV1.model

/**
 * @data 常规文本编辑类型：
 */
enum class RichEditType {
    /**
     * 常规文本
     */
    NORMAL_TEXT,

    /**
     * 文本大小
     */
    TEXT_SIZE,

    /**
     * 文本颜色
     */
    TEXT_COLOR,

    /**
     * 文本背景色显示
     */
    TEXT_BACKGROUND_COLOR,

    /**
     * 待办文字样式
     */
    TEXT_CHECKLIST_STYLE,

    /**
     * 文本标题
     */
    HEADLINE,

    /**
     * 文本加粗标签
     */
    BOLD,

    /**
     * 文本斜体标签
     */
    ITALIC,

    /**
     * 文本下划线标签
     */
    UNDERLINE,

    /**
     * 文本删除线标签
     */
    STRIKE_THROUGH,

    /**
     * 待办列表
     */
    LIST_CHECKBOX,

    /**
     * 数字排序列表
     */
    LIST_NUMBER,

    /**
     * 项目符号列表
     */
    LIST_BULLET,

    /**
     * 分割线
     */
    SPLIT_LINE,

    /**
     * 文本对齐（左、中、右）
     */
    TEXT_ALIGNMENT,

    /**
     * 文本缩进（左）
     */
    INDENTATION_LEFT,

    /**
     * 文本缩进（右）
     */
    INDENTATION_RIGHT,

    /**
     * 文本下标
     */
    SUBSCRIPT,

    /**
     * 文本上标
     */
    SUPERSCRIPT
}
