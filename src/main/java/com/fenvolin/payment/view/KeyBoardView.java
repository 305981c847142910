/*
 * Inflates the keypad layout, reads optional colour and size attributes, then wires each digit key
 * and the delete key to forward clicks to whichever KeyInputListener is set at click time. The
 * label set on a key and the digit it reports come from the same loop index, so the text shown
 * matches what is reported. show and hide only toggle visibility, and the KeyBoard-named methods
 * are plain aliases for them.
 */
package com.fenvolin.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.payment.R;

/**
 * Digit keypad for the payment password: ten digit keys and a delete key, reported to one
 * listener at a time.
 */
public class KeyBoardView extends LinearLayout {

    public interface KeyInputListener {
        void onKeyInput(View view, String key);

        void onKeyDelete(View view);
    }

    /** Key ids by digit: key_board_number0..8 are 0..8 and key_board_number is 9. */
    private static final int[] DIGIT_KEY_IDS = {
            R.id.key_board_number0, R.id.key_board_number1, R.id.key_board_number2,
            R.id.key_board_number3, R.id.key_board_number4, R.id.key_board_number5,
            R.id.key_board_number6, R.id.key_board_number7, R.id.key_board_number8,
            R.id.key_board_number};

    private KeyInputListener listener;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pay_key_board_layout, this, true);

        // Unset attributes read as 0, which the loop below treats as keeping the layout's own
        // value, so a colour whose int value is exactly 0 cannot be applied this way.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayKeyboardView);
        int keyBackground = a.getColor(R.styleable.PayKeyboardView_payKeyBackgroundColor, 0);
        int keyTextColor = a.getColor(R.styleable.PayKeyboardView_payKeyTextColor, 0);
        float keyTextSize = a.getDimension(R.styleable.PayKeyboardView_payKeyTextSize, 0);
        // Every value has been read into a local before recycling, as the TypedArray must not be
        // read afterwards.
        a.recycle();

        for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
            TextView key = (TextView) findViewById(DIGIT_KEY_IDS[i]);
            // Final so the click listener can capture it; the index is the digit, so the last
            // entry, key_board_number, reports 9.
            final String digit = String.valueOf(i);
            key.setText(digit);
            if (keyBackground != 0) {
                key.setBackgroundColor(keyBackground);
            }
            if (keyTextColor != 0) {
                key.setTextColor(keyTextColor);
            }
            if (keyTextSize > 0) {
                // getDimension already returns pixels, so the size is applied in px; the default
                // sp unit would scale it a second time.
                key.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
            }
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction still
                    // receives keys; with none set, clicks are dropped.
                    if (listener != null) {
                        listener.onKeyInput(v, digit);
                    }
                }
            });
        }
        findViewById(R.id.key_board_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyDelete(v);
                }
            }
        });
    }

    /**
     * Keys go to the last listener set; screens with two password fields switch it between them.
     */
    public void setOnKeyBoardClickListener(KeyInputListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Both INVISIBLE and GONE count as not showing.
        return getVisibility() == VISIBLE;
    }

    public void showKeyBoard() {
        show();
    }

    public void hideKeyBoard() {
        hide();
    }

    public boolean isKeyBoardShowing() {
        return isShowing();
    }
}
