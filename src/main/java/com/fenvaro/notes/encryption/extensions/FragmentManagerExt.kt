/*
 * Extension functions on FragmentManager that each run one transaction to add, show, hide or
 * remove fragments, with an open transition for add and show and a close transition for hide and
 * remove.
 */
package com.fenvaro.notes.encryption.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun androidx.fragment.app.FragmentManager.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String,
    isAnimation: Boolean = true
) {
    beginTransaction().apply {
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // commit() schedules the add, so findFragmentByTag with this tag may not see the fragment
        // until the transaction runs.
        add(containerViewId, fragment, tag).commit()
    }
}

fun androidx.fragment.app.FragmentManager.showFragment(
    fragment: Fragment,
    isAnimation: Boolean = true
) {
    beginTransaction().apply {
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    }.show(fragment).commit()
}

fun androidx.fragment.app.FragmentManager.hideFragment(fragment: Fragment) {
    beginTransaction().apply {
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
    }.hide(fragment).commit()
}

fun androidx.fragment.app.FragmentManager.findAndRemoveFragment(vararg tags: String) {
    beginTransaction().apply {
        // Tags with no matching fragment are skipped, and commitNow applies the removals before
        // returning.
        tags.forEach {
            findFragmentByTag(it)?.let { fragment ->
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(fragment)
            }
        }
    }.commitNow()
}
