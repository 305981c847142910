/*
 * Signs a string for Weex scripts off the UI thread via SignUtil, using the KID value and UTF-8,
 * and returns the signature through the callback once.
 */
package com.fenvolin.payment.weex.modules;

import com.fenvolin.payment.SignUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PaySignModule extends WXModule {

	private final static String INPUT_CHARSET = "UTF-8";
	private static String KID = "1.0.0";
	
	@JSMethod(uiThread = false)
	public void sign(String stringContent, JSCallback jsCallback) {
		String signData = SignUtil.sign(mWXSDKInstance.getContext(), stringContent, KID, INPUT_CHARSET);
		if (jsCallback != null) {
			jsCallback.invoke(signData);
		}
	}
}
