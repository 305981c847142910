// Stand-in for Tencent SOTER's fingerprint canceller: cancels the sensor's CancellationSignal and ends the
// signing task it belongs to as cancelled by the user (1020).
package com.tencent.soter.wrapper.wrap_fingerprint;

import android.os.CancellationSignal;

public class SoterFingerprintCanceller {
    private final CancellationSignal signal = new CancellationSignal();
    private Runnable onCancel;

    public CancellationSignal getSignalObj() {
        return signal;
    }

    /** The task to end when this canceller fires. */
    public synchronized void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void asyncCancelFingerprintAuthentication() {
        Runnable task;
        synchronized (this) {
            task = onCancel;
            onCancel = null;
        }
        if (!signal.isCanceled()) {
            signal.cancel();
        }
        if (task != null) {
            task.run();
        }
    }
}
