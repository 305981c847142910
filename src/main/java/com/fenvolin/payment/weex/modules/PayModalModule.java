/*
 * Exposes loading indicators, toasts, the title bar and confirm dialogs to Weex scripts by
 * forwarding each call to the hosting activity. Each method reads the context from the Weex
 * instance and does nothing when it is not the expected activity type. toast is the only method
 * that works with any context.
 */
package com.fenvolin.payment.weex.modules;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.PayWeexRenderActivity;
import com.fenvolin.payment.util.ToastUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import payment.dialog.WarnDialog;

public class PayModalModule extends WXModule {

	/**
	 * One entry point for both states: true shows the activity's loading view and false hides it.
	 */
	@JSMethod
	public void loading(boolean show){
		if (show) {
			if (mWXSDKInstance.getContext() instanceof BaseActivity) {
				((BaseActivity)mWXSDKInstance.getContext()).showLoading();
			}
		} else {
			if (mWXSDKInstance.getContext() instanceof BaseActivity) {
				((BaseActivity)mWXSDKInstance.getContext()).hideLoading();
			}
		}
	}
	
	@JSMethod
	public void showLoading(){
		if (mWXSDKInstance.getContext() instanceof BaseActivity) {
			((BaseActivity)mWXSDKInstance.getContext()).showLoading();
		}
	}
	
	@JSMethod
	public void hideLoading(){
		if (mWXSDKInstance.getContext() instanceof BaseActivity) {
			((BaseActivity)mWXSDKInstance.getContext()).hideLoading();
		}
	}
	
	@JSMethod
	public void toast(String text) {
		// The text goes to ToastUtils with whatever context the instance holds, whether or not it
		// is an activity.
		ToastUtils.showToast(mWXSDKInstance.getContext(), text);
	}
	
	@JSMethod
	public void setNavBarName(String name) {
		// Only a PayWeexRenderActivity has a title bar to set, so other hosts ignore the name.
		if (mWXSDKInstance.getContext() instanceof PayWeexRenderActivity) {
			((PayWeexRenderActivity)mWXSDKInstance.getContext()).setNavBarTitle(name);
		}
	}
	
	@JSMethod
	public void setNavBarLeftMenu(String iconName) {
		
	}
	
	/**
	 * Reads "content", "left" and "right" from params. A null or empty "left" gives a one-button
	 * prompt labelled with "right"; otherwise a two-button dialog is shown. Whichever button is
	 * tapped, the callback receives that button's label text and the dialog is dismissed. On a
	 * host that is not a BaseActivity, nothing is shown and the callback is never called.
	 */
	@JSMethod
	public void confirm(JSONObject params, final JSCallback callback) {
		String content = params.getString("content");
		final String left = params.getString("left");
		final String right = params.getString("right");
		if (mWXSDKInstance.getContext() instanceof BaseActivity) {
	        if (TextUtils.isEmpty(left)) {
	        	((BaseActivity)mWXSDKInstance.getContext()).showPromptMessage(content, right, 0, new WarnDialog.WarnListener() {
					@Override
					public void onClick(WarnDialog dialog) {
						if (callback != null) {
							callback.invoke(right);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	        } else {
	        	((BaseActivity)mWXSDKInstance.getContext()).showSelectionDialog(content, left, new WarnDialog.WarnListener() {
					@Override
					public void onClick(WarnDialog dialog) {
						if (callback != null) {
							callback.invoke(left);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}, right, new WarnDialog.WarnListener() {
					@Override
					public void onClick(WarnDialog dialog) {
						if (callback != null) {
							callback.invoke(right);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	        }
		}
	}
	
}
