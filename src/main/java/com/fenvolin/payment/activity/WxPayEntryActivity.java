/*
 * Receives responses from the WeChat SDK. onCreate and onNewIntent pass the current intent to
 * IWXAPI.handleIntent, which calls back onResp. onResp logs the response and rebroadcasts its
 * errCode and errStr locally under an action chosen by response type and by PayThirdPartHelper's
 * pay path. It then finishes the activity, and incoming requests to onReq are ignored.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.PayThirdPartHelper;
import com.fenvolin.payment.util.PayLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Public so that broadcast receivers read the extras under the same keys.
	 */
	public static final String KEY_ERROR_CODE = "errorCode";
	public static final String KEY_ERROR_STR = "errorStr";

	private IWXAPI wxAPI;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerFactory.getDefaultLogger().d("WxPayEntryActivity:onCreate");
		
		// 获取IWXAPI的实例
		wxAPI = PayAPIFactory.createAPI(this).getWXAPI();
		wxAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the running activity is
		// reused for a new intent instead of being recreated.
		setIntent(intent);
		wxAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LoggerFactory.getDefaultLogger().d("WxPayEntryActivity onResp" + JSON.toJSONString(baseResp));

		if (baseResp != null) {
			// ERR_OK responses go to the debug log and all others to the error log, with the same
			// fields.
			if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
				PayLogger.logDebug("wxResp", "errCode", baseResp.errCode,"errStr", baseResp.errStr, "transaction", baseResp.transaction, "openId", baseResp.openId);
			} else {
				PayLogger.logError("wxResp", "errCode", baseResp.errCode,"errStr", baseResp.errStr, "transaction", baseResp.transaction, "openId", baseResp.openId);
			}
		} else {
			PayLogger.logError("wxResp", "errCode", baseResp.errCode,"errStr", baseResp.errStr, "transaction", baseResp.transaction, "openId", baseResp.openId);
		}
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			intent.putExtra(KEY_ERROR_CODE, baseResp.errCode);
			intent.putExtra(KEY_ERROR_STR, baseResp.errStr);
			// Pay path 1 routes the result to the H5 action; any other value uses the SDK action.
			if (PayThirdPartHelper.getInstance().getWxPayPath() == 1) {
				intent.setAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_H5");
			} else {
				intent.setAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_SDK");
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			Intent intent = new Intent();
			intent.putExtra(KEY_ERROR_CODE, baseResp.errCode);
			intent.putExtra(KEY_ERROR_STR, baseResp.errStr);
			// For a mini-program launch only path 2 sets an action; on other paths the intent is
			// sent without one.
			if (PayThirdPartHelper.getInstance().getWxPayPath() == 2) {
				intent.setAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_MINIAPP");
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		LoggerFactory.getDefaultLogger().d("WxPayEntryActivity:finish");
		// Finishes after every response, including types that are neither a payment nor a
		// mini-program launch.
		finish();
	}
}
