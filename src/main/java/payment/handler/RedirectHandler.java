package payment.handler;

import com.jalnelix.android.lib.client.core.Response;

import payment.request.HttpRequest;

/**
 * 重定向处理类
 */
public interface RedirectHandler {
    /**
     * 获取重定向后的Request
     * @return redirect request
     */
    public HttpRequest handleRedirect(Response response);

    /**
     * 获取最大可重定向的个数
     * @return max num for redirects
     */
    public int getMaxRedirects();
}
