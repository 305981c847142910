/*
 * Keeps the screen on at full brightness with a wake lock taken in acquire and given up by release
 * or by a task posted to the main thread after timeoutMillis. The lock lives in a static field, so
 * all instances share the last one acquired.
 */
package payment.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

public class ScreenWakeLock {

    private int timeoutMillis = 60 * 1000;
    public Handler handler = new Handler(Looper.getMainLooper());

    private static class ReleaseTask implements Runnable {
        /**
         * This initializer reads the static lock when acquire builds the task, so each task
         * targets the lock acquired just before it; the isHeld check makes it do nothing after an
         * earlier release.
         */
        WeakReference<PowerManager.WakeLock> wakeLockRef = new WeakReference<PowerManager.WakeLock>(wakeLock);

        @Override
        public void run() {
            if (wakeLockRef.get() != null && wakeLockRef.get().isHeld()) {
                wakeLockRef.get().release();
            }
        }
    }

    public ScreenWakeLock(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    private PowerManager powerManager;
    private static PowerManager.WakeLock wakeLock;

    public void release() {
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    public void acquire(Context activity) {
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, "cameraFace");
            wakeLock.acquire();
            // The lock is released after timeoutMillis unless release runs first.
            handler.postDelayed(new ReleaseTask(), timeoutMillis);
        }
    }
}
