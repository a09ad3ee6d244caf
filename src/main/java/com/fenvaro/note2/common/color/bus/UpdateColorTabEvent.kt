package com.fenvaro.note2.common.color.bus

/**
 * 通知刷新Tab
 */
class UpdateColorTabEvent
