/*
 * Forwards view-rect lookups to the XPopupUtils of com.fenvaro.tools.xpopup.
 */
package com.fenvaro.tool.xpopup.utils;

import android.graphics.Rect;
import android.view.View;

public class XPopupUtils {

    public static Rect getViewRect(View view) {
        return com.fenvaro.tools.xpopup.utils.XPopupUtils.getViewRect(view);
    }
}
