/*
 * Draws and drives a horizontal seek bar for picking a text size. The constructor reads styled
 * attributes, and initConfigByPriority then normalises them. onMeasure derives the track's pixel
 * geometry. onDraw maps progress to a thumb x-position and paints the track, the section dots and
 * the thumb. Touch events move the thumb within [mLeft, mRight] and convert its position back to
 * progress. When auto-adjust is on, autoAdjustSection animates the thumb to the nearest section
 * mark. Progress is kept in value units and the thumb in pixels, and the two are converted through
 * mDelta and mTrackLength, so onMeasure must run before touch math is meaningful.
 */
package com.fenvaro.note2.detail.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.fenvaro.note2.common.utils.SizeUtils;
import com.fenvaro.note2.detail.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字体大小自定义seekbar
 */
public class TextSizeTrackSeekBar extends View {
    // region Member Variables
    private Paint mPaint;

    /* Default Config */
    /**
     * the progress of the seek bar
     */
    private float mProgress;
    /**
     * the maximum value of the seek bar
     */
    private float mMax;
    /**
     * the minimum value of the seek bar
     */
    private float mMin;
    /**
     * the track size of the seek bar
     */
    private int mTrackSize;
    /**
     * the second track size of the seek bar
     */
    private int mSecondTrackSize;
    /**
     * the radius of thumb
     */
    private int mThumbRadius;
    /**
     * the radius of thumb when the thumb is dragged
     */
    private int mThumbRadiusOnDragging;
    /**
     * tick count
     */
    private int mSectionCount;
    /**
     * the color of the seek bar track
     */
    private int mTrackColor;
    /**
     * the color of the seek bar track that slided already
     */
    private int mSecondTrackColor;
    /**
     * the color of the thumb
     */
    private int mThumbColor;
    /**
     * indicate whether the seek bar slide by sections
     */
    private boolean isSeekBySection;
    /**
     * indicate whether the seek bar shows section marks
     */
    private boolean isShowSectionMark;
    /**
     * indicate whether the seek bar should auto slide to the nearest section mark after touching
     */
    private boolean isAutoAdjustSectionMark;
    /**
     * duration of animation
     */
    private long mAnimDuration;
    /**
     * user can change the progress by touching the seek bar if value is true
     */
    private boolean isTouchToSeek;
    /**
     * thumbRadius * mThumbRatio = thumb inner circle's radius
     */
    private float mThumbRatio;

    /**
     * the progress of previous section,used for seek bar that can slide by section
     */
    private float mPreSecValue;

    /**
     * indicate whether the thumb is being dragged
     */
    private boolean isThumbOnDragging;
    /**
     * Left and right ends of the usable track in pixels, inset from the padding by the dragging
     * thumb radius so a full-size thumb never clips; set in onMeasure and used to clamp and
     * convert touch positions.
     */
    private float mLeft;
    private float mRight;
    /**
     * thumb center coordinate of x-axis
     */
    private float mThumbCenterX;
    /**
     * the space between to sections
     */
    private float mSectionOffset;
    /**
     * the value of each section
     */
    private float mSectionValue;
    /**
     * the length of track
     */
    private float mTrackLength;
    /**
     * the delta between mMax and mMin
     */
    private float mDelta;
    /**
     * the coordinate of touch point X to thumb center X
     */
    private float dx;
    // endregion

    // region Constructors
    public TextSizeTrackSeekBar(Context context) {
        this(context, null);
    }

    public TextSizeTrackSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every attribute before recycling the TypedArray, then hands the raw values to
     * initConfigByPriority for validation. Several defaults chain off earlier reads: second track
     * size defaults to track size plus 2dp, thumb radius defaults to second track size plus 5.5dp,
     * and thumb colour defaults to the second track colour.
     */
    public TextSizeTrackSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SignSeekBar, defStyleAttr, 0);

        mMin = ta.getFloat(R.styleable.SignSeekBar_ssb_min, 0.0f);
        mMax = ta.getFloat(R.styleable.SignSeekBar_ssb_max, 100.0f);
        mProgress = ta.getFloat(R.styleable.SignSeekBar_ssb_progress, mMin);

        mTrackSize = ta.getDimensionPixelSize(R.styleable.SignSeekBar_ssb_track_size, SizeUtils.dp2Px(2.0f));
        mSecondTrackSize = ta.getDimensionPixelSize(R.styleable.SignSeekBar_ssb_second_track_size,
                mTrackSize + SizeUtils.dp2Px(2));
        mThumbRadius = ta.getDimensionPixelSize(R.styleable.SignSeekBar_ssb_thumb_radius,
                mSecondTrackSize + SizeUtils.dp2Px(5.5f));
        mThumbRadiusOnDragging = ta.getDimensionPixelSize(R.styleable.SignSeekBar_ssb_thumb_radius,
                mSecondTrackSize * 3);
        mSectionCount = ta.getInteger(R.styleable.SignSeekBar_ssb_section_count, 10);

        mTrackColor = ta.getColor(R.styleable.SignSeekBar_ssb_track_color, ContextCompat.getColor(context, R.color.main_color));
        mSecondTrackColor = ta.getColor(R.styleable.SignSeekBar_ssb_second_track_color, ContextCompat.getColor(context, R.color.main_color));
        mThumbColor = ta.getColor(R.styleable.SignSeekBar_ssb_thumb_color, mSecondTrackColor);

        isSeekBySection = ta.getBoolean(R.styleable.SignSeekBar_ssb_seek_by_section, false);
        isShowSectionMark = ta.getBoolean(R.styleable.SignSeekBar_ssb_show_section_mark, false);
        isAutoAdjustSectionMark = ta.getBoolean(R.styleable.SignSeekBar_ssb_auto_adjust_section_mark, false);

        // A missing or negative duration falls back to 200 ms, so an attribute value of -1 and an
        // absent attribute behave the same.
        int tmpAnimDuration = ta.getInteger(R.styleable.SignSeekBar_ssb_anim_duration, -1);
        mAnimDuration = tmpAnimDuration < 0 ? 200 : tmpAnimDuration;
        isTouchToSeek = ta.getBoolean(R.styleable.SignSeekBar_ssb_touch_to_seek, false);
        mThumbRatio = ta.getFloat(R.styleable.SignSeekBar_ssb_thumb_ratio, 0.5f);

        ta.recycle();

        //paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Round caps give both track segments rounded ends; the centre text alignment matters only
        // if text is drawn with this shared paint.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Runs after the paint exists because it ends with setProgress, which schedules a redraw.
        initConfigByPriority();
    }
    // endregion

    // region Override Methods
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is fixed at three dragging radii regardless of the height spec; for example, a
        // 30px radius gives a 90px-tall view. Width follows the parent's spec.
        int height = mThumbRadiusOnDragging * 3;
        setMeasuredDimension(
                View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                height
        );

        mLeft = getPaddingLeft() + mThumbRadiusOnDragging;
        mRight = getMeasuredWidth() - getPaddingRight() - mThumbRadiusOnDragging;

        // Example: a width of 600, no padding and a dragging radius of 30 give mLeft 30, mRight
        // 570 and a track length of 540. With 10 sections, the marks are 54px apart.
        mTrackLength = mRight - mLeft;
        mSectionOffset = mTrackLength * 1.0f / mSectionCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float mX = getPaddingLeft();
        // The vertical centre is paddingTop plus 1.5 dragging radii (the half uses integer
        // division), which centres the line in the 3-radius measured height when there is no top
        // padding.
        float mY = getPaddingTop() + mThumbRadiusOnDragging + mThumbRadiusOnDragging / 2;

        float right = getMeasuredWidth() - getPaddingRight();

        float mTrackLeft = mX + mThumbRadiusOnDragging;
        float mTrackRight = right - mThumbRadiusOnDragging;

        // 当进度条没有被拖动时, 设置 thumb 的圆心的 x 轴坐标。
        if (!isThumbOnDragging) {
            // Maps progress to pixels. With min 0, max 100, track length 540, track left 30 and
            // progress 50, the thumb centre is 540/100*50+30 = 300. While dragging, the touch code
            // owns mThumbCenterX instead.
            mThumbCenterX = mTrackLength / mDelta * (mProgress - mMin) + mTrackLeft;
        }

        // draw second track
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mTrackSize * 4.5f);
        // The track is drawn as two segments that meet at the thumb: the second-track colour to
        // its left and the track colour to its right, both 4.5 times the track size thick.
        canvas.drawLine(mTrackLeft, mY, mThumbCenterX, mY, mPaint);

        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mTrackSize * 4.5f);
        canvas.drawLine(mThumbCenterX, mY, mTrackRight, mY, mPaint);

        // draw section mark
        drawMark(canvas, mTrackLeft, mY);

        // The thumb is two concentric circles drawn after the marks so it covers them: an outer
        // circle in the thumb colour, then a white inner circle scaled by mThumbRatio. For
        // example, radius 20 and ratio 0.5 give a 10px inner circle. Both grow to the dragging
        // radius while held.
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(mThumbCenterX, mY, isThumbOnDragging ? mThumbRadiusOnDragging : mThumbRadius, mPaint);

        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mThumbCenterX, mY, (isThumbOnDragging ? mThumbRadiusOnDragging : mThumbRadius) * mThumbRatio, mPaint);

    }

    /**
     * draw section mark
     */
    private void drawMark(Canvas canvas, float initX, float initY) {
        // Draws mSectionCount+1 dots, one at each section boundary including both ends, on every
        // draw pass. The dot radius comes from the dragging radius minus 2dp, divided by 5.5.
        float mRadius = (mThumbRadiusOnDragging - SizeUtils.dp2Px(2)) / 5.5F;
        for (int i = 0; i <= mSectionCount; i++) {
            float cx = initX + i * mSectionOffset;

            mPaint.setColor(Color.parseColor("#B2B2B2"));
            canvas.drawCircle(cx, initY, mRadius, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // request another layout pass once the new size is known
        post(this::requestLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Returns false when disabled so touches fall through to views underneath.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // disallow parent touch event
                getParent().requestDisallowInterceptTouchEvent(true);

                // start dragging when the thumb is hit, or jump to the touch point if touch-to-seek is on
                isThumbOnDragging = isThumbTouched(event);
                // A direct hit on the thumb starts a drag without moving it. Otherwise, with
                // touch-to-seek on, a tap inside the padded bounds jumps the thumb there, clamped
                // to the track, and progress is derived from it.
                if (isThumbOnDragging) {
                    invalidate();
                } else {
                    if (isTouchToSeek && isTrackTouched(event)) {
                        isThumbOnDragging = true;
                        mThumbCenterX = event.getX();
                        mThumbCenterX = mThumbCenterX < mLeft ? mLeft : mThumbCenterX;
                        mThumbCenterX = mThumbCenterX > mRight ? mRight : mThumbCenterX;
                        mProgress = mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin;
                        invalidate();
                    }
                }
                // Stores the finger-to-thumb offset so ACTION_MOVE keeps the thumb at the same
                // distance from the finger instead of snapping its centre under it.
                dx = mThumbCenterX - event.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // whether the user attempts to drag seek bar
                if (isThumbOnDragging) {
                    // Example: with mLeft 30, track length 540, range 0..100 and the thumb moved
                    // to 300, progress becomes 100*(300-30)/540+0 = 50.
                    mThumbCenterX = event.getX() + dx;
                    if (mThumbCenterX < mLeft) {
                        mThumbCenterX = mLeft;
                    }

                    if (mThumbCenterX > mRight) {
                        mThumbCenterX = mRight;
                    }
                    // Calculate current progress
                    mProgress = mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin;

                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Gives touch interception back to the parent, which ACTION_DOWN had blocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                // snap to the nearest section mark if enabled
                if (this.isAutoAdjustSectionMark) {
                    // With touch-to-seek on, the snap runs after 0 ms if a drag was in progress,
                    // otherwise after 300 ms. Without touch-to-seek it runs at once.
                    if (isTouchToSeek) {
                        int duration = isThumbOnDragging ? 0 : 300;
                        postDelayed(() -> autoAdjustSection(), duration);
                    } else {
                        autoAdjustSection();
                    }
                } else if (isThumbOnDragging || isTouchToSeek) {
                    long endDelay = isThumbOnDragging ? 0 : isTouchToSeek ? 300 : 0;
                    // This animate() call changes no properties, so it works as a timer: after the
                    // start delay plus mAnimDuration, the listener clears the dragging flag and
                    // redraws, which shrinks the thumb back to its normal radius.
                    animate().setDuration(mAnimDuration).setStartDelay(endDelay)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    isThumbOnDragging = false;
                                    TextSizeTrackSeekBar.this.invalidate();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    isThumbOnDragging = false;
                                    TextSizeTrackSeekBar.this.invalidate();
                                }
                            }).start();
                }
            }
            break;
        }
        // Keeps consuming the gesture while dragging or when touch-to-seek is on, so later MOVE
        // and UP events keep arriving here.
        return isThumbOnDragging || isTouchToSeek || super.onTouchEvent(event);
    }
    // endregion

    // region Private Methods
    private boolean isThumbTouched(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Hit test around the thumb's current x-position, which is computed from progress. Despite
        // their names, cy is that x-position and cx is the thumb radius. A touch counts as a hit
        // when its distance from (thumb x, vertical centre) is within the thumb radius plus mLeft.
        float cx = mThumbRadius;
        float cy = mTrackLength / mDelta * (mProgress - mMin) + mLeft;

        float rawCenterY = this.getMeasuredHeight() / 2f;
        return (event.getX() - cy) * (event.getX() - cy)
                + (event.getY() - rawCenterY) * (event.getY() - rawCenterY)
                <= (cx + mLeft) * (cx + mLeft);
    }

    /**
     * True for any point inside the view's padded content area, not only on the drawn line.
     */
    private boolean isTrackTouched(MotionEvent event) {
        return isEnabled()
                && event.getX() >= getPaddingLeft()
                && event.getX() <= getMeasuredWidth() - getPaddingRight()
                && event.getY() >= getPaddingTop()
                && event.getY() <= getMeasuredHeight() - getPaddingBottom();

    }

    private void autoAdjustSection() {
        float adjustSectionMark = 0;
        int index = 0;
        // Scans the marks from the left and stops at the first one at or left of the thumb and no
        // more than one section offset away. Example: offset 54, mLeft 30 and thumb at 120 stop at
        // index 1, which is mark 84.
        while (index <= mSectionCount) {
            adjustSectionMark = index * mSectionOffset + mLeft;
            if (adjustSectionMark <= mThumbCenterX && mThumbCenterX - adjustSectionMark <= mSectionOffset) {
                break;
            }
            index++;
        }

        // indicate whether the thumb is at section mark
        boolean isOnSectionMark = formatFloat(mThumbCenterX) == adjustSectionMark;

        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator = null;
        if (!isOnSectionMark) {
            // Picks the nearer neighbour. In the example the thumb is 36px past mark 84, more than
            // half of 54, so it animates to (1+1)*54+30 = 138. Progress is updated on every frame.
            if (mThumbCenterX - adjustSectionMark <= mSectionOffset / 2) {
                animator = ValueAnimator.ofFloat(mThumbCenterX, adjustSectionMark);
            } else {
                animator = ValueAnimator.ofFloat(mThumbCenterX, (index + 1) * mSectionOffset + mLeft);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                mThumbCenterX = (float) animation.getAnimatedValue();
                mProgress = mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin;
                invalidate();
            });
        }

        // If the thumb already sits on a mark, the set gets no child animator and only its
        // listener's end handling matters.
        if (!isOnSectionMark) {
            set.setDuration(mAnimDuration).playTogether(animator);
        }

        // recompute the progress from the final thumb position
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress = mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin;
                isThumbOnDragging = false;
                TextSizeTrackSeekBar.this.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mProgress = mDelta * (mThumbCenterX - mLeft) / mTrackLength + mMin;
                isThumbOnDragging = false;
                TextSizeTrackSeekBar.this.invalidate();
            }
        });
        set.start();
    }

    /**
     * Implements user's config with priority
     */
    private void initConfigByPriority() {
        // set min、max
        if (mMin == mMax) {
            mMin = 0.0f;
            mMax = 100.0f;
        }

        if (mMin > mMax) {
            float tmp = mMin;
            mMin = mMax;
            mMax = tmp;
        }

        // set progress
        if (mProgress < mMin) {
            mProgress = mMin;
        }

        if (mProgress > mMax) {
            mProgress = mMax;
        }

        if (mSecondTrackSize < mTrackSize) {
            mSecondTrackSize = mTrackSize + SizeUtils.dp2Px(2);
        }

        // enhance appearance
        if (mThumbRadius <= mSecondTrackSize) {
            mThumbRadius = mSecondTrackSize + SizeUtils.dp2Px(2);
        }

        if (mThumbRadiusOnDragging <= mSecondTrackSize) {
            mThumbRadiusOnDragging = mSecondTrackSize * 2;
        }

        // section count can't be 0 or negative
        if (mSectionCount <= 0) {
            mSectionCount = 10;
        }

        mDelta = mMax - mMin;
        // Value covered by one section, for example (100-0)/10 = 10.
        mSectionValue = mDelta / mSectionCount;

        // if isAutoAdjustSectionMark = true and isShowSectionMark = false, isAutoAdjustSectionMark will be set to false
        if (isAutoAdjustSectionMark && !isShowSectionMark) {
            isAutoAdjustSectionMark = false;
        }

        // if isSeekBySection = true, the following attributes will be set to specific values:
        if (isSeekBySection) {

            // previous section value: the minimum if progress is at the minimum, otherwise one section value
            mPreSecValue = mProgress == mMin ? mMin : mSectionValue;

            // show section mark
            isShowSectionMark = true;

            // the seek bar can auto seek to the closest section mark
            isAutoAdjustSectionMark = true;

            // the seek bar can't be touched to seek
            isTouchToSeek = false;
        }

        setProgress(mProgress);
    }

    /**
     * Set the seek bar's current progress.
     */
    public void setProgress(float progress) {
        // Stores the value without clamping or snapping and posts a redraw, so it is usable from
        // any thread; onDraw then derives the thumb position from it.
        mProgress = progress;
        postInvalidate();
    }

    /**
     * Return the seek bar's current progress after rounding.
     */
    public int getProgress() {
        // In section mode each call moves mPreSecValue by at most one section, and only once
        // progress passes the half-way point. Example: section value 10, mPreSecValue 10 and
        // progress 16 (at least 10+5) give 20. Progress 4 (below 10-5) gives 0. The method changes
        // state, so repeated calls can keep stepping.
        if (this.isSeekBySection) {

            float stepHalfValue = mSectionValue / 2;
            if (mProgress >= mPreSecValue) {
                if (mProgress >= mPreSecValue + stepHalfValue) {
                    mPreSecValue += mSectionValue;
                }
            } else {
                if (mProgress >= mPreSecValue - stepHalfValue) {

                } else {
                    mPreSecValue -= mSectionValue;
                }
            }

            return Math.round(mPreSecValue);
        }
        return Math.round(mProgress);
    }

    /**
     * Return the seek bar's current progress.
     */
    public float getProgressFloat() {
        // Rounded half-up to one decimal, so for example 12.36 becomes 12.4 and 12.34 becomes
        // 12.3.
        return formatFloat(mProgress);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state and the float progress in a Bundle under fixed keys, which
        // onRestoreInstanceState unpacks in the same shape.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            mProgress = b.getFloat("progress");
            super.onRestoreInstanceState(b.getParcelable("save_instance"));
            // Re-applied after the parent restore so the restored progress triggers a redraw.
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Round float with one digit after the decimal point.
     */
    private float formatFloat(float value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).floatValue();
    }
    // endregion

    // region Public Methods
    public void setMin(float min) {
        // The stored bound, mDelta and the section value are updated and a redraw is requested; the
        // range checks from initConfigByPriority are not rerun.
        mMin = min;
        mDelta = mMax - mMin;
        mSectionValue = mDelta / mSectionCount;
        invalidate();
    }

    public void setMax(float max) {
        mMax = max;
        mDelta = mMax - mMin;
        mSectionValue = mDelta / mSectionCount;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {

    }
    // endregion

    // region Interface
    /**
     * Callback when the seek bar's progress gets changing.
     */
    public interface OnProgressChangedListener {
    }
    // endregion
}
