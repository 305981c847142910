package payment.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.fenvolin.payment.R;

/**
 * Plain spinner shown while a request runs; BaseActivity reuses one per screen and decides
 * whether Back cancels it.
 */
public class ProgressDialog extends BaseDialog {

    public static ProgressDialog create(Context context) {
        return new ProgressDialog(context, R.style.PayLoadingDialogStyle);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setupView() {
        setContentView(R.layout.pay_loading_layout);
    }

    /**
     * Left empty so the dialog adds no Back handling of its own.
     */
    @Override
    protected void onBackKey() {
    }

    @Override
    protected void setWindowStyle() {
        // Wrapped to its content, so the dialog covers only the spinner's own size.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
