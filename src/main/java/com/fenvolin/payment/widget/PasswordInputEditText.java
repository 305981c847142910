/*
 * Draws a fixed-length PIN box: a bordered strip split into cells, with one dot per typed
 * character and a cursor outline on the next cell. It takes digits from KeyBoardView through
 * KeyInputListener. Each key press appends to the text, onTextChanged copies the length into
 * inputCount and redraws, and reaching six characters reports the plain digits to the completion
 * listener. onLayout must run before onDraw, since it builds the rectangles that onDraw paints.
 * getEncryptText turns the current text into an RSA-encrypted Base64 string using the static key
 * shared by every instance.
 */
package com.fenvolin.payment.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.view.KeyBoardView;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordInputEditText extends AppCompatTextView implements KeyBoardView.KeyInputListener {
    /**
     * 输入完成的回调
     */
    public interface PasswordInputCompleteListener {
        /**
         * 输入密码
         *
         * @param password
         */
        void onInputComplete(String password);

        /**
         * 删除所有键盘输入字符时的回调
         */
        void afterDeleteAll();
    }

    /**
     * Base64 X.509 public key read by getEncryptText; because it is static, a value set through
     * setKey on one instance applies to all of them.
     */
    public static String key;

    private static final Logger LOG = LoggerFactory.getLogger(PasswordInputEditText.class.getSimpleName());

    private Paint passwordPaint;
    private Paint borderPaint;
    private Paint cursorPaint;

    private RectF contentRect;
    private RectF innerRect;
    private RectF cursorRect;

    private PasswordInputCompleteListener completeListener;

    private int borderColor;
    private float borderWidth;
    private int passwordLength;
    private int passwordColor;   // 密码默认的颜色
    private float passwordWidth; // 密码的宽度
    private float passwordRadius;
    private float splitLineWidth;
    private int splitLineColor; // 密码分割线默认的颜色
    /**
     * Mirror of the text length, kept current by onTextChanged; drawing and onKeyInput read it
     * instead of the text.
     */
    private int inputCount;
    /**
     * While true, onDraw outlines the next empty cell as a cursor.
     */
    private boolean focused = true;
    /**
     * Inset in pixels between the outer border and the white inner fill, truncated to int from the
     * dimension attribute.
     */
    private int contentMargin;

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources res = getResources();
        int defaultPasswordLength = PasswordInputEditText.getPasswordMaxLength();
        int defaultBorderColor = res.getColor(R.color.pay_gray07);
        int defaultSplitLineColor = res.getColor(R.color.wdb_black_10);
        int defaultPasswordColor = res.getColor(R.color.pay_black_90);  //密码点颜色
        float defaultPasswordWidth = res.getDimension(R.dimen.pay_dp05); //密码点宽度
        float defaultPasswordRadius = res.getDimension(R.dimen.pay_dp25); //密码点半径

        // Attribute values from the layout XML override the resource defaults read above;
        // borderWidth, splitLineWidth and contentMargin fall back to 1 pixel.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PayPasswordInputView,
                0,0);

        try {
            borderColor = a.getColor(R.styleable.PayPasswordInputView_payBorderColor, defaultBorderColor);
            borderWidth = a.getDimension(R.styleable.PayPasswordInputView_payBorderWidth, 1);
            passwordLength = a.getInt(R.styleable.PayPasswordInputView_payPasswordLength, defaultPasswordLength);
            passwordColor = a.getColor(R.styleable.PayPasswordInputView_payPasswordColor, defaultPasswordColor);
            passwordWidth = a.getDimension(R.styleable.PayPasswordInputView_payPasswordWidth, defaultPasswordWidth);
            passwordRadius = a.getDimension(R.styleable.PayPasswordInputView_payPasswordRadius, defaultPasswordRadius);
            splitLineWidth = a.getDimension(R.styleable.PayPasswordInputView_paySplitLineWidth, 1);
            splitLineColor = a.getColor(R.styleable.PayPasswordInputView_paySplitLineColor, defaultSplitLineColor);
            contentMargin = (int)a.getDimension(R.styleable.PayPasswordInputView_payContentMargin, 1);
        } finally {
            // Recycling in finally returns the TypedArray even when a lookup throws.
            a.recycle();
        }

        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);

        cursorPaint.setStrokeWidth(1f);
        // The cursor is a 1-pixel outline, so the cell under it stays visible.
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(res.getColor(R.color.pay_blue00));
    }

    public PasswordInputEditText(Context context) {
        this(context, null);
    }

    public void setPasswordInputCompleteListener(PasswordInputCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        // postInvalidate schedules the redraw on the UI thread, so this may be called from another
        // thread.
        postInvalidate();
    }

    /**
     * The typed digits, RSA-encrypted (PKCS#1 v1.5) with the server's public key in key, Base64.
     * Returns null when there is no usable key, so no password leaves the device unencrypted.
     */
    public String getEncryptText() {
        try {
            // A key that is not valid Base64 or not an X.509 RSA key throws here, and the catch
            // turns that into a null result.
            byte[] der = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            // PKCS#1 v1.5 allows at most the key size minus 11 bytes of plaintext, far more than a
            // six-digit text needs.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(getText().toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the encoded result on a single line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            LOG.e("password encryption failed", e);
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int inputLength = inputCount;
        // borderPaint keeps Paint's default FILL style, so this rectangle floods the whole view in
        // borderColor, and the white innerRect drawn next covers everything except a frame
        // contentMargin wide.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        //画边框
        canvas.drawRect(contentRect,borderPaint);

        borderPaint.setColor(Color.WHITE);

        //画内边框
        canvas.drawRect(innerRect,borderPaint);

        //画分割线
        int dividerWidth = width / passwordLength;
        borderPaint.setColor(splitLineColor);
        borderPaint.setStrokeWidth(splitLineWidth);
        // With width 600 and passwordLength 6, the dividers fall at x = 100, 200, 300, 400 and
        // 500; the multiplication comes before the integer division, so widths that don't divide
        // evenly still spread the lines across the whole view.
        for (int i = 1; i < passwordLength; i++) {
            float x = i * width / passwordLength;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }

        //画点
        int cy = height / 2;
        // Each dot is centred in its cell: with 100-pixel cells the dots land at x = 50, 150, 250
        // and so on, and the circle radius is passwordWidth.
        float startCx = dividerWidth / 2;
        for (int i = 0; i < inputLength; i++) {
            float cx = startCx + i * width / passwordLength;
            canvas.drawCircle(cx, cy, passwordWidth, passwordPaint);
        }

        if(focused) {
            // The cursor spans the cell after the last dot, for example x = 200 to 300 when two
            // digits are typed in a 600-pixel view; its top and bottom come from onLayout.
            cursorRect.left = inputLength * width/passwordLength;
            cursorRect.right = (inputLength+1) * width/passwordLength;
            canvas.drawRect(cursorRect, cursorPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int pWidth = getWidth();
        int pHeight = getHeight();
        // The rectangles are rebuilt on every layout so they follow size changes; the inner
        // rectangle is inset by contentMargin on all sides, and the cursor is inset on its top and
        // bottom.
        contentRect = new RectF(0,0,pWidth,pHeight);
        innerRect = new RectF(contentRect.left+contentMargin, contentRect.top+contentMargin,
                contentRect.right-contentMargin, contentRect.bottom-contentMargin);
        cursorRect = new RectF(0, contentRect.top+contentMargin, 0, contentRect.bottom-contentMargin);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Setting, appending and deleting text all pass through here, which keeps inputCount equal
        // to the text length before the redraw.
        inputCount = text.toString().length();
        invalidate();
    }

    @Override
    public void onKeyInput(View view, String key) {
        // Here key is the typed character, not the static field. Presses after six characters are
        // ignored. append updates inputCount through onTextChanged before returning, so the check
        // below sees the new length and the listener fires once, on the sixth digit.
        if(inputCount < PasswordInputEditText.MAX_LENGTH) {
            append(key);
            if(inputCount == PasswordInputEditText.MAX_LENGTH && completeListener != null) {
                completeListener.onInputComplete(getText().toString());
            }
        }
    }

    @Override
    public void onKeyDelete(View view) {
        // Removes one character per press; only a press on text that is already empty reports
        // afterDeleteAll, so removing the last digit does not trigger it by itself.
        String text = getText().toString();
        if(text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        } else if(completeListener != null){
            completeListener.afterDeleteAll();
        }
    }


    public void clear() {
        // Goes through onTextChanged, which sets inputCount to zero and redraws the empty cells.
        setText("");
    }
    public void deleteLast() {
        // Expects at least one typed character, because it cuts the text at inputCount - 1.
        CharSequence text = getText();
        setText(text.subSequence(0, inputCount - 1));
    }

    public void setKey(String key) {
        // Logs only that a key arrived, not its value.
        LOG.d("key set");
        this.key = key;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordLength(int passwordLength) {
        // Changes only the number of drawn cells; input still stops and completes at MAX_LENGTH.
        this.passwordLength = passwordLength;
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * The input limit used by onKeyInput and isComplete, and the default cell count when the
     * layout sets no payPasswordLength.
     */
    private static final int MAX_LENGTH = 6;
    public static int getPasswordMaxLength() {
        return MAX_LENGTH;
    }

    public boolean isComplete() {
        // Compares the text length, not the drawn cell count, with MAX_LENGTH.
        return getText().length() == MAX_LENGTH;
    }
}
