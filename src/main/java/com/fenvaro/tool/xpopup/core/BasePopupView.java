package com.fenvaro.tool.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The popup base of this copy of XPopup is the one of com.fenvaro.tools.xpopup.
 */
public abstract class BasePopupView extends com.fenvaro.tools.xpopup.core.BasePopupView {

    public BasePopupView(@NonNull Context context) {
        super(context);
    }
}
