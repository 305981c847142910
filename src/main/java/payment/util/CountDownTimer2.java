/*
 * Counts down with a Handler, calling onTick about once per interval with the time left and
 * onFinish when time runs out. start fixes an end time on the elapsed-realtime clock and posts the
 * first message, and each handled message schedules the next until the end or cancel.
 */
package payment.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    private final long millisInFuture;  //总时间

    private final long countDownInterval;  //间隔时间

    private long endTime;

    private boolean cancelled = false;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        // The flag also stops a message already being handled from rescheduling, which removing
        // queued messages cannot do.
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            // A zero or negative duration finishes at once on the caller's thread, with no tick.
            onFinish();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Example: a 1000 ms interval with onTick taking 2300 ms gives delay -1300,
                    // which the loop below raises to 700.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // 若onTick耗时超过一个间隔，则跳到下一个间隔
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
