/*
 * Applies a skin change to one context, either at once or later. If no activity is tracked, or the
 * context is the current activity or not an activity, the skin is applied immediately; an activity
 * that is not current is only marked and waits for updateSkinIfNeeded. Applying refreshes the
 * window background when skin is enabled, then the factory's views, then the context itself when
 * it is skinnable, and clears the mark.
 */
package com.fenvaro.tool.skin.core.observe

import android.app.Activity
import android.content.Context
import com.fenvaro.tool.skin.core.SkinActivityLifecycle
import com.fenvaro.tool.skin.core.widget.SkinSupportable

class LazySkinObserver internal constructor(private val mContext: Context?) : SkinObserver {
    private var mMarkNeedUpdate = false

    override fun updateSkin(observable: SkinObservable) {
        // With no current activity tracked there is nothing to defer to, so apply now.
        if (SkinActivityLifecycle.mCurActivityRef == null) {
            updateSkinForce()
            return
        }
        if (mContext !== SkinActivityLifecycle.mCurActivityRef!!.get()) {
            if (mContext is Activity) {
                // Defer the update until this activity becomes the current one
                mMarkNeedUpdate = true
                return
            }
        }
        updateSkinForce()
    }

    internal fun updateSkinIfNeeded() {
        if (mMarkNeedUpdate) {
            updateSkinForce()
        }
    }

    private fun updateSkinForce() {
        if (mContext == null) {
            return
        }
        if (mContext is Activity) {
            if (SkinActivityLifecycle.isContextSkinEnable(mContext)) {
                SkinActivityLifecycle.updateWindowBackground(mContext)
            }
        }
        SkinActivityLifecycle.skinFactory(mContext).applySkin()
        if (mContext is SkinSupportable && (mContext as SkinSupportable).skinnable) {
            (mContext as SkinSupportable).applySkin()
        }
        mMarkNeedUpdate = false
    }

    companion object
}
