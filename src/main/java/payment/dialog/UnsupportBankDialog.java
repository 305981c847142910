/*
 * Shows a fixed-size notice with a single confirm button that just dismisses it. Window sizing and
 * view lookup both happen in the constructor, so setContentText can be called right after create.
 */
package payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.ThemeUtils;

public class UnsupportBankDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;

    /**
     * Picks the dialog theme from the context's current theme through ThemeUtils.
     */
    public static UnsupportBankDialog create(Context context) {
        int themeId = ThemeUtils.getNormalDialogStyle(context.getTheme());
        UnsupportBankDialog dialog = new UnsupportBankDialog(context, themeId);
        return dialog;
    }

    public UnsupportBankDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        sizeWindow();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_unsupport_bank_dialog_layout);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        contentView = (TextView) findViewById(R.id.text_context);
        confirmButton = (TextView) findViewById(R.id.dlg_right_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.pay_ensure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    /**
     * Sizes the window from the screen, with the casts dropping any fraction: on a 1080 by 1920
     * pixel screen the width is 1080 × 0.85 = 918 and the height is 1920 × 0.35 = 672. The decor
     * padding is cleared first so the content fills that box.
     */
    private void sizeWindow() {
        Window dlgWindow = getWindow();
        dlgWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.85);
        lp.height = (int) (DeviceUtil.getScreenHeight(getContext()) * 0.35);

        dlgWindow.setAttributes(lp);
    }

}
