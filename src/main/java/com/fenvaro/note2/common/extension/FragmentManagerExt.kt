/*
 * Adds, shows, hides and removes fragments through single-transaction helpers on FragmentManager.
 * The add, show and hide helpers commit asynchronously, so the change takes effect when the
 * manager runs its pending transactions. Removal by tag uses commitNow, so those fragments are
 * gone by the time the call returns.
 */
package com.fenvaro.note2.common.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.fenvaro.note2.common.R

fun FragmentManager.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String,
    animation: Boolean = true
) {
    this.beginTransaction().let {
        if (!animation) {
            it.setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out
            )
        }
        it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // The tag given here is what findAndRemoveFragment later uses to look the fragment up, so
        // reuse the same tag string.
        it.add(containerViewId, fragment, tag)
        // commit only schedules the transaction; code that calls findFragmentByTag right after
        // this may not see the fragment yet.
        it.commit()
    }
}

fun FragmentManager.showFragment(fragment: Fragment, animation: Boolean = true) {
    this.beginTransaction().let {
        if (!animation) {
            it.setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out
            )
        }
        it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        it.show(fragment)
        it.commit()
    }
}

fun FragmentManager.hideFragment(fragment: Fragment) {
    this.beginTransaction().let {
        it.setCustomAnimations(
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out
        )
        it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        it.hide(fragment)
        it.commit()
    }
}

/**
 * All found fragments are removed in one transaction, and tags with no matching fragment are
 * skipped; with none found, an empty transaction still commits. Because commitNow is used, this
 * transaction cannot be added to the back stack.
 */
fun FragmentManager.findAndRemoveFragment(vararg tags: String) = beginTransaction().also { ft ->
    tags.forEach {
        findFragmentByTag(it)?.let { fragment ->
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(fragment)
        }
    }
}.commitNow()
