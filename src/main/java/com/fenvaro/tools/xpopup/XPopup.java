/*
 * Holds process-wide popup defaults in static fields and a Builder that collects per-popup options
 * into one PopupInfo. Each Builder method writes a single PopupInfo field and returns the builder,
 * so calls can be chained in any order. asCustom is the last step: it hands that PopupInfo to a
 * BasePopupView that the caller has already made. The static colors and duration apply to every
 * popup; the getters only read them back.
 */
package com.fenvaro.tools.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.fenvaro.tools.xpopup.core.BasePopupView;
import com.fenvaro.tools.xpopup.core.PopupInfo;
import com.fenvaro.tools.xpopup.enums.PopupAnimation;
import com.fenvaro.tools.xpopup.interfaces.XPopupCallback;
import com.fenvaro.tools.xpopup.utils.XPopupUtils;

import java.util.ArrayList;

/**
 * 入口类
 */
public abstract class XPopup {

    /**
     * These are static and mutable, so a change affects every popup created afterwards. Colors are
     * stored as packed ARGB ints from Color.parseColor, and the two light-bar settings are ints
     * rather than booleans.
     */
    public static int
            //默认的主色
            primaryColor = Color.parseColor("#121212"),
            // 默认操作动画执行时间
            animationDuration = 300,
            //状态栏背景色
            statusBarBgColor = Color.parseColor("#55000000"),
            //底部, 虚拟导航栏 颜色
            navigationBarColor = 0,
            //阴影背景色
            shadowBgColor = Color.parseColor("#7F000000"),
            // 是否浅色状态栏(黑色字体和图标)
            isLightStatusBar = 0,
            // 是否浅色导航栏(黑色按钮)
            isLightNavigationBar = 0;
    //长按时XPopup使用的触摸点
    public static PointF longClickPoint = null;

    public static int getShadowBgColor() {
        return shadowBgColor;
    }

    public static int getStatusBarBgColor() {
        return statusBarBgColor;
    }

    public static int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Fills popupInfo through chained calls; settings that are never called keep whatever
     * PopupInfo starts with.
     */
    public static class Builder {
        public Context context;
        // PopupInfo包含了弹窗可以使用的各种属性，它会在asCustom时赋值给弹窗
        public final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a boxed Boolean, so null can be stored; the same holds for hasShadowBg,
         * moveUpToKeyboard and isCoverSoftInput.
         */
        public Builder dismissOnTouchOutside(Boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder hasShadowBg(Boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            popupInfo.popupAnimation = popupAnimation;
            return this;
        }

        public Builder popupWidth(int popupWidth) {
            popupInfo.popupWidth = popupWidth;
            return this;
        }

        public Builder moveUpToKeyboard(Boolean isMoveUpToKeyboard) {
            popupInfo.isMoveUpToKeyboard = isMoveUpToKeyboard;
            return this;
        }

        public Builder isCoverSoftInput(Boolean isCoverSoftInput) {
            popupInfo.isCoverSoftInput = isCoverSoftInput;
            return this;
        }

        /**
         * Offsets are stored unchanged; calling again replaces the earlier value rather than
         * adding to it.
         */
        public Builder offsetX(int offsetX) {
            popupInfo.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            popupInfo.offsetY = offsetY;
            return this;
        }

        public Builder isCenterHorizontal(boolean isCenterHorizontal) {
            popupInfo.isCenterHorizontal = isCenterHorizontal;
            return this;
        }

        /**
         * 是否使用黑暗版的Theme
         */
        public Builder isDarkTheme(boolean isDarkTheme) {
            popupInfo.isDarkTheme = isDarkTheme;
            return this;
        }

        /**
         * 是否点击穿透
         */
        public Builder isClickThrough(boolean isClickThrough) {
            popupInfo.isClickThrough = isClickThrough;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /**
         * The popup is destroyed when this lifecycle is destroyed, instead of the activity's.
         */
        public Builder customHostLifecycle(Lifecycle lifecycle) {
            popupInfo.hostLifecycle = lifecycle;
            return this;
        }

        /**
         * 当触摸区域在指定view的区域内的时候，不让弹窗消失
         */
        public Builder notDismissWhenTouchInView(View v) {
            // The list is created on the first call, and later calls append. For example, two
            // calls for views A and B keep both rectangles.
            if (popupInfo.notDismissWhenTouchInArea == null)
                popupInfo.notDismissWhenTouchInArea = new ArrayList<>();
            // The rectangle is captured at this moment, so a view that later moves or changes size
            // keeps its old area.
            popupInfo.notDismissWhenTouchInArea.add(XPopupUtils.getViewRect(v));
            return this;
        }

        /**
         * set popup callback
         */
        public Builder setPopupCallback(XPopupCallback xPopupCallback) {
            // Only one callback is kept; a second call replaces the first.
            popupInfo.xPopupCallback = xPopupCallback;
            return this;
        }


        /**
         * 构建自定义弹窗
         */
        public BasePopupView asCustom(BasePopupView customPopup) {
            // Assigns the builder's own PopupInfo instance. If the same builder is used for two
            // popups, both share one object, and changes made after this call still reach the
            // popup.
            customPopup.popupInfo = popupInfo;
            return customPopup;
        }

    }
}
