package com.fenvaro.tools.xpopup.interfaces;

import com.fenvaro.tools.xpopup.core.BasePopupView;

/**
 * XPopupCallback with empty steps, so a caller overrides only the ones it needs.
 */
public class SimpleCallback implements XPopupCallback {
    @Override
    public void beforeShow(BasePopupView popupView) {
    }

    @Override
    public void onShow(BasePopupView popupView) {
    }

    @Override
    public void beforeDismiss(BasePopupView popupView) {
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
    }
}
