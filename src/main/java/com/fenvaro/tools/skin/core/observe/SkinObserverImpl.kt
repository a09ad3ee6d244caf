/*
 * Re-skins one activity: a notification applies the skin at once when it is the current activity
 * or none is recorded, and otherwise only sets a flag for updateSkinIfNeeded. A forced update runs
 * the skin factory, the activity's own hook, then all fragment trees.
 */
package com.fenvaro.tools.skin.core.observe

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.fenvaro.tools.skin.core.SkinActivityLifecycle
import com.fenvaro.tools.skin.core.SkinSupportable

class SkinObserverImpl(val activity: Activity) : SkinObserver {
    /**
     * Cleared only at the end of updateSkinForce, so a thrown exception leaves it set.
     */
    var mMarkNeedUpdate: Boolean = false

    override fun updateSkin(observable: SkinObservable) {
        // Activities that are not in the foreground are only marked and updated later
        if (SkinActivityLifecycle.curActivityRef != null &&
            activity != SkinActivityLifecycle.curActivityRef?.get()
        ) {
            mMarkNeedUpdate = true
        } else {
            updateSkinForce()
        }
    }

    /**
     * With the flag clear this does nothing.
     */
    internal fun updateSkinIfNeeded() {
        if (mMarkNeedUpdate) {
            updateSkinForce()
        }
    }

    fun updateSkinForce() {
        SkinActivityLifecycle.skinFactory(activity).applySkin()

        if (activity is SkinSupportable) {
            if ((activity as SkinSupportable).skinnable) {
                (activity as SkinSupportable).applySkin()
            }
        }

        (activity as? FragmentActivity)?.let {
            val fragmentManager: FragmentManager? = it.supportFragmentManager
            val fragments = fragmentManager?.fragments
            if (fragments != null) {
                applySkinToFragments(fragments)
            }
        }

        mMarkNeedUpdate = false
    }

    fun applySkinToFragments(fragments: List<Fragment>) {
        // Depth-first: each fragment comes before its children, and children of non-skinnable
        // fragments are still visited.
        fragments.forEach {
            if (it is SkinSupportable && it.skinnable) {
                it.applySkin()
            }
            val childFragments = it.childFragmentManager.fragments
            applySkinToFragments(childFragments)
        }
    }
}
