/*
 * Inflates the subclass layout as the popup's content, pinned to the bottom and optionally given
 * popupInfo.popupWidth, then slides it up from below on show and back down on dismiss. Each
 * animation starts after the base class's own step and uses getAnimationDuration with a
 * decelerating curve.
 */
package com.fenvaro.tools.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

/**
 * A popup whose content sits at the bottom of the window and slides up from below.
 */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Passing this as parent without attaching gives the root layout params of this
        // container's type, which the cast below relies on.
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        // A width of 0 or less keeps the width from the layout.
        if (popupInfo.popupWidth > 0) params.width = popupInfo.popupWidth;
        addView(contentView, params);
    }

    @Override
    protected void doShowAnimation() {
        super.doShowAnimation();
        // Starting a full screen height down puts content of any height off-screen, e.g. 1920 px
        // on a 1920 px tall display.
        contentView.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        contentView.animate().translationY(0).setDuration(getAnimationDuration())
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    protected void doDismissAnimation() {
        super.doDismissAnimation();
        // Before layout the height is 0, so the screen height is used to still move the content
        // fully off-screen.
        int height = contentView.getHeight() > 0 ? contentView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        contentView.animate().translationY(height).setDuration(getAnimationDuration())
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
