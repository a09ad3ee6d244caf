/*
 * Shows a full-screen popup over a blurred snapshot of the activity, dims it with a 0.3-alpha
 * layer, and scales the content in from startScale while fading it in. initPopupContent inflates
 * the subclass layout into contentLayout, then runs the blur, the entry animation and the
 * initView, initData and initListener hooks, in that order. Dismissing reverses the animations and
 * calls dismiss once the content has faded out. A touch flag shared by two listeners decides
 * whether an outside tap closes the popup, and dispatchDraw paints an optional status bar band in
 * an animated color.
 */
package com.fenvaro.tools.xpopup.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.fenvaro.tools.xpopup.R;
import com.fenvaro.tools.xpopup.core.BasePopupView;
import com.fenvaro.tools.xpopup.utils.FastBlurUtils;

/**
 * Description: 自定义全屏Popup，动画表现出更炫酷的效果
 */
public class FullScreenAnimPopupView extends BasePopupView {
    /**
     * Static and mutable, so a change affects every popup animated afterwards, on show and on
     * dismiss. The status bar tint uses getAnimationDuration instead.
     */
    public static int ANIMATE_DURATION = 400; //动画时长
    public static float startScale = .95f;

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public final Paint paint = new Paint();
    public Rect shadowRect;
    /**
     * The status bar animator writes this on each frame and dispatchDraw reads it. It starts
     * transparent, so nothing shows before the animation runs.
     */
    public int currColor = Color.TRANSPARENT;
    public Bitmap blurBitmap;

    public boolean isTouchOutsideDismiss = true;

    /**
     * Set while a gesture that began on the content is in progress, so lifting the finger is not
     * taken as an outside tap.
     */
    public boolean isTouchViewContainer = false;

    public FrameLayout fullPopupContainer;

    public AppCompatImageView blurIv;

    public View bgView;

    public ViewGroup contentContainerLayout;

    public FrameLayout contentLayout;

    public FullScreenAnimPopupView(@NonNull Context context) {
        super(context);
        fullPopupContainer = findViewById(R.id.fullPopupContainer);

        blurIv = findViewById(R.id.blur_iv);
        // The blurred background fades in over ANIMATE_DURATION as soon as the view is built,
        // before the popup content is initialized.
        alphaAnim(blurIv, 0f, 1, ANIMATE_DURATION);

        bgView = findViewById(R.id.bg_view);
        contentContainerLayout = findViewById(R.id.content_container_layout);
        contentLayout = findViewById(R.id.content_layout);
    }

    @Override
    public int getInnerLayoutId() {
        return R.layout._xpopup_fullscreen_anim_popup_view;
    }

    public void addInnerContent() {
        // Inflated with contentLayout as parent so it gets that container's layout params, then
        // added explicitly.
        View contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentLayout, false);
        contentLayout.addView(contentView);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        addInnerContent();
        getPopupContentView().setTranslationX(popupInfo.offsetX);
        getPopupContentView().setTranslationY(popupInfo.offsetY);

        blurBackground();
        initAnimation();
        initView();
        initData();
        initListener();

        //点击内容外部提前拦截，不让事件向下传递，防止点击透传
        fullPopupContainer.setOnTouchListener((v, event) -> {
            // Consumes every event. It dismisses only on ACTION_UP, when the gesture did not start
            // on the content and outside dismissal is enabled.
            if (event.getAction() == MotionEvent.ACTION_UP && !isTouchViewContainer) {
                if (isTouchOutsideDismiss) {
                    dismiss();
                }
            }

            return true;
        });

        //点击内容部分拦截，不向全屏外层传递
        contentContainerLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchViewContainer = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                isTouchViewContainer = false;
            }

            return true;
        });
    }

    public void onStartAnimationShowEnd() {

    }

    public void initData() {

    }

    public void initListener() {

    }

    public void initView() {

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (popupInfo != null && popupInfo.hasStatusBarShadow) {
            paint.setColor(currColor);
            // Drawn after the children so the band covers the top of the popup, with height
            // getStatusBarHeight. A new Rect is made on every frame.
            canvas.drawRect(shadowRect = new Rect(0, 0, getMeasuredWidth(), getStatusBarHeight()), paint);
        }
    }

    @Override
    public void doShowAnimation() {
        super.doShowAnimation();
        doStatusBarColorTransform(true);
    }

    @Override
    public void doDismissAnimation() {
        super.doDismissAnimation();
        doStatusBarColorTransform(false);
        animateDismiss();
    }

    public final void doStatusBarColorTransform(boolean isShow) {
        if (popupInfo == null) return;
        if (!popupInfo.hasStatusBarShadow) return;
        // Animates from 0 (transparent) to the status bar color on show and back on dismiss, with
        // ArgbEvaluator blending all four channels. Each frame stores the color, and
        // postInvalidate makes dispatchDraw repaint.
        ValueAnimator animator = ValueAnimator.ofObject(argbEvaluator, isShow ? 0 : getStatusBarBgColor(), isShow ? getStatusBarBgColor() : 0);
        animator.addUpdateListener(animation -> {
            currColor = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        animator.setDuration(getAnimationDuration()).start();
    }

    public final void blurBackground() {
        float x = 2.5f;
        // The source bitmap is recycled right after blurring because only blurBitmap is kept. A
        // null blur result leaves blurIv without a background.
        Bitmap srcBitmap = FastBlurUtils.getBitmapByView(getActivity());

        blurBitmap = FastBlurUtils.blurBackground(getActivity().getApplication(), srcBitmap, x);
        if (blurBitmap != null) {
            blurIv.setBackground(new BitmapDrawable(getResources(), blurBitmap));
        }

        if (srcBitmap != null) {
            srcBitmap.recycle();
        }
    }

    public final void initAnimation() {
        contentContainerLayout.setScaleX(startScale);
        contentContainerLayout.setScaleY(startScale);
        contentContainerLayout.setAlpha(0);

        // The measured size is still zero before layout, so the pivot is set in a posted runnable.
        // A 1080 by 600 container, for example, gets pivot (540, 300) and scales around its
        // center.
        contentContainerLayout.post(() -> {
            applyPivot(contentContainerLayout);
        });

        contentContainerLayout.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(new OvershootInterpolator(1))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onStartAnimationShowEnd();
                    }
                })
                .start();
        alphaAnim(bgView, 0, 0.3f, ANIMATE_DURATION);
    }

    public final void alphaAnim(View view, float from, float to, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(animation -> view.setAlpha((Float) animation.getAnimatedValue()));
        animator.start();
    }

    public final void applyPivot(View view) {
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }

    public void animateDismiss() {
        alphaAnim(blurIv, 1, 0, ANIMATE_DURATION);
        alphaAnim(bgView, 0.3f, 0f, ANIMATE_DURATION);

        // Reverses the entry animation. Only the content animation's end calls dismiss; the blur
        // and dim fades are not awaited.
        contentContainerLayout.animate()
                .scaleX(startScale)
                .scaleY(startScale)
                .alpha(0)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set to null after recycling so a second detach does not recycle the bitmap again.
        if (blurBitmap != null) {
            blurIv.setBackground(null);
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Read on every ACTION_UP, so it takes effect even after the popup is shown.
     */
    public void setOutsideCancel(boolean outsideCancel) {
        isTouchOutsideDismiss = outsideCancel;
    }
}
