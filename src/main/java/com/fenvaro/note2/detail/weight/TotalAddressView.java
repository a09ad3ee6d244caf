/*
 * Item view that inflates total_address_layout into this LinearLayout and exposes a stored address
 * string through getData.
 */
package com.fenvaro.note2.detail.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvaro.note2.detail.R;

/**
 * address item view
 */
public class TotalAddressView extends LinearLayout {
    private String address;


    /**
     * The shorter constructors delegate to the three-argument one, where the inflation happens.
     */
    public TotalAddressView(Context context) {
        this(context, null, 0);
    }

    public TotalAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.total_address_layout, this);
    }

    public String getData() {
        return address;
    }
}
