package com.fenvaro.note2.detail.bus

/** 标签弹窗打开状态通知事件 **/
class LabelSelectorOpenEvent
