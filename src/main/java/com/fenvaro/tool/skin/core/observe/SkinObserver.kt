package com.fenvaro.tool.skin.core.observe

internal interface SkinObserver {
    fun updateSkin(observable: SkinObservable)
}
