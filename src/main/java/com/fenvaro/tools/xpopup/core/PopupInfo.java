package com.fenvaro.tools.xpopup.core;

import android.graphics.Rect;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.fenvaro.tools.xpopup.enums.PopupAnimation;
import com.fenvaro.tools.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;

/**
 * The options of one popup, filled by XPopup.Builder. A null Boolean counts as its default.
 */
public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public Boolean isMoveUpToKeyboard = true;
    public Boolean isCoverSoftInput = false;
    // Anchor of an AttachPopupView
    public View atView;
    public PopupAnimation popupAnimation;
    public int popupWidth;
    public int offsetX;
    public int offsetY;
    public boolean isCenterHorizontal;
    public boolean isDarkTheme;
    // Touches outside the content also reach the views under the popup
    public boolean isClickThrough;
    public boolean isDestroyOnDismiss;
    public boolean hasStatusBarShadow;
    // Screen rectangles where a touch does not dismiss the popup
    public ArrayList<Rect> notDismissWhenTouchInArea;
    public XPopupCallback xPopupCallback;
    public Lifecycle hostLifecycle;

    public PopupAnimation getPopupAnimation() {
        return popupAnimation;
    }

    static boolean isTrue(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }
}
