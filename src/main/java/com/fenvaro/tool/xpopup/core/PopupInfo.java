/*
 * Keeps popupAnimation as this package's enum and converts it by constant name to the base
 * library's enum whenever the base class asks; null stays null.
 */
package com.fenvaro.tool.xpopup.core;

import com.fenvaro.tool.xpopup.enums.PopupAnimation;

/**
 * PopupInfo of com.fenvaro.tools.xpopup, taking this copy's PopupAnimation.
 */
public class PopupInfo extends com.fenvaro.tools.xpopup.core.PopupInfo {
    public PopupAnimation popupAnimation;

    @Override
    public com.fenvaro.tools.xpopup.enums.PopupAnimation getPopupAnimation() {
        return popupAnimation == null ? null
                : com.fenvaro.tools.xpopup.enums.PopupAnimation.valueOf(popupAnimation.name());
    }
}
