package com.fenvaro.note2.detail.config

/**
 * 编辑界面颜色枚举
 * 第一个值:颜色值（ARGB 长整型）
 * 第二个值:颜色名称
 **/
enum class RichEditColor(val colorInt: Long, val colorName: String) {
    // 文本黑色
    BLACK(0xff000000, "黑色"),
    /**
     * Same black at about half alpha (0x80).
     */
    C80BLACK(0x80000000, "黑色"),
    // 文本橙色
    FBBD0A(0xffFBBD0A, "橙色"),
    // 文本橙红色
    E84026(0xffE84026, "橙红色"),
    // 文本绿色
    C4FB546(0xff4FB546, "森林绿"),
    // 文本蓝色
    C34AADF(0xff34AADF, "天蓝色"),
    // 文本紫色
    C564AF6(0xff564AF6, "深兰花色"),
    // 文本淡紫色
    A034EF(0xffA034EF, "淡紫色"),
    // 文本白色
    WHITE(0xffffffff, "白色"),
    // 文本黄色
    FBF3A0(0xfffbf3a0, "黄色"),
    // 文本橘色
    F5CC9C(0xfff5cc9c, "橘色"),
    // 文本绿色
    BDFA97(0xffbdfa97, "绿色"),
    // 文本青色
    C95F0FB(0xff95f0fb, "青色"),
    // 文本蓝色
    A0C2FB(0xffa0c2fb, "蓝色"),
    // 文本紫色
    AEA0FB(0xffaea0fb, "紫色"),

}
