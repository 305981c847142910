package payment.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnelix.android.lib.client.core.Response;

import payment.request.HttpRequest;
import payment.request.UrlRequest;

/**
 * 重定向处理
 */
public class LocationRedirectHandler implements RedirectHandler {

    @Override
    public HttpRequest handleRedirect(Response response) {
        // The same header is checked and then read again below, so both null and empty values
        // return no redirect.
        if (TextUtils.isEmpty(response.getHeader("Location"))) {
            return null;
        }
        String location = response.getHeader("Location");
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        // The redirect target is built from the Location value as given; a relative location is
        // not resolved here.
        UrlRequest request = new UrlRequest(null, location);
        // Any Set-Cookie value from the redirect response is forwarded as the Cookie header of the
        // next request when that request goes to the same host.
        if (!TextUtils.isEmpty(response.getHeader("Set-Cookie"))
                && Uri.parse(response.getUrl()).getHost().equalsIgnoreCase(Uri.parse(location).getHost())) {
            request.addHeader("Cookie", response.getHeader("Set-Cookie"));
        }
        return request;
    }

    @Override
    public int getMaxRedirects() {
        // Caps a redirect chain at five hops.
        return 5;
    }
}
