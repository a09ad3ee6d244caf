/*
 * Item view for an alarm entry whose content comes entirely from total_alarm_layout, inflated into
 * this LinearLayout when it is constructed.
 */
package com.fenvaro.note2.detail.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvaro.note2.detail.R;

/**
 * alarm item view
 */
public class TotalAlarmView extends LinearLayout {
    public TotalAlarmView(Context context) {
        this(context, null);
    }

    public TotalAlarmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so the layout is inflated exactly once.
     */
    public TotalAlarmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.total_alarm_layout, this);
    }

}
