/*
 * Shows a DialogFragment through an activity's or a fragment's child fragment manager, tagging it
 * with the dialog's simple class name.
 */
package com.fenvaro.note.dialog.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

fun DialogFragment.show(activity: AppCompatActivity) {
    show(activity.supportFragmentManager, this::class.simpleName)
}

fun DialogFragment.show(fragment: Fragment) {
    show(fragment.childFragmentManager, this::class.simpleName)
}
