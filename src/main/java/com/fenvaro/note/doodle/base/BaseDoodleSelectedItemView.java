package com.fenvaro.note.doodle.base;

import android.content.Context;
import android.graphics.RectF;

/**
 * A layer that the lasso can select: dstRect holds its bounds on the canvas, and the selected
 * state is redrawn whenever it changes.
 */
public abstract class BaseDoodleSelectedItemView extends BaseDoodleItemView {

    public final RectF dstRect = new RectF();

    private boolean isSelect = false;

    public BaseDoodleSelectedItemView(Context context) {
        super(context);
    }

    /** Measured without a bound, as in a scrolled page, the layer reaches down to its drawing. */
    @Override
    protected int getSuggestedMinimumHeight() {
        return Math.max(super.getSuggestedMinimumHeight(), (int) Math.ceil(dstRect.bottom));
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void updateSelected(boolean isSelect) {
        this.isSelect = isSelect;
        postInvalidate();
    }
}
