/*
 * Builds a container view by inflating detail_total_layout into this FrameLayout during
 * construction. It then looks up the flexbox child inside that inflated layout and converts 5dp
 * and 7dp to pixels once, so they are ready for later layout work.
 */
package com.fenvaro.note2.detail.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvaro.note2.common.utils.SizeUtils;
import com.fenvaro.note2.detail.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * detail total layout
 */
public class DetailTotalLayout extends FrameLayout implements View.OnClickListener {
    private FlexboxLayout flexboxLayout;
    private int dp5;
    private int dp7;
    private TotalAlarmView alarmView = null;

    public DetailTotalLayout(Context context) {
        this(context, null);
    }

    public DetailTotalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so inflation and the lookups run exactly once whichever
     * constructor the caller or XML inflater uses.
     */
    public DetailTotalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.detail_total_layout, this);
        dp5 = SizeUtils.dp2Px(5f);
        dp7 = SizeUtils.dp2Px(7f);
        // This must follow the inflate call, because the flexbox only exists as a child after
        // detail_total_layout has been attached to this view.
        flexboxLayout = findViewById(R.id.detail_total_layout_flexbox);
    }


    public void setTotalItemClick(TotalItemClick totalItemClick) {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * interface
     */
    public interface TotalItemClick {
    }

}
