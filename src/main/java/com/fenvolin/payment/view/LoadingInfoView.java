package com.fenvolin.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fenvolin.payment.R;

/**
 * In-page loading indicator shown while a screen's data is on its way.
 */
public class LoadingInfoView extends FrameLayout {

    public LoadingInfoView(Context context) {
        this(context, null);
    }

    public LoadingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view; the layout alone decides what is shown.
        LayoutInflater.from(context).inflate(R.layout.pay_loading_layout, this, true);
    }
}
