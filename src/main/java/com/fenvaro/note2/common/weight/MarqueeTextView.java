/*
 * Text view that always reports itself focused, so a marquee can scroll without real focus.
 */
package com.fenvaro.note2.common.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.tools.skin.compat.core.SkinCompatTextView;

public class MarqueeTextView extends SkinCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView scrolls a marquee only while focused or selected, so returning true keeps it
     * running without the view holding focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
