package payment.log;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 在有限的时间内进行倒计时，在倒计时过程中进行相应回调的实用类。
 * 当time为0时，onFinish()将自动被调用，此后不再调用onTick()。
 * 调用{@link #start()}方法来初始化和启动计时器。
 */
public abstract class CountDownTimer2 {

  /**
   * Duration of the countdown in millis.
   */
  private final long mMillisInFuture;

  /**
   * The interval in millis that the user receives callbacks
   */
  private final long mCountdownInterval;

  private long mStopTimeInFuture;

  /**
   * boolean representing if the timer was cancelled
   */
  private boolean mCancelled = false;

  /**
   * @param millisInFuture The number of millis in the future from the call to {@link #start()}
   *                       until the countdown is done and {@link #onFinish()} is called.
   * @param countDownInterval The interval along the way to receive
   *                          {@link #onTick(long)} callbacks.
   */
  public CountDownTimer2(long millisInFuture, long countDownInterval) {
    mMillisInFuture = millisInFuture;
    mCountdownInterval = countDownInterval;
  }

  /**
   * 取消倒计时。
   */
  public final synchronized void cancel() {
    // Setting the flag as well as removing messages stops a handler call that is already queued or
    // running from rescheduling.
    mCancelled = true;
    mHandler.removeMessages(MSG);
  }


  /**
   * Start the countdown.
   */
  public final synchronized CountDownTimer2 start() {
    mCancelled = false;
    // A zero or negative duration finishes at once inside start(), with no tick and no message
    // posted.
    if (mMillisInFuture <= 0) {
      onFinish();
      return this;
    }
    // The deadline is fixed once against elapsedRealtime, so ticks do not drift even if handling
    // runs late.
    mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
    mHandler.sendMessage(mHandler.obtainMessage(MSG));
    return this;
  }


  /**
   * Callback fired on regular interval.
   * @param millisUntilFinished The amount of time until finished.
   */
  public abstract void onTick(long millisUntilFinished);

  /**
   * Callback fired when the time is up.
   */
  public abstract void onFinish();


  private static final int MSG = 1;

  // 通过 Handler 来触发倒计时的回调
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Locks on the timer so cancel() and start() cannot interleave with a tick.
      synchronized (CountDownTimer2.this) {
        if (mCancelled) {
          return;
        }

        // 计算剩余时间
        final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) { // 如果已经到达，回调 finish
          onFinish();
        } else if (millisLeft < mCountdownInterval) {
          // 剩余时间不足一个间隔，不再回调 tick，直接延迟到结束
          sendMessageDelayed(obtainMessage(MSG), millisLeft);
        } else {
          // Time is taken before onTick so the callback's own run time is subtracted from the next
          // delay.
          long lastTickStart = SystemClock.elapsedRealtime();
          // 回调剩余时间
          onTick(millisLeft);

          // 计算到下一次 tick 的延迟
          long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

          // 补偿我们的时滞
          while (delay < 0) delay += mCountdownInterval;

          sendMessageDelayed(obtainMessage(MSG), delay);
        }
      }
    }
  };
}
