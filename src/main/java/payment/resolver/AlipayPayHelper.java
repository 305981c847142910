/*
 * Runs an Alipay payment on a worker thread and reports the outcome on the looper thread that
 * called pay. pay creates an AlipayHandler and starts a thread that calls PayTask.pay, then posts
 * the raw result string as message 1. The handler parses that string into an AlipayResult and maps
 * its status to one of the four listener callbacks, logging each outcome with the raw string.
 */
package payment.resolver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.model.AlipayResult;
import com.fenvolin.payment.util.PayLogger;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;

import java.lang.ref.WeakReference;

public class AlipayPayHelper extends AlipayCallbacks {
    private Thread payThread;

    private Handler handler;
    private Logger logger = LoggerFactory.getLogger(AlipayPayHelper.class);

    public AlipayPayHelper(Activity activity, AlipayResultListener listener) {
        super(activity, listener);
    }

    @Override
    public void pay(final String payInfo) {
        // The Handler is bound to the looper of the thread calling pay, so pay must run on a
        // thread with a Looper. The listener callbacks then run on that thread.
        handler = new AlipayHandler(listener);
        // A named worker thread, started through ShadowThread below.
        payThread = new Thread("\u200bcom.fenvolin.payment.alipay.AlipayResolver$1"){
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                // This call blocks the worker thread until the payment flow returns its result
                // string.
                String ret = task.pay(payInfo, true);
                logger.du("pay", "alipay_result", ret);
                // An interrupted thread or a missing handler drops the result, and then no
                // listener callback fires.
                if(!isInterrupted() && handler != null) {
                    Message msg = new Message();
                    msg.obj = ret;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        ShadowThread.setThreadName(payThread, "\u200bcom.fenvolin.payment.alipay.AlipayResolver").start();
    }

    public String getPayType() {
        return "ALIPAY";
    }

    private static class AlipayHandler extends Handler {
        /**
         * Holding the listener weakly lets it be garbage collected. A result that arrives after
         * that is ignored.
         */
        private WeakReference<AlipayResultListener> listenerRef;
        public AlipayHandler(AlipayResultListener listener) {
            listenerRef = new WeakReference<AlipayResultListener>(listener);
        }
        @Override
        public void handleMessage(Message msg) {
            AlipayResultListener listener = listenerRef.get();
            if(listener == null) {
                return;
            }
            switch (msg.what) {
                case 1:{
                    AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                    String resultInfo = alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    // Status 9000 is treated as success and 6001 as user cancel. 4000 or 6002 is
                    // treated as failure, and any other status, including null, as unknown.
                    // Failure and unknown pass the parsed result text, not the raw string.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.onPaySuccess();
                        // The listener is called before the log entry is written, so an exception
                        // thrown in the callback skips the log.
                        PayLogger.logDebug("alipayResult", "code", resultStatus, "desc", String.valueOf(msg.obj));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        listener.onUserCancel();
                        PayLogger.logWarn("alipayResult", "code", resultStatus, "desc", String.valueOf(msg.obj));
                    } else if (TextUtils.equals(resultStatus, "4000") || TextUtils.equals(resultStatus, "6002")) {
                        listener.onPayFail(resultInfo);
                        PayLogger.logError("alipayResult", "code", resultStatus, "desc", String.valueOf(msg.obj));
                    } else {
                        listener.onPayResultUnknown(resultInfo);
                        PayLogger.logError("alipayResult", "code", resultStatus, "desc", String.valueOf(msg.obj));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
