package com.fenvaro.tool.xpopup.interfaces;

/**
 * The popup callback of com.fenvaro.tools.xpopup.
 */
public interface XPopupCallback extends com.fenvaro.tools.xpopup.interfaces.XPopupCallback {
}
