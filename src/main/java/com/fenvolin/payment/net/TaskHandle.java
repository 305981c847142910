/*
 * Gives response parsing a way to cancel or query its HttpTask without keeping the task alive. The
 * task is held weakly; once it is collected, the handle reports cancelled and done, and cancel
 * returns false.
 */
package com.fenvolin.payment.net;

import java.lang.ref.WeakReference;

public class TaskHandle {

	public String url = "";
	public WeakReference<HttpTask> mHttpRequestTask = null;

	public TaskHandle(HttpTask taskRequest) {
		mHttpRequestTask = new WeakReference<HttpTask>(taskRequest);
	}

	public boolean cancel() {
		if (mHttpRequestTask.get() == null) {
			return false;
		}
		return mHttpRequestTask.get().cancel();
	}

	public boolean isCancelled() {
		if (mHttpRequestTask.get() == null) {
			return true;
		}
		return mHttpRequestTask.get().isCancelled();
	}

	public boolean isDone() {
		if (mHttpRequestTask.get() == null) {
			return true;
		}
		return mHttpRequestTask.get().isDone();
	}

}
