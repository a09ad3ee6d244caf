package com.fenvaro.note2.detail.bus

/** 分类弹窗打开状态通知事件 **/
abstract class CategorySelectorOpenEvent
