/*
 * A full-screen loading dialog whose title and message are set once by create, which fills the
 * layout's two text views right after construction; setWindowStyle stretches the window over the
 * whole screen.
 */
package payment.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvolin.payment.R;

/**
 * Full-screen loading popup with a fixed title and message, for steps that have no status
 * details from the server.
 */
public class SimpleLoadingDialog extends BaseDialog {

    /**
     * The lookups need the content view from setupView to be set by the time the constructor
     * returns, or findViewById would return null.
     */
    public static SimpleLoadingDialog create(Context context, String title, String message) {
        SimpleLoadingDialog dialog = new SimpleLoadingDialog(context, R.style.PayLoadingDialogStyle);
        ((TextView) dialog.findViewById(R.id.title_text)).setText(title);
        ((TextView) dialog.findViewById(R.id.text_desc)).setText(message);
        return dialog;
    }

    public SimpleLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setupView() {
        setContentView(R.layout.pay_popup_window_new_loading_layout);
    }

    @Override
    protected void onBackKey() {
    }

    @Override
    protected void setWindowStyle() {
        // Removing the decor padding lets the MATCH_PARENT layout reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
