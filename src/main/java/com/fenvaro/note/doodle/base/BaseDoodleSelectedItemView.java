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

    /**
     * Measured without a bound, as in a scrolled page, the layer reaches below its drawing by half
     * its stroke and the drawing menu's height (80 dp, as the editor hides that menu), so scrolling
     * the page before drawing brings the lowest stroke above the menu.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        float menuHeight = 80 * getResources().getDisplayMetrics().density;
        return Math.max(super.getSuggestedMinimumHeight(), (int) Math.ceil(dstRect.bottom + getStrokeWidth() / 2 + menuHeight));
    }

    /** The width of the stroke this layer draws. */
    protected float getStrokeWidth() {
        return 0f;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void updateSelected(boolean isSelect) {
        this.isSelect = isSelect;
        postInvalidate();
    }
}
