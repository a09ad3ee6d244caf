/*
 * Draws a horizontal font-size slider: a small "A" on the left, a large "A" on the right, a track
 * with five tick marks between them, and a round thumb. The thumb position maps linearly onto a
 * scale factor from MIN_FONT_SCALE to MAX_FONT_SCALE across the span mMimX..mMaxX. onDraw
 * recomputes that span on every pass from the measured width and the two text widths. Before any
 * drag, the thumb is placed from the listener's currentFontScale. Each in-range drag stores the
 * touch x in mCircleX, reports the matching scale through scroll, and redraws. onDraw calls the
 * listener whenever mCircleX is 0, so registerFontScale must come before the first draw, and
 * touches rely on a prior draw having set the span.
 */
package com.fenvaro.note2.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.note2.common.utils.SizeUtils;

public class FontResizeView extends View {

    public int mHorHeight;
    /**
     * Thumb centre x, where 0 means the user has not dragged yet. An accepted drag is never below
     * mMimX, which includes the positive 2dp and half-9dp insets, so a drag does not set 0.
     */
    public float mCircleX = 0;
    public int mLeftTextSize;
    public int mRightTextSize;
    public String mLeftText;

    public final float FONT_SCALE_MINIM = 24;//最小字号
    public final float FONT_SCALE_MAX = 40;//最大字号
    public final float FONT_SCALE_DEFAULT = 32; //默认字号

    /**
     * Scale factors at the left and right ends of the thumb's range; scroll and
     * getCurrentFontScaleX both map linearly between them.
     */
    public final float MIN_FONT_SCALE = 0.75f;
    public final float MAX_FONT_SCALE = 1.25f;
    public String mRightText;

    public int m2Dp;
    public int m3Dp;
    public int m9Dp;
    /**
     * Thumb centre limits, inset from the track ends by half of m9Dp, the thumb radius. They are
     * set in onDraw and read by onTouchEvent and both mapping methods.
     */
    public float mMimX;
    public float mMaxX;
    public FontScaleListener mFontScaleListener;
    public Paint mPaint;

    public void registerFontScale(FontScaleListener fontScaleListener) {
        this.mFontScaleListener = fontScaleListener;
    }

    /**
     * currentFontScale places the thumb until the first drag; fontScaleChange receives the scale
     * for every accepted move.
     */
    public interface FontScaleListener {
        float currentFontScale();

        void fontScaleChange(float scale);
    }

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontResizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        mHorHeight = SizeUtils.dp2Px(2);
        mLeftTextSize = SizeUtils.dp2Px(12);
        mRightTextSize = SizeUtils.dp2Px(20);
        mRightText = "A";
        mLeftText = "A";
        m2Dp = SizeUtils.dp2Px(2);
        m3Dp = SizeUtils.dp2Px(3);
        m9Dp = SizeUtils.dp2Px(9);
        mPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mLeftTextSize);
        float textWidth = mPaint.measureText(mLeftText);
        // A baseline at height/2 plus half the text size puts the glyph roughly centred on the
        // track line; integer division truncates both halves.
        canvas.drawText(mLeftText, 0, height / 2 + mLeftTextSize / 2, mPaint);
        mPaint.setTextSize(mRightTextSize);
        float rightTextWidth = mPaint.measureText(mRightText);
        canvas.drawText(mRightText, width - rightTextWidth, height / 2 + mRightTextSize / 2, mPaint);
        mPaint.setStrokeWidth(mHorHeight);
        canvas.drawLine(textWidth + m2Dp, height / 2, width - rightTextWidth - m2Dp, height / 2, mPaint);
        // The track length is split into four gaps, giving five ticks. Example: width 300, left
        // text 10, right text 16 and m2Dp 4 give a track from 14 to 280, length 266, and a gap of
        // 66.5.
        float mIntervalWidth = (width - rightTextWidth - m2Dp - (textWidth + m2Dp)) / 4;
        // With the same example and m9Dp 18, mMimX = 14 + 9 = 23 and mMaxX = 280 - 9 = 271.
        mMimX = textWidth + m2Dp + m9Dp / 2;
        mMaxX = width - rightTextWidth - m2Dp - m9Dp / 2;
        //绘制刻度
        canvas.drawLine(textWidth + m2Dp, height / 2 - m3Dp, textWidth + m2Dp, height / 2 + m3Dp, mPaint);
        for (int i = 1; i <= 3; i++) {
            float x = textWidth + m2Dp + i * mIntervalWidth;
            canvas.drawLine(x, height / 2 - m3Dp, x, height / 2 + m3Dp, mPaint);
        }
        canvas.drawLine(width - rightTextWidth - m2Dp, height / 2 - m3Dp, width - rightTextWidth - m2Dp, height / 2 + m3Dp, mPaint);

        mPaint.setStrokeWidth(m2Dp);
        // A grey disc of radius m9Dp is drawn, then a white disc m2Dp smaller at the same centre,
        // leaving a grey ring. Both discs use mCircleX once it is set, and otherwise the
        // listener's current scale.
        canvas.drawCircle(mCircleX == 0 ? getCurrentFontScaleX(mFontScaleListener.currentFontScale()) : mCircleX,
                height / 2, m9Dp, mPaint);
        mPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(mCircleX == 0 ? getCurrentFontScaleX(mFontScaleListener.currentFontScale()) : mCircleX
                , height / 2, m9Dp - m2Dp, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Moves outside the thumb range are dropped, so the thumb stays at its last
                // in-range spot. Returning true for every action, ACTION_DOWN included, keeps the
                // gesture coming to this view.
                if (x < mMimX || x > mMaxX)
                    return true;
                scroll(mCircleX = x);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    //根据字体大小获取相应的x轴坐标
    public float getCurrentFontScaleX(float fontScale) {
        // This is the inverse of scroll. Example: mMimX 23 and mMaxX 273 give 0.5 / 250 = 0.002
        // per pixel, so scale 1.0 maps to 23 + 0.25 / 0.002 = 148.
        float mPerPxFontScale = (MAX_FONT_SCALE - MIN_FONT_SCALE) / (mMaxX - mMimX);
        float x = mMimX + (fontScale - MIN_FONT_SCALE) / mPerPxFontScale;
        return x;
    }

    public final void scroll(float x) {
        float mPerPxFontScale = (MAX_FONT_SCALE - MIN_FONT_SCALE) / (mMaxX - mMimX);
        // This is the same mapping run forward: with the numbers above, x 148 gives 0.75 + 0.002 ×
        // 125 = 1.0, which goes to the listener if one is registered.
        float fontScale = MIN_FONT_SCALE + mPerPxFontScale * (x - mMimX);
        if (mFontScaleListener != null) {
            mFontScaleListener.fontScaleChange(fontScale);
        }
    }

}
