/*
 * Builds a form-encoded request from a string map: encodeParams joins the entries as key=value
 * with '&', URL-encoding both in UTF-8. getUrl appends that string to the query for GET, and
 * getBody sends it as the body otherwise, so the request key built from url and body covers the
 * params.
 */
package payment.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import payment.request.HttpRequest;

/**
 * 支付接口请求：参数以UTF-8 URL编码，GET时拼在地址后，POST时作为表单请求体。
 */
public class PaymentHttpRequest extends HttpRequest {

	private static final String CHARSET = "UTF-8";

	private Map<String, String> params;

	public PaymentHttpRequest(Context context, int method, String url) {
		super(context, method, url);
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		String query = encodeParams();
		if (getMethod() != METHOD_GET || query.length() == 0) {
			return url;
		}
		// E.g. url "/pay?a=1" with {b: "x y"} gives "/pay?a=1&b=x+y"; a url without '?' gets the
		// query after a '?'.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=" + CHARSET;
	}

	@Override
	public byte[] getBody() {
		if (getMethod() == METHOD_GET) {
			return null;
		}
		return encodeParams().getBytes(Charset.forName(CHARSET));
	}

	private String encodeParams() {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty one, e.g. "k=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=').append(URLEncoder.encode(value, CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
