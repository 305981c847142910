/*
 * A fingerprint prompt dialog built directly on Dialog rather than BaseDialog. The constructor
 * stores the prompt text, then init sizes the window, inflates the layout, loads the shake
 * animation and binds views. The text is therefore on screen before show. showError replaces the
 * error line and can play the animation on it. The cancel button cancels the dialog.
 */
package payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.ThemeUtils;

public class FingerprintDialog extends Dialog {
    private TextView titleView;
    private TextView errorView;
    private TextView cancelButton;

    private Animation shakeAnimation = null;
    private String content;

    public FingerprintDialog(Context context, String content, int theme){
        super(context, theme);
        // The content is assigned before init so that bindViews can show it in the title view.
        this.content = content;
        init(context);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        setWindowStyle();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_fingerprint);
        loadAnimation();
        bindViews();

    }

    private void loadAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pay_anim_flash);
    }

    public static FingerprintDialog create(Context context, String content) {
        int theme = ThemeUtils.getNormalDialogStyle(context.getTheme());
        FingerprintDialog dialog = new FingerprintDialog(context, content,theme);
        return dialog;
    }

    /**
     * The text changes either way. The animation plays only when vibrate is true.
     */
    public void showError(String msg, boolean vibrate) {
        if(errorView != null){
            errorView.setText(msg);
            if(vibrate) {
                errorView.startAnimation(shakeAnimation);
            }
        }
    }

    public void setContent(String content){
        this.content = content;
        // titleView is bound during construction, so this works before or after show.
        titleView.setText(content);
    }

    private void bindViews() {
        titleView = (TextView)findViewById(R.id.pay_fingerprint_content);
        errorView = (TextView)findViewById(R.id.pay_text_error_hint_msg);
        cancelButton = (TextView)findViewById(R.id.pay_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // With null content, the title keeps whatever text the layout defines.
        if(this.content != null) {
            titleView.setText(content);
        }
    }

    private void setWindowStyle() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        // Only the width is set, at 85% of the screen. The height stays as the theme gives it.
        lp.width = (int) (screenWidth * 0.85);
        window.setAttributes(lp);
    }


}
