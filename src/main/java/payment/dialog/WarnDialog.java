/*
 * Builds a warning dialog with a title, an optional icon and up to two buttons, each hidden until
 * its setter reveals it. Only setupView fills the view fields, and the setters write to those
 * views at once, so they must run after setupView. The fluent setters return the dialog for
 * chaining. Back presses are swallowed, so closing is left to the button listeners or the caller.
 */
package payment.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.ThemeUtils;

/**
 * 通用对话框
 */
public class WarnDialog extends BaseDialog {

    private TextView leftButton; /* 左按钮 */

    private TextView rightButton; /* 右按钮 */

    private TextView titleView; /* 标题 */

    private WarnListener leftListener; /* 左按钮事件监听 */

    private WarnListener rightListener; /* 右按钮事件监听 */

    /**
     * Resolves the theme from the context's own theme through ThemeUtils before constructing the
     * dialog.
     */
    public static WarnDialog create(Context context) {
        int themeId = ThemeUtils.getNormalDialogStyle(context.getTheme());
        WarnDialog dialog = new WarnDialog(context, themeId);
        return dialog;
    }

    public WarnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void setupView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_warn_dialog_layout);
        leftButton = (TextView) findViewById(R.id.dlg_left_btn);
        rightButton = (TextView) findViewById(R.id.dlg_right_btn);
        titleView = (TextView) findViewById(R.id.sdk_warn_dialog_title);
    }

    /**
     * Resolves the string resource and delegates to the String overload, so both overloads behave
     * the same.
     */
    public WarnDialog setRightButton(int strId, WarnListener listener) {
        setRightButton(context.getResources().getString(strId), listener);
        return this;
    }

    /**
     * Writes to rightButton directly, which setupView found in the constructor; a null listener
     * leaves the button visible but inert.
     */
    public WarnDialog setRightButton(String text, WarnListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightListener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a later setRightButton call
                // replaces the action instead of leaving the old one attached.
                if (rightListener != null) {
                    rightListener.onClick(WarnDialog.this);
                }
            }
        });
        return this;
    }

    protected void requestFeature(int featureId) {
    }

    protected void onReset() {
    }

    @Override
    protected void onBackKey() {
    }

    public WarnDialog setLeftButton(int strId, WarnListener listener) {
        setLeftButton(context.getResources().getString(strId), listener);
        return this;
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    public WarnDialog setLeftButton(String text, WarnListener listener) {
        // The vertical divider line_v is revealed only along with the left button, so a lone right
        // button shows without a separator.
        findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        leftListener = listener;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(WarnDialog.this);
                }
            }
        });
        return this;
    }

    public void setTitleText(String msg) {
        titleView.setText(msg);
    }

    /**
     * The icon stays hidden unless this is called; its view is looked up on each call rather than
     * cached.
     */
    public WarnDialog setIconRes(int resId) {
        ImageView iconView = (ImageView) findViewById(R.id.iv_dialog_icon);
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Overrides the window-title setter so a resource title is written into the layout's own title
     * view instead.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(context.getResources().getString(resId));
    }

    public interface WarnListener {

        void onClick(WarnDialog warn);

    }

}
