/*
 * Shows a modal message with a title, a body, an optional confirm button and a close icon, and the
 * back key cannot dismiss it. The setters only store text and listeners. onCreate runs when the
 * dialog is first shown; it binds the layout views and applies the stored values, so every setter
 * call must come before show.
 */
package payment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;

/**
 * 通用信息对话框
 */
public class MessageDialog extends BaseDialog {
    private String confirmText;
    private String titleText;
    private String contentText;
    private TextView confirmButton;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;

    private MessageListener confirmListener;
    private MessageListener closeListener;

    /**
     * Always uses the fixed PayBaseDialogTheme style rather than deriving a theme from the
     * context.
     */
    public static MessageDialog create(Context context) {
        MessageDialog dialog = new MessageDialog(
                context, R.style.PayBaseDialogTheme);
        return dialog;
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void setupView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_warn_new_dialog_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        titleView = (TextView) findViewById(R.id.title_text);
        contentView = (TextView) findViewById(R.id.content_text);

        titleView.setText(titleText);

        // Turns each two-character backslash-n sequence into a real line break, so text typed as
        // "Line1\nLine2" shows on two lines; contentText must be set before show because it is
        // dereferenced here.
        contentView.setText(contentText.replace("\\n", "\n"));

        // The confirm button is made visible, labelled and wired only when a confirm listener was
        // supplied; otherwise its state comes from the layout.
        if (confirmListener != null) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(MessageDialog.this);
                    }
                }
            });

        }

        // Without a close listener the close icon gets no click handler here; setupView also
        // disables outside-touch cancel, so closing then depends on the confirm listener or the
        // caller.
        if (closeListener != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(MessageDialog.this);
                    }
                }
            });
        }

    }

    public MessageDialog setConfirmButton(String text,
                                          MessageListener listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    /**
     * 重置对话框
     */
    protected void onReset() {
    }

    protected void requestFeature(int featureType) {

    }

    @Override
    protected void onBackKey() {
    }

    /**
     * Consumes the back key by returning true before the superclass sees it; all other keys go
     * through normally.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    public MessageDialog setCloseListener(MessageListener listener) {
        closeListener = listener;
        return this;
    }

    public void setTitleText(String msg) {
        this.titleText = msg;
    }

    public void setContentText(String msg) {
        this.contentText = msg;
    }

    public interface MessageListener {
        void onClick(MessageDialog dialog);
    }

}
