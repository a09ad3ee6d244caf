/*
 * Full-screen animated popup that inflates the loading layout and calls setOutsideCancel(false)
 * after the base content setup.
 */
package com.fenvaro.note.doodle.weight.popup

import android.content.Context
import com.fenvaro.note.doodle.R
import com.fenvaro.tools.xpopup.impl.FullScreenAnimPopupView

class LoadingPopup(context: Context) : FullScreenAnimPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_loading
    }

    override fun initPopupContent() {
        super.initPopupContent()
        setOutsideCancel(false)
    }
}
