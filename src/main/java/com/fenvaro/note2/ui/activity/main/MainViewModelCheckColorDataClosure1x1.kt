package com.fenvaro.note2.ui.activity.main

internal object MainViewModelCheckColorDataClosure1x1 : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {

    }
}
