package com.fenvaro.tool.xpopup.enums;

/**
 * Same constants as com.fenvaro.tools.xpopup.enums.PopupAnimation.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter
}
