package com.fenvaro.tools.xpopup.enums;

/**
 * How a popup's content animates in and out.
 */
public enum PopupAnimation {
    // Scales from 3/4 size about the content's centre while fading in
    ScaleAlphaFromCenter
}
