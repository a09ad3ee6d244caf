package com.fenvaro.tools.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/**
 * A popup whose content is placed at a window position: offsetX from the left (or from the centre
 * with isCenterHorizontal) and offsetY from the top. It fades in and out.
 */
public abstract class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        addView(contentView);
    }

    @Override
    protected void doShowAnimation() {
        // The position is read again on every show, since a kept popup may get new offsets.
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        params.leftMargin = popupInfo.offsetX;
        params.topMargin = popupInfo.offsetY;
        if (popupInfo.popupWidth > 0) params.width = popupInfo.popupWidth;
        contentView.setLayoutParams(params);
        super.doShowAnimation();
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(getAnimationDuration()).start();
    }

    @Override
    protected void doDismissAnimation() {
        super.doDismissAnimation();
        contentView.animate().alpha(0f).setDuration(getAnimationDuration()).start();
    }
}
