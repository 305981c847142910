/*
 * Runs one HTTP request as a prioritized Runnable and reports the outcome to its ResponseHandler
 * and to the handlers of attached sub-tasks. run calls performRequest, which sends through one
 * shared HttpClient chosen at class load, follows 301/302 redirects, unzips gzip bodies, lets the
 * handler parse the body and retries on timeout, unknown-host and connect errors. Handler
 * callbacks go onStart, optional onRetry, then onSuccess or onFailure, then onFinish, and each is
 * skipped once the task is cancelled. Cancelling sets a volatile flag and cancels the client call
 * by tag. The first isCancelled call that sees the flag before the task finishes sends onCancel to
 * every handler.
 */
package com.fenvolin.payment.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.payment.net.excepiton.NetworkError;
import com.fenvolin.payment.net.excepiton.NoConnectionError;
import com.fenvolin.payment.net.excepiton.RequestError;
import com.fenvolin.payment.net.excepiton.ServerError;
import com.fenvolin.payment.net.excepiton.TimeoutError;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.HttpClientFactory;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import payment.handler.LocationRedirectHandler;
import payment.handler.RedirectHandler;
import payment.handler.ResponseHandler;
import payment.request.HttpRequest;

/**
 * KDNet HttpTask
 */
public class HttpTask<T> implements Comparable, Runnable {

	/**
	 * Shared logger taken from NetUtils, so all tasks log under the same name.
	 */
	protected Logger logger = NetUtils.getLogger();
	/**
	 * One client serves every task; sendRequest and cancel both go through it.
	 */
	private static HttpClient httpClient;

	static {
		// Tries the Cronet-backed factory first, falls back to OkHttp if that throws anything, and
		// to HttpURLConnection if OkHttp fails too; a failure in that last step is not caught.
		try {
			httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.cronet.CronetClientFactory", null).getHttpClient();
		} catch (Throwable t) {
			try {
				httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.okhttp.OkHttpClientFactory", null).getHttpClient();
			} catch (Throwable th) {
				httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory", null).getHttpClient();
			}
		}
	}

	/**
	 * 判定为一次请求慢的时间
	 */
	private static int slowRequestMillis = 5000;
	/**
	 * 最多重试次数
	 */
	private static int maxRetryCount = 5;

	/**
	 * Written by cancel from any thread and read by the worker thread, hence volatile.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Lets notifyCancelListeners run at most once per task.
	 */
	private volatile boolean cancelNotified = false;

	/**
	 * Set only after onFinish has run; once true, markCancelled sends no more onCancel.
	 */
	private volatile boolean finished = false;

	/**
	 * Counts 301/302 hops on the task itself, so hops from earlier retry attempts also count
	 * toward the handler's maximum.
	 */
	private int redirectCount = 0;

	/**
	 * Tasks whose handlers receive a copy of this task's outcome; each access holds this task's
	 * monitor.
	 */
	private final List<HttpTask> subTasks = new LinkedList<>();

	private HttpRequest request;
	private ResponseHandler<T> responseHandler;

	public HttpTask(HttpRequest request, ResponseHandler<T> responseHandler) {
		this.request = request;
		this.responseHandler = responseHandler;
	}

	/**
	 * Worker entry point: onFinish is sent and finished is set only when the task was not
	 * cancelled during performRequest, and TaskDispatcher drops the task at the end either way.
	 */
	@Override
	public void run() {

		logger.v("Ready to perform a task：" + request.getUrl());

		if (request == null) {
			TaskDispatcher.removeTask(this);
			return;
		}
		// A missing handler is treated as a programming error and throws before any network work.
		if (responseHandler == null) {
			throw new RuntimeException("You must set the response handler");
		}
		performRequest();
		if (!isCancelled()) {
			notifyFinish();
			finished = true;
		}
		TaskDispatcher.removeTask(this);
	}

	/**
	 * Returns true only when a response was parsed and handed to onSuccess or onFailure;
	 * cancellation and every error path return false.
	 */
	public boolean performRequest() {
		if (isCancelled()) {
			return false;
		}
		notifyStart();
		final long start = SystemClock.uptimeMillis();
		InputStream is = null;
		int statusCode = -1;
		int retryErrorTimes = 0;
		Response response = null;
		try {
			// Allows maxRetryCount + 1 attempts: with 5, attempts run while retryErrorTimes is 0
			// through 5, so six tries before giving up.
			while (retryErrorTimes <= maxRetryCount) {
				try {
					logger.v("start loading this url：[" + request.getUrl() + "]");
					response = executeWithRedirects(request, responseHandler.getRedirectHandler());
					statusCode = response.getStatusCode();
					is = response.getBody().inputStream();
					// Wraps the raw body when Content-Encoding mentions gzip, so the handler
					// parses decoded bytes.
					if (isGzipEncoded(response.getHeaders())) {
						is = new GZIPInputStream(is);
					}
					// The handler reads the stream itself; contentLength is narrowed to int, and
					// the TaskHandle lets parsing code cancel or query this task.
					T entity = responseHandler.parseResponse(request, is, (int) (response.getBody().contentLength()), new TaskHandle(this));

					// Checked after parsing because the handler or another thread may cancel while
					// the body is read; no success or failure callback follows.
					if (isCancelled()) {
						TaskDispatcher.removeTask(this);
						logger.d("task had canced，url[" + request.getUrl() + "]");
						return false;
					}

					// Measured from before the first attempt, so time spent on failed retries
					// counts toward the slow-request threshold.
					long time = SystemClock.uptimeMillis() - start;
					if (time > slowRequestMillis) {
						logger.e("request url[" + request.getUrl() + "] consumed too much time，time：" + time);
					} else {
						logger.v("request url[" + request.getUrl() + "] consumed time：" + time);
					}

					// Any status of 300 or more is a failure that still carries the parsed entity:
					// a 404 reaches onFailure with statusCode 404 and an IOException whose message
					// is "404". A 301/302 returned after the redirect limit lands here too.
					if (statusCode >= 300) {
						notifyFailure(statusCode, entity, new IOException("" + response.getStatusCode(), new Throwable("http error")));
					} else {
						notifySuccess(statusCode, entity);
					}
					// onRetried fires only when an earlier attempt failed and this one got a
					// response.
					if (retryErrorTimes > 0) {
						RequestListener requestListener = request.getRequestListener();
						if (requestListener != null) {
							requestListener.onRetried(request);
						}
					}

					logger.v("complete loading this url：[" + request.getUrl() + "]");
					return true;
				} catch (SocketTimeoutException e) {
					// Timeout, unknown host and refused connection each use up one attempt.
					// handleError may rethrow a RequestError from the listener, which ends the
					// loop and goes to the outer failure handling.
					handleError(request, new TimeoutError(e));
					retryErrorTimes++;
				} catch (UnknownHostException e) {
					handleError(request, new NetworkError(e));
					retryErrorTimes++;
				} catch (MalformedURLException e) {
					// A bad URL is never retried; the outer Exception handler catches this and
					// reports it as a failure.
					throw new RuntimeException("Bad URL " + request.getUrl(), e);
				} catch (ConnectException e) {
					handleError(request, new NetworkError(e));
					retryErrorTimes++;
				} catch (IOException e) {
					// Other I/O errors leave the loop without a retry: no response means no
					// connection, status 500 or more a server error, anything else a network
					// error.
					if (response == null) {
						throw new NoConnectionError(e);
					} else {
						if (statusCode >= 500) {
							throw new ServerError(e);
						} else {
							throw new NetworkError(e);
						}
					}
				} finally {
					// finally runs before the return above, so the body, or its gzip wrapper, is
					// closed after every attempt, successful ones included; close errors are
					// ignored.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}
			// Reached only when every attempt failed with a retryable error; the Exception handler
			// below turns this into onFailure.
			throw new RuntimeException("Retry too many times to give up");
		} catch (RequestError e) {
			// statusCode stays -1 unless a response arrived before the error.
			notifyFailure(statusCode, null, e);
		} catch (Exception e) {
			notifyFailure(statusCode, null, e);
			logger.e("catch unknown exception", e);
		}
		return false;
	}

	/**
	 * Builds a client Request from the HttpRequest and executes it synchronously on the calling
	 * thread; the read timeout is fixed at 10 seconds, while the connect timeout comes from the
	 * request.
	 */
	public Response sendRequest(HttpRequest httpRequest) throws Exception {
		Request request = new Request(httpRequest.getUrl());
		request.putHeader("x-header", "x-value");//添加自定义Header
		request.setConnectTimeout(httpRequest.getConnectTimeout());//设置连接超时时间
		request.setReadTimeout(10000);//设置读取超时时间
		// Only METHOD_GET maps to GET; every other method value is sent as POST.
		request.setMethod(httpRequest.getMethod() == HttpRequest.METHOD_GET ? "GET" : "POST");//设置请求方式，GET或POST
		if (httpRequest.getMethod() == 1) {
			request.setBody(httpClient.createRequestBody(httpRequest.getContentType(),httpRequest.getBody()));
		}
		request.setTag(httpRequest.getTag());//设置请求Tag
		// Caller headers are put after the fixed header, in map iteration order; a null map adds
		// nothing.
		Map<String,String> headers = httpRequest.getHeaders();
		if(headers != null){
			for(String key :headers.keySet()){
				request.putHeader(key,headers.get(key));
			}
		}
		return httpClient.execute(request);//调用同步请求方法，返回结果

	}

	/**
	 * Follows 301 and 302 by recursion, asking the handler for the next request. A null next
	 * request, or going past getMaxRedirects, returns the redirect response itself: with a limit
	 * of 2, a third 302 raises redirectCount to 3, and that 302 is returned. Other statuses come
	 * back unchanged.
	 */
	private Response executeWithRedirects(HttpRequest httpRequest, RedirectHandler redirectHandler) throws Exception{
		Response response = sendRequest(httpRequest);
		if(response == null){
			return null;
		}
		int statusCode = response.getStatusCode();
		if(statusCode == 301 || statusCode == 302) {
			if(redirectHandler == null) {// 如果没有自定义Handler, 走默认Handle
				redirectHandler = new LocationRedirectHandler();
			}
			redirectCount += 1;
			if(redirectCount > redirectHandler.getMaxRedirects()) {
				return response;
			}
			HttpRequest redirectRequest = redirectHandler.handleRedirect(response);
			if(redirectRequest != null) {
				response = executeWithRedirects(redirectRequest, redirectHandler);
			}
		}
		return response;
	}

	/**
	 * Matches the header name case-insensitively and the value by substring, so "gzip", "GZIP" or
	 * "x-gzip" all count; a null or empty map gives false.
	 */
	private boolean isGzipEncoded(Map<String, String> headers) {
		boolean isGzip = false;
		if (headers != null && headers.keySet().size() != 0) {
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				if ("Content-Encoding".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
					if (value.toLowerCase(Locale.getDefault()).indexOf("gzip") != -1) {
						isGzip = true;
					}
				}
			}
		}
		return isGzip;
	}

	/**
	 * Not a plain getter: the first call that sees the flag while the task is unfinished fires the
	 * cancel callbacks. Every notify helper checks through here.
	 */
	public boolean isCancelled() {
		if (this.cancelled) {
			markCancelled();
		}
		return this.cancelled;
	}

	/**
	 * Done means cancelled, or onFinish already ran in run.
	 */
	public boolean isDone() {
		return isCancelled() || finished;
	}

	/**
	 * Always returns true; that final isCancelled call is what sends onCancel when the task has
	 * not finished.
	 */
	public boolean cancel() {
		this.cancelled = true;
		if(request != null){
			httpClient.cancel(request.getTag());
		}
		// sendRequest tags the client Request with this HttpRequest's tag, so the call in flight
		// is cancelled too.
		return isCancelled();
	}

	public HttpRequest getRequest(){
		return request;
	}

	public ResponseHandler getResponseHandler(){
		return responseHandler;
	}

	/**
	 * Higher priority sorts first, and equal priorities put the lower sequence first. Priorities 5
	 * and 3 give 3 - 5 = -2, so this task leads; equal priorities with sequences 4 and 7 give -3.
	 * A task without a request sorts before the other.
	 */
	public int comparePriority(HttpTask another){
		HttpRequest request = getRequest();
		if(request == null){
			return -1;
		}
		if(request.getPriority() == another.getRequest().getPriority()){
			return request.getSequence() - another.getRequest().getSequence();
		} else {
			return another.getRequest().getPriority() - request.getPriority();
		}
	}

	/**
	 * Synchronized so that adding cannot interleave with the notify loops, which iterate subTasks
	 * under the same monitor.
	 */
	public synchronized void addSubTask(HttpTask task) {
		this.subTasks.add(task);
	}

	/**
	 * Sends onCancel once, and only if the task had not finished; cancelling after onFinish stays
	 * silent.
	 */
	private void markCancelled() {
		if ((!this.finished) && (this.cancelled) && (!this.cancelNotified)) {
			this.cancelNotified = true;
			notifyCancelListeners();
		}
	}

	/**
	 * A listener can stop further retries by throwing RequestError from onFailed; otherwise the
	 * handler gets onRetry.
	 */
	private void handleError(HttpRequest request, RequestError exception) throws RequestError {
		// Uses this task's own listener, not the one of the request passed in, when it is set.
		RequestListener requestListener = this.request.getRequestListener();
		if (requestListener != null) {
			requestListener.onFailed(request, exception);
		}
		notifyRetry(exception);
	}

	private void notifyStart() {
		if (this.responseHandler == null || isCancelled()) {
			return;
		}
		this.responseHandler.onStart();
	}

	private void notifyFinish() {
		if (this.responseHandler == null || isCancelled()) {
			return;
		}
		this.responseHandler.onFinish();
	}

	private void notifyCancelListeners() {
		// markCancelled only runs while cancelled is true; the own handler and sub-task handlers
		// are all told.
		if (this.responseHandler != null) {
			this.responseHandler.onCancel();
		}

		// Each sub-task handler gets onCancel directly; the sub-tasks' own cancel flags are not
		// set.
		synchronized(this){
			if (this.subTasks == null || this.subTasks.size() == 0) {
				return;
			}
			int size = this.subTasks.size();
			for (int i = 0; i < size; i++) {
				HttpTask httpRequestTask = this.subTasks.get(i);
				ResponseHandler subHandle = httpRequestTask.getResponseHandler();
				if (subHandle == null) {
					continue;
				}
				subHandle.onCancel();
			}
		}

	}

	/**
	 * Each sub-task handler gets a whole lifecycle at once: onStart, progress 100, onSuccess with
	 * this task's request and entity, then onFinish.
	 */
	private void notifySuccess(int statusCode, T entity) {
		if (isCancelled()) {
			return;
		}

		if (this.responseHandler != null) {
			this.responseHandler.onSuccess(getRequest(), statusCode, entity);
		}

		synchronized (this) {
			if (this.subTasks == null || this.subTasks.size() == 0) {
				return;
			}
			int size = this.subTasks.size();
			for (int i = 0; i < size; i++) {
				HttpTask httpRequestTask = this.subTasks.get(i);
				ResponseHandler subHandle = httpRequestTask.getResponseHandler();
				if (subHandle == null) {
					continue;
				}
				subHandle.onStart();
				subHandle.publishProgress(100);
				subHandle.onSuccess(getRequest(), statusCode, entity);
				subHandle.onFinish();
			}
		}
	}

	/**
	 * Package-private. Like notifySuccess it is silent once cancelled; sub-task handlers get
	 * onStart, onFailure and onFinish, but no progress.
	 */
	void notifyFailure(int statusCode, T entity, Throwable error) {

		if (isCancelled()) {
			return;
		}

		if (this.responseHandler != null) {
			this.responseHandler.onFailure(getRequest(), statusCode, entity, error);
		}

		synchronized (this){
			if (this.subTasks == null || this.subTasks.size() == 0) {
				return;
			}
			for (int i = 0; i < this.subTasks.size(); i++) {
				HttpTask httpRequestTask = this.subTasks.get(i);
				ResponseHandler subHandle = httpRequestTask.getResponseHandler();
				if (subHandle == null) {
					continue;
				}

				subHandle.onStart();
				subHandle.onFailure(getRequest(), statusCode, entity, error);
				subHandle.onFinish();
			}
		}


	}

	private void notifyRetry(RequestError error) {
		if ((this.responseHandler == null) || (isCancelled())) {
			return;
		}
		this.responseHandler.onRetry(error);
	}

	/**
	 * Delegates to comparePriority, so sorting tasks by natural order puts the highest priority
	 * first.
	 */
	@Override
	public int compareTo(Object another) {
		return comparePriority((HttpTask) another);
	}
}
