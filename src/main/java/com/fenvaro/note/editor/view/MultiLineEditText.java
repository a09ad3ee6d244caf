/*
 * Draws ruled lines behind the text of an edit field. onDraw strokes horizontal lines spaced one
 * font height apart, at least 100 of them, and then the normal text drawing runs on top.
 */
package com.fenvaro.note.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MultiLineEditText extends AppCompatEditText {

    public Rect mRect;
    public Paint mPaint;

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // Half-transparent grey: the alpha byte of this ARGB value is 0x80.
        mPaint.setColor(0x80999999);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int lineCount = getLineCount();
        if (lineCount < 100) {
            lineCount = 100;
        }

        Rect r = mRect;
        Paint paint = mPaint;
        // Spacing is the distance between mPaint's top and bottom font metrics, truncated to int;
        // for example, top -10.6 and bottom 2.7 give 13, so the rules fall at y = 13, 26, 39 and
        // so on.
        int lineHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);

        int baseline = 0 + lineHeight;
        getLineBounds(0, r);
        // Ruled lines: the first 100 use the first line's bounds, later ones their own
        for (int i = 0; i < lineCount; i++) {
            if (i >= 100) {
                getLineBounds(i, r);
            }
            canvas.drawLine(r.left, baseline, r.right, baseline, paint);
            baseline += lineHeight;
            canvas.save();
        }

        // Runs last so the text is painted over the rules.
        super.onDraw(canvas);
    }
}
