package com.fenvaro.tools.xpopup.interfaces;

import com.fenvaro.tools.xpopup.core.BasePopupView;

/**
 * Steps of a popup's show and dismiss, in the order they run.
 */
public interface XPopupCallback {
    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);
}
