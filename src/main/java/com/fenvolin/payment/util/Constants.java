/*
 * Holds shared constants: keys for pay results, broadcast action names, the app name used as the
 * logging tag, the default key version that NetworkUtils sends as kid when a caller passes none,
 * and the biometric technology, scene and type values.
 */
package com.fenvolin.payment.util;

public class Constants {
	public static final String APP_KEY_STATISTICS = "YOUR_STATISTICS_APP_KEY";
	/**
	 * PayLogger uses this both as the logger name and as the tag on every entry.
	 */
	public static final String APP_NAME = "pay";
    public static final String SDK_VERSION = "5.6.0";

		public static final String AGREEMENT_URL = "https://payment.example/cashier/faq/protocol.html";

	public static final String KEY_PAY_RESULT = "result";
	public static final String KEY_PAY_RESULT_WITH_COMMON_ERROR = "payResult";
	public static final String KEY_EXIT_PAY_WITH_COMMON_ERROR = "exit";

    public static final int ERROR_CODE_INVALID_TOKEN = 1;
    public static final int ERROR_CODE_DUPLICATE_PAYMENTS = 2;

	/**
	 * log
	 */
	public static final String LOG_SERVICE_FAIL_EVENT = "PayServiceOnFail";

	/**
	 * 监听关闭小程序广播
	 */
	public static final String FILTER_BACK_FROM_MINI = "com.fenvolin.payment.ACTION_BACK_FROM_MINI";

	/**
	 * 接收微信支付结果的广播
	 */
	public static final String ACTION_WX_PAY_RESULT_TO_SDK = "com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_SDK";

	/**
	 * 接收微信支付结果的广播
	 */
	public static final String ACTION_WX_PAY_RESULT_TO_MINIAPP = "com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_MINIAPP";

	/**
	 * WebView收到该广播，调用支付API的结果
	 */
	public static final String ACTION_WX_PAY_RESULT_TO_H5 = "com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_H5";

	/**
	 * 加密key的版本号
	 */
	public static final String ENCRYPT_FLAG_PRIVATE = "1.8.0";

	public static final String BIO_TECH = "soter";

	/**
	 * Every fingerprint key check and key removal in FingerprintHelper uses this scene.
	 */
	public static final int SCENE_PAYMENT = 1001;

	public static final int TYPE_FINGERPRINT = 1;

	public static final String DEVICE_TYPE = "Android";

	public static final String KEY_ANDROID = "Android";
}
