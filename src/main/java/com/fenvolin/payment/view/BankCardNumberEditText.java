package com.fenvolin.payment.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Card number field; the number may be typed with separators, callers get the digits.
 */
public class BankCardNumberEditText extends AppCompatEditText {

    public BankCardNumberEditText(Context context) {
        super(context);
    }

    public BankCardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops everything but ASCII digits, so "6222 0212-3456" gives "622202123456"; empty text
     * gives "".
     */
    public String getBankCardNumber() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }
}
