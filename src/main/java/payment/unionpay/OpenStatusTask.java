/*
 * Runnable that points an OpenPayTask at a new PayCallback and registers that task's binder
 * callback with the remote service. All of it runs while holding openPayTask.lock. The callback
 * swap, reset and registration therefore happen as one step for any other code that locks the same
 * object.
 */
package payment.unionpay;

import android.os.RemoteException;
import android.util.Log;

class OpenStatusTask implements Runnable {
    final OpenPayTask openPayTask;
    final PayCallback callback;

    OpenStatusTask(OpenPayTask openPayTask, PayCallback payCallback) {
        this.openPayTask = openPayTask;
        this.callback = payCallback;
    }

    public void run() {
        synchronized (this.openPayTask.lock) {
            this.openPayTask.callback = this.callback;
            this.openPayTask.reset();
            if (this.openPayTask.service != null) {
                try {
                    Log.i("HwOpenPayTask", "getUnionOnlinePayStatus");
                    this.openPayTask.service.registerCallback(this.openPayTask.stubCallback);
                } catch (RemoteException e) {
                    Log.e("HwOpenPayTask", "getUnionOnlinePayStatus---RemoteException--");
                    this.openPayTask.onServiceError();
                }
            } else {
                // With no service, only a log line is written, and the new callback stays set.
                Log.i("HwOpenPayTask", "mOpenService is null");
            }
        }
        return;
    }
}
