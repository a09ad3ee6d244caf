package com.fenvaro.tools.skin.core.factory

import android.view.LayoutInflater

/**
 * 皮肤解析工厂
 */
interface SkinFactory: LayoutInflater.Factory {
}
