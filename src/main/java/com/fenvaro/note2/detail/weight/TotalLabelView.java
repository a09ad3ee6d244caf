/*
 * Label item view that inflates total_label_layout into this LinearLayout through its only
 * constructor, which takes context, attributes and a default style.
 */
package com.fenvaro.note2.detail.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvaro.note2.detail.R;

/**
 * label item view
 */
public class TotalLabelView extends LinearLayout {

    public TotalLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.total_label_layout, this);
    }
}
