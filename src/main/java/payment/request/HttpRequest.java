package payment.request;

import android.content.Context;

import com.fenvolin.payment.net.ContextHolder;
import com.fenvolin.payment.net.NetUtils;
import com.fenvolin.payment.net.RequestListener;
import com.fenvolin.payment.net.RetryPolicyImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次Http请求的描述：地址、方式（0 GET，1 POST）、头、请求体，以及调度用的优先级、序号、
 * 去重key和上下文key。
 */
public class HttpRequest {

	public static final int METHOD_GET = 0;

	/** Creation order of all requests; equal priorities run in this order. */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	private final String url;
	private final int method;
	/**
	 * Taken when the object is built; the first request gets 1.
	 */
	private final int sequence = SEQUENCE.incrementAndGet();
	/** Set on the client request too, so cancelling the task cancels the call in flight. */
	private final String tag = UUID.randomUUID().toString();
	private final Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Each request gets its own RetryPolicyImpl.
	 */
	private final RequestListener requestListener = new RetryPolicyImpl();
	private String contextKey;
	private int contextId;

	public HttpRequest(Context context, int method, String url) {
		this.method = method;
		this.url = url;
		// Without a context, contextKey stays null.
		if (context != null) {
			ContextHolder.init(context);
			contextKey = ContextHolder.contextKey(context);
		}
	}

	public String getUrl() {
		return url;
	}

	public int getMethod() {
		return method;
	}

	public String getContentType() {
		return null;
	}

	public byte[] getBody() {
		return null;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public int getConnectTimeout() {
		// Milliseconds, i.e. 15 seconds.
		return 15000;
	}

	public String getTag() {
		return tag;
	}

	public RequestListener getRequestListener() {
		return requestListener;
	}

	public int getPriority() {
		return 0;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * Same method, url and body give the same key, so the dispatcher merges such requests.
	 */
	public String getRequestKey() {
		byte[] body = getBody();
		// Calls getUrl() and getBody(), so subclass overrides count: a GET's query sits in the
		// url, and a POST's form is in the body hash. A GET key is md5("0 " + url) with nothing
		// appended.
		return NetUtils.md5(method + " " + getUrl()) + (body == null ? "" : NetUtils.md5(body));
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextId(int contextId) {
		this.contextId = contextId;
	}
}
