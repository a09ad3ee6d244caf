/*
 * Callback invoked with the observable that is announcing a skin change.
 */
package com.fenvaro.tools.skin.core.observe

interface SkinObserver {
    fun updateSkin(observable: SkinObservable)
}
