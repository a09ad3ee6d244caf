/*
 * Shows a BaseDialogFragment through an activity's fragment manager or a fragment's child manager,
 * tagged with its class name, and hands it to an optional callback on show; both forms return the
 * dialog for chaining.
 */
package com.fenvaro.tools.dialog.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.tools.dialog.BaseDialogFragment

fun <T : BaseDialogFragment> T.show(
    activity: AppCompatActivity,
    function: ((dialogFragment: T) -> Unit)? = null
):T {
    this.show(activity.supportFragmentManager, this.javaClass.name)
    setOnShowListener {
        function?.invoke(this@show)
    }
    return this
}

fun <T : BaseDialogFragment> T.show(
    fragment: Fragment,
    function: ((dialogFragment: T) -> Unit)?
):T {
    this.show(fragment.childFragmentManager, this.javaClass.name)
    setOnShowListener {
        function?.invoke(this@show)
    }
    return this
}
