package com.fenvaro.tools.xpopup.utils;

import android.graphics.Rect;
import android.view.View;

public class XPopupUtils {

    /**
     * The view's bounds in screen coordinates, as they are at the moment of the call.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
