// Stand-in for Tencent SOTER's task base: a SOTER process that ends once, with its result posted to the
// main thread. A dropped task (cancelAllTask) ends without an answer; late net answers are ignored.
package com.tencent.soter.wrapper.wrap_task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.soter.core.model.SoterLog;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;

public abstract class BaseSoterTask<T extends SoterProcessResultBase> {
    private final SoterProcessCallback<T> callback;
    private boolean finished;

    BaseSoterTask(SoterProcessCallback<T> callback) {
        this.callback = callback;
    }

    /** Runs the task, or answers 1023 when another one is running. */
    public void start() {
        if (!SoterTaskManager.getInstance().add(this)) {
            callback(SoterProcessErrCode.ERR_SAME_TASK, "another soter task is running");
            return;
        }
        execute();
    }

    abstract void execute();

    abstract T result(int errCode, String errMsg, Object extData);

    /** Ends the task without an answer (cancelAllTask). */
    void drop() {
        synchronized (this) {
            finished = true;
        }
        onDropped();
    }

    void onDropped() {
    }

    synchronized boolean isFinished() {
        return finished;
    }

    void callback(int errCode, String errMsg) {
        callback(errCode, errMsg, null);
    }

    void callback(int errCode, String errMsg, Object extData) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        SoterTaskManager.getInstance().remove(this);
        SoterLog.d("%s ends: %d %s", getClass().getSimpleName(), errCode, errMsg);
        final T result = result(errCode, errMsg, extData);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
