/*
 * Carries the outcome of a payment: a numeric result code, an error detail, a user-facing message
 * and an extra JSON string holding the merchant notify URL. The two- and three-argument
 * constructors chain into the five-argument one. That constructor stores the fields, appends
 * returnCode=000 to a non-empty URL on success, and fills in a generic message for a failure that
 * has none. The three-argument form then replaces the message with one chosen from the code by a
 * switch.
 */
package com.fenvolin.payment.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.NetworkUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class WDPayResult implements Serializable {

	//支付结果
	public int resultCode;

	//错误详情
	public String errorCode = "";

	//展示信息
	public String message = "";

	//转译信息
	public String extra;  	//先用做回调地址的传递

	/**
	 * Result codes: 10000 is success, the 2xxxx to 5xxxx values are failures, and 99999 marks an
	 * unknown status. Any code not listed here falls to the generic pay_error_others message in
	 * the switch below.
	 */
	public static final int RESULT_SUCCESS = 10000;
	public static final int RESULT_ERROR_USER_CANCEL = 20001;
	public static final int RESULT_ERROR_REQUEST_ERROR = 20002;
    public static final int RESULT_ERROR_PAY_WAY_UNSUPPORTED = 20003;
    public static final int RESULT_ERROR_INVALID_PARAMS = 20004;
	public static final int RESULT_ERROR_INVALID_TOKEN = 30001;
	public static final int RESULT_ERROR_PAY_REPEAT = 30002;
	public static final int RESULT_ERROR_PAY_REJECT = 30003;
	public static final int RESULT_ERROR_PAY_ERROR = 30004;
	public static final int RESULT_ERROR_OTHERS = 40001;
	public static final int RESULT_ERROR_INSUFFICIENT_CENT = 50001;

	public static final int RESULT_ERROR_PAY_STATUS_UNKNOWN = 99999;

    /**
     * JSON key under which extra stores the notify URL.
     */
    public static final String KEY_URL = "merchartNotifyUrl";


	public WDPayResult(Context context, int resultCode) {
		this(context, resultCode, null);
	}

	public WDPayResult(Context context, int resultCode, String postPayNotifyUrl) {
		// Passes an empty errorCode and message, so the delegate first sets the generic failure
		// text for any non-success code. The switch then overwrites it: for example, 50001 ends
		// with pay_error_insufficient_cent, and 10000 gets pay_success.
		this(context, resultCode, "", "", postPayNotifyUrl);
		switch (resultCode) {
			case RESULT_SUCCESS:
				this.message = context.getString(R.string.pay_success);
				break;
			case RESULT_ERROR_USER_CANCEL:
				this.message = context.getString(R.string.pay_error_user_cancel);
				break;
			case RESULT_ERROR_REQUEST_ERROR:
				this.message = context.getString(R.string.pay_error_request_error);
				break;
			case RESULT_ERROR_PAY_WAY_UNSUPPORTED:
				this.message = context.getString(R.string.pay_error_others);
				break;
            case RESULT_ERROR_INVALID_PARAMS:
				this.message = context.getString(R.string.pay_error_invalid_params);
				break;
			case RESULT_ERROR_PAY_REJECT:
				this.message = context.getString(R.string.pay_error_pay_reject);
				break;
			case RESULT_ERROR_INVALID_TOKEN:
				this.message = context.getString(R.string.pay_error_time_out);
				break;
			case RESULT_ERROR_PAY_REPEAT:
				this.message = context.getString(R.string.pay_error_pay_repeat);
				break;
			case RESULT_ERROR_PAY_ERROR:
				this.message = context.getString(R.string.pay_error_others);
				break;
			case RESULT_ERROR_INSUFFICIENT_CENT:
				this.message = context.getString(R.string.pay_error_insufficient_cent);
				break;
			case RESULT_ERROR_PAY_STATUS_UNKNOWN:
				this.message = context.getString(R.string.pay_error_pay_status_unknown);
				break;
			case RESULT_ERROR_OTHERS:
			default:
				this.message = context.getString(R.string.pay_error_others);
				break;
		}
	}

	public WDPayResult(Context context, int resultCode, String errorCode, String message, String postPayNotifyUrl) {
		this.errorCode = errorCode;
		this.message = message;
		this.resultCode = resultCode;

        //支付成功时给商户回调地址附加返回码
        String postPayMerchantNotifyUrl = postPayNotifyUrl;
        // Only a successful result with a non-empty URL gets returnCode=000 appended; a failure
        // keeps the URL as given.
        if (resultCode == RESULT_SUCCESS && !TextUtils.isEmpty(postPayMerchantNotifyUrl)) {
            postPayMerchantNotifyUrl = NetworkUtils.appendParam(postPayNotifyUrl,"returnCode=000");
        }

		// A message supplied by the caller is kept. A null or empty message on a failure becomes
		// pay_error_others, while a success with an empty message stays empty.
		if(resultCode != RESULT_SUCCESS && TextUtils.isEmpty(message)) {
			this.message = context.getString(R.string.pay_error_others);
		}
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key that is put with a null value, so a null URL leaves extra as
            // {}. If building the JSON throws, extra stays null.
            json.put(KEY_URL, postPayMerchantNotifyUrl);
            this.extra = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public String toString() {
		return "WDPayResult{" +
				"resultCode=" + resultCode +
				", errorCode='" + errorCode + '\'' +
				", message='" + message + '\'' +
				", extra='" + extra + '\'' +
				'}';
	}
}
