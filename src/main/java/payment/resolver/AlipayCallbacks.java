package payment.resolver;

import android.app.Activity;

/**
 * Base for Alipay payment: subclasses start a payment in pay and report the outcome to the
 * listener.
 */
public abstract class AlipayCallbacks {
    public interface AlipayResultListener{
        void onPaySuccess();
         void onPayResultUnknown(String retInfo);
         void onPayFail(String retInfo);
        void onUserCancel();
    }

    protected Activity activity;
    protected AlipayResultListener listener;
    public AlipayCallbacks(Activity activity, AlipayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

	public abstract void pay(String payInfo);
}
