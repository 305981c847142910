/*
 * Inflates the error layout into itself and sends a tap anywhere on the view to the one
 * ReloadCallback currently set; until a callback is set, taps do nothing.
 */
package com.fenvolin.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvolin.payment.R;

/**
 * Network or server error placeholder; tapping it asks the screen to load again.
 */
public class ErrorView extends FrameLayout {

    public interface ReloadCallback {
        void onReload();
    }

    private TextView textError;
    private ReloadCallback callback;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_net_error_layout, this, true);
        // The inflated layout must contain text_network_error, or setErrorTip dereferences null.
        textError = (TextView) findViewById(R.id.text_network_error);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReload();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; null turns taps back into no-ops.
     */
    public void setCallback(ReloadCallback callback) {
        this.callback = callback;
    }

    /**
     * resId is a string resource id shown in place of the layout's default text.
     */
    public void setErrorTip(int resId) {
        textError.setText(resId);
    }
}
