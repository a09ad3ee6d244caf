/*
 * A Boolean callback whose invoke does nothing with its result.
 */
package com.fenvaro.note2.ui.activity.main

internal object MainViewModelCheckColorDataIgnoreResultClosure : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {

    }
}
