/*
 * Every popup moves through Showing, Show, Dismissing and Dismiss. show attaches the view to the
 * decor view, builds the content on first use, registers a back handler and starts the show
 * animation; a task posted for the animation length then marks it shown. dismiss starts the
 * reverse animation and posts a task that detaches the view. The status checks in those posted
 * tasks make stale tasks do nothing after a later dismiss or destroy. Subclasses supply layouts
 * and animations through the protected hooks, and destroy resets the popup so the next show
 * rebuilds it.
 */
package com.fenvaro.tools.xpopup.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.fenvaro.tools.xpopup.XPopup;

/**
 * A popup is a full-window view added to the activity's decor view. It covers the activity with
 * an optional shadow, holds its content in one child, and is removed again on dismiss. Outside
 * touches and the back key dismiss it as its PopupInfo allows. It is also a LifecycleOwner:
 * created on the first show, resumed while shown, stopped when dismissed and destroyed with its
 * host (the activity, or the lifecycle given to the builder).
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    private enum Status { Showing, Show, Dismissing, Dismiss }

    public PopupInfo popupInfo;
    /**
     * Root of the getImplLayoutId layout, for popups that inflate it themselves.
     */
    protected View contentView;

    /**
     * Only Dismiss lets show proceed, and only Showing or Show lets dismiss proceed, so repeated
     * calls in the wrong state are ignored.
     */
    private Status popupStatus = Status.Dismiss;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * True from the first show until destroy; it decides whether show must build the content and
     * attach to the host lifecycle.
     */
    private boolean isCreated = false;
    /**
     * The lifecycle this popup is observing, kept so destroy can remove the observer again.
     */
    private Lifecycle hostLifecycle;
    private OnBackPressedCallback backPressedCallback;
    private ValueAnimator shadowAnimator;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Movement below this distance still counts as a tap in onTouchEvent.
     */
    private final int touchSlop;
    private float downX, downY;

    private final LifecycleEventObserver hostObserver = (source, event) -> {
        // When the host is destroyed the popup is destroyed too, even while shown.
        if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };
    /**
     * Held as fields so removeCallbacks can cancel exactly the tasks that show and dismiss posted.
     */
    private final Runnable showTask = this::doAfterShow;
    private final Runnable dismissTask = this::doAfterDismiss;

    public BasePopupView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getInnerLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getInnerLayoutId(), this, true);
        }
    }

    /**
     * A layout inflated into the popup itself when it is built; 0 for none.
     */
    protected int getInnerLayoutId() {
        return 0;
    }

    /**
     * The popup's own content layout.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    public View getPopupContentView() {
        // Popups that do not inflate contentView fall back to the first child, normally the inner
        // layout.
        return contentView != null ? contentView : getChildAt(0);
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; any other context gives null,
        // and show then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public BasePopupView show() {
        Activity activity = getActivity();
        // A popup can only be shown into a live activity and only from the Dismiss state.
        if (activity == null || activity.isFinishing() || popupStatus != Status.Dismiss) return this;
        // A popup shown without a builder gets a default PopupInfo, so the code below can read it
        // without null checks.
        if (popupInfo == null) popupInfo = new PopupInfo();
        // A view can have only one parent, so any old parent is dropped before the view is added
        // to the decor view.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!isCreated) {
            isCreated = true;
            // A registry that has reached DESTROYED cannot move back to CREATED, so a popup shown
            // again after destroy gets a fresh one.
            if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
                lifecycleRegistry = new LifecycleRegistry(this);
            }
            // The content is built before the lifecycle reports CREATED, so observers never see a
            // popup without content.
            initPopupContent();
            onCreate();
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            // A lifecycle given to the builder takes precedence over the activity's own; if
            // neither exists, only dismiss or destroy ends the popup.
            hostLifecycle = popupInfo.hostLifecycle != null ? popupInfo.hostLifecycle
                    : activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null;
            if (hostLifecycle != null) hostLifecycle.addObserver(hostObserver);
        }
        popupStatus = Status.Showing;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow(this);
        beforeShow();
        // A new callback is added on each show and removed in removeFromWindow. Because the
        // dispatcher tries the latest callback first, the back key reaches this popup before
        // earlier handlers.
        if (activity instanceof ComponentActivity) {
            backPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo == null || PopupInfo.isTrue(popupInfo.isDismissOnBackPressed, true)) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }
        doShowAnimation();
        // doAfterShow runs once the animation should be over; dismiss cancels it when the popup
        // closes early.
        postDelayed(showTask, getAnimationDuration());
        return this;
    }

    private void doAfterShow() {
        if (popupStatus != Status.Showing) return;
        popupStatus = Status.Show;
        // Jumping from CREATED to ON_RESUME makes the registry pass through STARTED, so observers
        // also receive ON_START.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        if (popupInfo != null && popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
    }

    public void dismiss() {
        if (popupStatus == Status.Dismissing || popupStatus == Status.Dismiss) return;
        popupStatus = Status.Dismissing;
        // Cancelling the pending show task means onShow is never reported for a popup dismissed
        // during its show animation.
        removeCallbacks(showTask);
        if (popupInfo != null && popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        doDismissAnimation();
        postDelayed(dismissTask, getAnimationDuration());
    }

    private void doAfterDismiss() {
        if (popupStatus != Status.Dismissing) return;
        removeFromWindow();
        // A popup dismissed before doAfterShow never reached STARTED, so ON_STOP is sent only when
        // it did.
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        onDismiss();
        if (popupInfo != null && popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        // With isDestroyOnDismiss the popup is torn down right after the dismiss callbacks, and a
        // later show rebuilds it.
        if (popupInfo != null && popupInfo.isDestroyOnDismiss) destroy();
    }

    private void removeFromWindow() {
        // Setting Dismiss first lets destroy reuse this method and makes any pending doAfterShow
        // or doAfterDismiss do nothing.
        popupStatus = Status.Dismiss;
        if (backPressedCallback != null) {
            backPressedCallback.remove();
            backPressedCallback = null;
        }
        if (shadowAnimator != null) shadowAnimator.cancel();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Ends the popup for good: it is taken off the window without animation, its lifecycle is
     * destroyed and its content is dropped, so a later show builds it again.
     */
    public void destroy() {
        // Both pending tasks are cancelled, so destroying during an animation skips the after-show
        // and after-dismiss steps and their callbacks.
        removeCallbacks(showTask);
        removeCallbacks(dismissTask);
        removeFromWindow();
        if (hostLifecycle != null) {
            hostLifecycle.removeObserver(hostObserver);
            hostLifecycle = null;
        }
        // Everything above runs even for a popup that was never created, so destroy can be called
        // safely at any time.
        if (!isCreated) return;
        isCreated = false;
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        if (contentView != null) {
            // Only contentView is dropped; views from getInnerLayoutId stay, since they are
            // inflated once in the constructor.
            removeView(contentView);
            contentView = null;
        }
    }

    public boolean isShow() {
        return popupStatus == Status.Showing || popupStatus == Status.Show;
    }

    /**
     * Builds the content; runs once, before onCreate.
     */
    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    protected void doShowAnimation() {
        animateShadow(true);
    }

    protected void doDismissAnimation() {
        animateShadow(false);
    }

    private void animateShadow(boolean isShow) {
        if (shadowAnimator != null) shadowAnimator.cancel();
        // Without a shadow the background is cleared at once instead of animated.
        if (popupInfo == null || !PopupInfo.isTrue(popupInfo.hasShadowBg, true)) {
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        int shadowColor = XPopup.getShadowBgColor();
        // ArgbEvaluator blends each colour channel, so the background fades from transparent to
        // the shared shadow colour on show and back again on dismiss.
        shadowAnimator = ValueAnimator.ofObject(argbEvaluator,
                isShow ? Color.TRANSPARENT : shadowColor, isShow ? shadowColor : Color.TRANSPARENT);
        shadowAnimator.addUpdateListener(animation -> setBackgroundColor((int) animation.getAnimatedValue()));
        shadowAnimator.setDuration(getAnimationDuration()).start();
    }

    public int getAnimationDuration() {
        return XPopup.getAnimationDuration();
    }

    public int getStatusBarBgColor() {
        return XPopup.getStatusBarBgColor();
    }

    public int getStatusBarHeight() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        // Before the view is attached there are no root insets, and 0 is returned.
        return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
    }

    /**
     * Touches that no content view takes end here. A tap outside the content dismisses the popup
     * unless PopupInfo forbids it or it lands in one of the kept areas; with click-through, the
     * touch is also handed to the activity's views under the popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupInfo == null) return super.onTouchEvent(event);
        View content = getPopupContentView();
        Rect contentRect = new Rect();
        // The hit rect is in this popup's coordinates, the same as event.getX and getY. With no
        // content the rect stays empty, so every touch counts as outside.
        if (content != null) content.getHitRect(contentRect);
        boolean isInContent = contentRect.contains((int) event.getX(), (int) event.getY());
        if (!isInContent) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is an up event within touchSlop of the last outside down event; a drag
                    // that starts outside does not dismiss.
                    boolean isTap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
                    // Kept areas are compared with raw screen coordinates, so a tap inside a
                    // rectangle given to notDismissWhenTouchInView never dismisses.
                    if (isTap && !isInKeptArea(event) && PopupInfo.isTrue(popupInfo.isDismissOnTouchOutside, true)) {
                        dismiss();
                    }
                    break;
            }
            if (popupInfo.isClickThrough) passTouchThrough(event);
        }
        // Every touch is consumed so the activity underneath receives it only through
        // passTouchThrough.
        return true;
    }

    private boolean isInKeptArea(MotionEvent event) {
        if (popupInfo.notDismissWhenTouchInArea == null) return false;
        for (Rect rect : popupInfo.notDismissWhenTouchInArea) {
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) return true;
        }
        return false;
    }

    private void passTouchThrough(MotionEvent event) {
        if (!(getParent() instanceof ViewGroup)) return;
        ViewGroup decorView = (ViewGroup) getParent();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            View child = decorView.getChildAt(i);
            // The event goes to the first decor child that is neither this popup nor another
            // popup, and only to that one; the event's coordinates are passed on unchanged.
            if (child != this && !(child instanceof BasePopupView)) {
                child.dispatchTouchEvent(event);
                return;
            }
        }
    }
}
