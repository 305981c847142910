/*
 * Shared base for the payment dialogs. The constructor disables outside-touch cancel, sizes the
 * window and calls setupView. Subclasses therefore build their layout during the super
 * constructor, before their own field initializers and constructor bodies run. On dismiss, a
 * positive dismissCode is passed to onDismissed. The back key reaches onBackKey before default
 * handling.
 */
package payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolin.payment.util.DeviceUtil;

public abstract class BaseDialog extends Dialog{
    protected Context context;

    protected int dismissCode;

    public BaseDialog(Context context, int theme){
        super(context,theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setCanceledOnTouchOutside(false);
        setWindowStyle();
        setupView();
    }

    protected void onDismissed(int dismissCode) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only positive codes reach onDismissed. The default of 0 and any negative code dismiss
        // without a callback.
        if(dismissCode > 0) {
            onDismissed(dismissCode);
        }
    }

    protected abstract void setupView();

    protected abstract void onBackKey();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
        }
        // Default key handling still runs after onBackKey, so a subclass cannot consume the back
        // key there.
        return super.onKeyDown(keyCode, event);
    }

    protected void setWindowStyle() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 100, 0, 100);
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        // The width is 85% of the screen, so 1080 px gives 918. The decor view also gets 100 px of
        // padding above and below.
        lp.width = (int) (screenWidth * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public BaseDialog setDismissCode(int code) {
        this.dismissCode = code;
        return this;
    }
}
