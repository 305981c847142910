/*
 * A GET request to a ready-made url, with no params or body.
 */
package payment.request;

import android.content.Context;

/**
 * 按地址发起的GET请求，例如重定向后的地址。
 */
public class UrlRequest extends HttpRequest {

	public UrlRequest(Context context, String url) {
		super(context, METHOD_GET, url);
	}
}
