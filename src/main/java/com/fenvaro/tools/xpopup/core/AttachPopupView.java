/*
 * Places inflated content beside an anchor view inside a full-window popup. initPopupContent
 * inflates the layout once and prepares a scale-and-fade animator; onLayout moves the content next
 * to the anchor on every layout pass; the show and dismiss hooks add that animator to the base
 * class's shadow animation.
 */
package com.fenvaro.tools.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.fenvaro.tools.xpopup.animator.ScaleAlphaAnimator;
import com.fenvaro.tools.xpopup.enums.PopupAnimation;
import com.fenvaro.tools.xpopup.utils.XPopupUtils;

/**
 * A popup whose content is attached to PopupInfo.atView: below it, or above it when there is no
 * room below, aligned to its start edge or centred on it with isCenterHorizontal, and kept inside
 * the window.
 */
public abstract class AttachPopupView extends BasePopupView {
    private ScaleAlphaAnimator animator;

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Inflating against this view without attaching it gives the content FrameLayout layout
        // params, which the cast below relies on.
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        // TOP|LEFT makes the base layout place the content at the origin; onLayout then moves it
        // to its real spot.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        if (popupInfo.popupWidth > 0) params.width = popupInfo.popupWidth;
        addView(contentView, params);
        PopupAnimation popupAnimation = popupInfo.getPopupAnimation();
        animator = new ScaleAlphaAnimator(contentView, getAnimationDuration(),
                popupAnimation != null ? popupAnimation : PopupAnimation.ScaleAlphaFromCenter);
        animator.initAnimator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null || popupInfo == null || popupInfo.atView == null) return;
        Rect anchor = XPopupUtils.getViewRect(popupInfo.atView);
        int[] self = new int[2];
        getLocationOnScreen(self);
        // The anchor rectangle is shifted by this view's position on screen, so it is measured
        // from this popup's top-left corner like the child layout below.
        anchor.offset(-self[0], -self[1]);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int x;
        if (popupInfo.isCenterHorizontal) {
            x = anchor.centerX() - width / 2;
        } else {
            // Without centring, the content lines up with the anchor's start edge: its left edge,
            // or its right edge in right-to-left layouts.
            x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? anchor.right - width : anchor.left;
        }
        // The offset is applied first and the result is clamped to the window. For example, with
        // width 1080, content 400 wide and x = 900, x becomes 680. Content wider than the popup
        // ends at 0.
        x = Math.max(0, Math.min(x + popupInfo.offsetX, getWidth() - width));
        int y = anchor.bottom + popupInfo.offsetY;
        // The content flips above the anchor only when it overflows below and fits above;
        // otherwise it stays below and the clamp that follows pushes it up.
        if (y + height > getHeight() && anchor.top - height - popupInfo.offsetY >= 0) {
            y = anchor.top - height - popupInfo.offsetY;
        }
        y = Math.max(0, Math.min(y, getHeight() - height));
        contentView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void doShowAnimation() {
        super.doShowAnimation();
        // Runs after the base shadow animation starts, so the shadow and the content animate
        // together.
        animator.animateShow();
    }

    @Override
    protected void doDismissAnimation() {
        super.doDismissAnimation();
        animator.animateDismiss();
    }
}
