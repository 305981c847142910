/*
 * Handles four bridge calls from a page hosted in a BaseActivity: open a web view, show or hide a
 * loading view, show a two-button dialog, and start the cashier. The web view and cashier are
 * opened with startActivityForResult, and onActivityResult routes their results by request code. A
 * result is either handed to the host's caller before the host finishes, or, when the web view
 * closes without success, the cashier is reopened from the static ct and token in GlobalInfo. The
 * dialog and loading calls answer the page through the bridge callback.
 */
package com.fenvolin.payment.jsplugin;

import android.app.Activity;
import android.content.Intent;

import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.JSResult;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.util.PayLogger;
import com.qualator.lib.wdjsbridge.interfaces.IActivityPlugin;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import payment.dialog.MessageDialog;

public class CommonPlugin implements IActivityPlugin {
    public static final String OPEN_CASH = "openCashier";
    public static final String OPEN_WEBVIEW = "openWebview";
    public static final String OPEN_LOADING_DIALOG = "openLoadingDialog";
    public static final String OPEN_SELECT_DIALOG = "openSelectDialog";
    public static final String KEY_H5_PAY_RESULT = "payResult";

    /**
     * These codes let onActivityResult tell a cashier result (1111) from a web view result (1112),
     * so the two values must stay distinct.
     */
    public static final int REQUEST_H5_PAY = 1111;
    private static final int REQUEST_WEB_VIEW = 1112;

    private BaseActivity mActivity;

    public CommonPlugin(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public List<String> identifiers() {
        // Each name here needs a matching branch in handle, which ignores any other identifier.
        final List<String> names = new ArrayList<>();
        names.add(OPEN_WEBVIEW);
        names.add(OPEN_SELECT_DIALOG);
        names.add(OPEN_LOADING_DIALOG);
        names.add(OPEN_CASH);
        return names;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cashier result always finishes the host. With RESULT_OK but no "result" extra, a
        // user-cancel WDPayResult is supplied so the caller still gets a result object. Any other
        // result code finishes the host without setting a result here.
        if (requestCode == REQUEST_H5_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                //支付结果成功，需要将result抛回外层activity，这里需要判断回调Intent里是否包含result参数
                if (data != null && data.hasExtra("result")) {
                    mActivity.setResult(Activity.RESULT_OK, data);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL));
                    mActivity.setResult(Activity.RESULT_OK, intent);
                }
            }
            mActivity.finish();
        } else if (requestCode == REQUEST_WEB_VIEW) {
            if (resultCode == Activity.RESULT_OK) {
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            } else {
                //继续openCashier
                forwardPayment(GlobalInfo.ct, GlobalInfo.token);
            }
        }
    }

    @Override
    public String module() {
        return "WDJSBridge";
    }

    @Override
    public void handle(String identifier, JSONObject param, final ICallback callback) {
        if (OPEN_WEBVIEW.equals(identifier)) {
            try {
                // A missing "params" or "url" throws and is only logged. This path sends no
                // callback; its outcome is handled under REQUEST_WEB_VIEW.
                JSONObject params = param.getJSONObject("params");
                String url = params.getString("url");

                Intent intent = new Intent(mActivity, H5PaymentActivity.class);
                intent.putExtra("url", url);
                mActivity.startActivityForResult(intent, REQUEST_WEB_VIEW);
            } catch (Exception e) {
                PayLogger.logError("jsbridge_error", "identifier", identifier, "param", param);
            }
        } else if (OPEN_LOADING_DIALOG.equals(identifier)) {
            try {
                JSONObject params = param.getJSONObject("params");
                // All three keys are read before show is checked, so {"show":0} without a title or
                // content throws, does not hide the view and sends no callback. A value of 1 shows
                // the view; 0, 2 or any other value hides it.
                int show = params.getInt("show");
                String title = params.getString("title");
                String content = params.getString("content");
                if (show == 1) {
                    mActivity.showNewLoading(title, content);
                } else {
                    mActivity.hideNewLoading();
                }
                callback.onSuccess(new JSResult("0", "").toJSONObject());
            } catch (Exception e) {
                PayLogger.logError("jsbridge_error", "identifier", identifier, "param", param);
            }
        } else if (OPEN_SELECT_DIALOG.equals(identifier)) {
            try {
                JSONObject params = param.getJSONObject("params");
                String title = params.getString("title");
                String content = params.getString("content");
                String button = params.getString("button");

                // The first listener reports action 0 and the second reports action 1, each after
                // dismissing the dialog. The callback fires on a click, not when the dialog opens.
                mActivity.showNewSelectionDialog(title, content, button, new MessageDialog.MessageListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        JSResult result = new JSResult("0", "");
                        result.addFirstArgument("action", 0);
                        callback.onSuccess(result.toJSONObject());
                    }
                }, new MessageDialog.MessageListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        JSResult result = new JSResult("0", "");
                        result.addFirstArgument("action", 1);
                        callback.onSuccess(result.toJSONObject());
                    }
                });
            } catch (Exception e) {
                PayLogger.logError("jsbridge_error", "identifier", identifier, "param", param);
            }
        } else if (OPEN_CASH.equals(identifier)) {
            // Sends no callback; the cashier's result arrives under REQUEST_H5_PAY.
            forwardPay(param);
        }
    }

    private void forwardPay(JSONObject param) {
        try {
            // A missing "ct" or "token" only prints the stack trace, and the cashier is not
            // opened.
            JSONObject params = param.getJSONObject("params");
            String ct = params.getString("ct");
            String token = params.getString("token");

            forwardPayment(ct, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转收银台，开始收银流程
     *
     * @param ct    收银类型
     * @param token 收银token
     */
    private void forwardPayment(String ct, String token) {
        // ct and token are sent along with the user id and uss from the UserInfoManager singleton.
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("userId", UserInfoManager.getInstance().getUserId());
        intent.putExtra("uss", UserInfoManager.getInstance().getUss());
        mActivity.startActivityForResult(intent, REQUEST_H5_PAY);
    }
}
