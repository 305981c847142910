/*
 * Click listener that passes a click to onSingleClick only when more than 1000 ms have passed
 * since the previous click, measured with SystemClock.uptimeMillis.
 */
package com.fenvolin.payment.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连击的点击事件类
 */
public abstract class SafeClickListener implements View.OnClickListener {

	private long mLastClickTime;
	private static final long MIN_CLICK_INTERVAL = 1000;

	@Override
	public final void onClick(View v) {
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - mLastClickTime;
		// The time is stored even for ignored clicks, so taps kept less than a second apart are
		// all dropped, not just the second tap.
		mLastClickTime = currentClickTime;
		if (elapsedTime <= MIN_CLICK_INTERVAL)
			return;

		onSingleClick(v);
	}

	public abstract void onSingleClick(View v);
}
