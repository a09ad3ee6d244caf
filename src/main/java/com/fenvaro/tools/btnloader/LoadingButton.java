/*
 * States run IDLE, then LOADING through start, END through complete, and back to IDLE when restore
 * runs END_DURATION later. The shrink comes from an outline provider swapped in and clipped to
 * while loading; shrinkFraction, animated by animateShrink, narrows it from the full width towards
 * the height. The text and original outline provider are saved on start and put back once the
 * grow-back ends. onDraw paints the spinner or the result mark over the button, depending on the
 * state.
 */
package com.fenvaro.tools.btnloader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows work in progress: start hides the text, shrinks the button towards a circle
 * (or a square, by shrinkShape) and spins loadingDrawable in it. complete stops the spinner and
 * shows a tick or a cross, then the button grows back with its text.
 */
public class LoadingButton extends AppCompatButton {
    /**
     * Default shrinkShape; any other value keeps square corners.
     */
    private static final int SHAPE_OVAL = 0;
    private static final long SHRINK_DURATION = 300L;
    /**
     * How long the result mark stays before the button grows back, in milliseconds.
     */
    private static final long END_DURATION = 1000L;

    private enum State { IDLE, LOADING, END }

    /**
     * Told when a completed load shows its result, and when the button is back to normal.
     */
    public static class OnStatusChangedListener {
        public void onCompleted(boolean success) {
        }

        public void onRestored() {
        }
    }

    private final LoadingDrawable loadingDrawable = new LoadingDrawable();
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path endPath = new Path();
    private int shrinkShape = SHAPE_OVAL;
    private int loadingEndDrawableSize = 0;
    private State state = State.IDLE;
    private boolean isSuccess;
    /**
     * 0 is the full button and 1 fully shrunk; only the animator in animateShrink changes it.
     */
    private float shrinkFraction = 0f;
    private ValueAnimator shrinkAnimator;
    private CharSequence idleText;
    private ViewOutlineProvider idleOutlineProvider;
    private OnStatusChangedListener onStatusChangedListener;

    private final ViewOutlineProvider shrinkOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int width = getWidth();
            int height = getHeight();
            // Fully shrunk, the shape is as wide as the button is tall (or the full width, if that
            // is smaller), centered.
            int shrunkWidth = Math.min(width, height);
            // E.g. width 300, height 100 and fraction 0.5 give 300 - 200 × 0.5 = 200 wide, with
            // left at 50.
            int currentWidth = Math.round(width - (width - shrunkWidth) * shrinkFraction);
            int left = (width - currentWidth) / 2;
            // For the oval shape the radius grows with the fraction up to half the height, so when
            // the height is at most the width the fully shrunk square becomes a circle.
            float radius = shrinkShape == SHAPE_OVAL ? height / 2f * shrinkFraction : 0f;
            outline.setRoundRect(left, 0, left + currentWidth, height, radius);
        }
    };

    public LoadingButton(@NonNull Context context) {
        this(context, null);
    }

    public LoadingButton(@NonNull Context context, AttributeSet attrs) {
        // Takes the AppCompat button style attribute, so the button keeps the theme's button look.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public LoadingButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers this view as the spinner's callback so its frames redraw this view, which
        // verifyDrawable below must accept.
        loadingDrawable.setCallback(this);
        endPaint.setStyle(Paint.Style.STROKE);
        endPaint.setStrokeCap(Paint.Cap.ROUND);
        endPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public LoadingDrawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public int getShrinkShape() {
        return shrinkShape;
    }

    /**
     * 0 shrinks to a circle, any other value to a square.
     */
    public void setShrinkShape(int shrinkShape) {
        this.shrinkShape = shrinkShape;
    }

    public int getLoadingEndDrawableSize() {
        return loadingEndDrawableSize;
    }

    /**
     * Size in pixels of the tick or cross shown on completion; 0 takes half the button height.
     */
    public void setLoadingEndDrawableSize(int loadingEndDrawableSize) {
        this.loadingEndDrawableSize = loadingEndDrawableSize;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        onStatusChangedListener = listener;
    }

    public void start() {
        // Ignored unless idle, so repeated calls while loading or showing a result do nothing.
        if (state != State.IDLE) return;
        // Cancelling a grow-back still in progress runs its end action, since a cancelled
        // ValueAnimator also reports its end, so the text and outline are restored before being
        // saved again below.
        if (shrinkAnimator != null) shrinkAnimator.cancel();
        state = State.LOADING;
        idleText = getText();
        setText("");
        // The original provider is kept to be put back once the button has grown back.
        idleOutlineProvider = getOutlineProvider();
        setOutlineProvider(shrinkOutlineProvider);
        setClipToOutline(true);
        animateShrink(1f, null);
        // The spinner takes the text color as it is when loading starts.
        loadingDrawable.setColor(getCurrentTextColor());
        loadingDrawable.start();
    }

    public void complete(boolean success) {
        if (state != State.LOADING) return;
        state = State.END;
        isSuccess = success;
        // Stopping the spinner and invalidating swaps it for the result mark on the next draw.
        loadingDrawable.stop();
        invalidate();
        if (onStatusChangedListener != null) onStatusChangedListener.onCompleted(success);
        // restore checks the state, so a delayed call that finds the button no longer in END does
        // nothing.
        postDelayed(this::restore, END_DURATION);
    }

    private void restore() {
        if (state != State.END) return;
        // The state becomes IDLE before the grow-back, so nothing is drawn over the growing button
        // and start may be called during it.
        state = State.IDLE;
        invalidate();
        animateShrink(0f, () -> {
            setText(idleText);
            setClipToOutline(false);
            setOutlineProvider(idleOutlineProvider);
            if (onStatusChangedListener != null) onStatusChangedListener.onRestored();
        });
    }

    private void animateShrink(float to, Runnable end) {
        if (shrinkAnimator != null) shrinkAnimator.cancel();
        // Starts from the current fraction, so a reversal in mid-animation carries on from the
        // present shape.
        shrinkAnimator = ValueAnimator.ofFloat(shrinkFraction, to).setDuration(SHRINK_DURATION);
        shrinkAnimator.addUpdateListener(animation -> {
            shrinkFraction = (float) animation.getAnimatedValue();
            // Only the outline changes; invalidateOutline makes shrinkOutlineProvider run again
            // with the new fraction.
            invalidateOutline();
        });
        if (end != null) {
            shrinkAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        shrinkAnimator.start();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == loadingDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        if (state == State.LOADING) {
            // The spinner box is 60% of the height, centered; e.g. a height of 100 gives a
            // 60-pixel square.
            int half = Math.round(getHeight() * 0.3f);
            loadingDrawable.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
            loadingDrawable.draw(canvas);
        } else if (state == State.END) {
            // half is half the mark size; with size 0 and a height of 100 the mark is 50 wide, so
            // half is 25.
            float half = (loadingEndDrawableSize > 0 ? loadingEndDrawableSize : getHeight() / 2f) / 2f;
            endPath.reset();
            if (isSuccess) {
                // Tick: from the left middle down to a third left of center, then up to the right;
                // e.g. half 25 gives (-25, 0), (-8.3, 16.7), (25, -16.7) from the center.
                endPath.moveTo(centerX - half, centerY);
                endPath.lineTo(centerX - half / 3f, centerY + half * 2f / 3f);
                endPath.lineTo(centerX + half, centerY - half * 2f / 3f);
            } else {
                // Cross: the two diagonals of a square of side 2 × half, drawn as separate
                // subpaths.
                endPath.moveTo(centerX - half, centerY - half);
                endPath.lineTo(centerX + half, centerY + half);
                endPath.moveTo(centerX + half, centerY - half);
                endPath.lineTo(centerX - half, centerY + half);
            }
            endPaint.setColor(getCurrentTextColor());
            // The mark uses the spinner's stroke width so both look the same weight.
            endPaint.setStrokeWidth(loadingDrawable.getStrokeWidth());
            canvas.drawPath(endPath, endPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spinner that onDetachedFromWindow stopped, if the button is still loading.
        if (state == State.LOADING) loadingDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingDrawable.stop();
    }
}
