/*
 * Base fragment for payment screens. It shows notice dialogs, starts verification and setup
 * activities for a result, and turns their results, or the error codes shared across the payment
 * flow, into a result code set on the host activity before that activity finishes. It also polls
 * the payment API for the final state of a payment, through one of two Runnable tasks posted on a
 * main-thread Handler. The checks start immediately and back off while the server reports
 * processing. Outcomes go to empty hook methods that subclasses override. Both tasks share one
 * in-flight request handle, so starting any check cancels the request of the previous one, and
 * onDestroy cancels the request and removes every queued task.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.PasswordModifyActivity;
import com.fenvolin.payment.activity.PayPwdFreeQuickCheckActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.TrackUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import payment.dialog.NoticeDialog;
import payment.dialog.WarnDialog;
import payment.handler.ResponseError;

/**
 * Subclasses override the empty hooks (onProcessSuccess/Fail/Error/Forward, onRetry,
 * onVerifyUserIdSuccess, handleActivityResult). The helpers here that use mActivity need the host
 * to be a BaseActivity.
 */
public class BaseFragment extends Fragment{
    /**
     * Set in onAttach only when the host is a BaseActivity; otherwise it stays null.
     */
    protected BaseActivity mActivity;
    /**
     * Bound to the main looper, so both polling tasks and their delayed reruns run on the UI
     * thread. This is where they call hideLoading and the hooks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Custom result codes passed between payment activities through setResult. onActivityResult
     * recognises them from a child and finishes this host with the same code, so the code travels
     * up the activity chain.
     */
    public static final int RESULT_CHANGE_PAY_TYPE = 9000001;
    public static final int RESULT_CODE_PROMOTION_END_FAIL = 9000002;
    public static final int RESULT_CHANNEL_RISK_REFUSE = 9000003;
    public static final int RESULT_ORDER_PRICE_CHANGED = 9000004;

    protected static final int ERROR_TICKET_TIMEOUT      = 1010;

    /**
     * Request codes for activities started with this fragment's startActivityForResult, so their
     * results come back to this fragment's onActivityResult.
     */
    protected static final int REQUEST_VERIFY_USER_SMS    = 900;
    protected static final int REQUEST_VERIFY_USER_ID     = 901;
    protected static final int REQUEST_ENABLE_PWD_FREE    = 902;
    protected static final int REQUEST_ENABLE_FINGERPRINT = 903;

    IPayAPI payAPI;

    /**
     * Handle of the latest payment-state request from either polling task; it is replaced each
     * run, and the previous request is cancelled first.
     */
    protected Cancellable checkPaymentHandle;
    private CheckPayResultTask checkBankCardPayTask;
    private CheckMINIPayResultTask checkMINIPayResultTask;
    /**
     * Delays in ms between polls, indexed by a task's count, which starts at 1. After the
     * immediate first run, further checks wait 500, 1000, 2000 and then 3000 ms, so at most five
     * queries are made before giving up.
     */
    private int checkIntervals[] = new int[] {500, 500, 1000, 2000, 3000};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BaseActivity){
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayAPI();
    }

    /**
     * Runs from onCreate, when getActivity() already returns the host attached in onAttach.
     */
    void initPayAPI() {
        payAPI = PayAPIFactory.createAPI(getActivity());
    }

    protected void showNoticeDialog(int title, int message) {
        showNoticeDialog(title, message, 0);
    }

    protected void showNoticeDialog(String title, String msg) {
        showNoticeDialog(title, msg, 0);
    }

    /**
     * Does nothing if the activity is gone or finishing, so a late callback doesn't show a dialog
     * on a dying window. An iconResId of 0 or less means no image; the two-argument overloads pass
     * 0.
     */
    protected void showNoticeDialog(String title, String msg, int iconResId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final NoticeDialog dialog = NoticeDialog.create(getActivity());
            dialog.setTitleText(title);
            dialog.setContentText(msg);
            if (iconResId > 0) {
                dialog.setImageRes(iconResId);
            }
            dialog.setLeftButton(R.string.pay_ensure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Same as the String overload, but the title and message are string resource ids.
     */
    protected void showNoticeDialog(int title, int message, int iconResId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final NoticeDialog dialog = NoticeDialog.create(getActivity());
            dialog.setTitle(title);
            dialog.setContentRes(message);
            if (iconResId > 0) {
                dialog.setImageRes(iconResId);
            }
            dialog.setLeftButton(R.string.pay_ensure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Started with the activity's startActivity, not for a result, so nothing returns to
     * onActivityResult from the password-set screen.
     */
    protected void forwardSetPassword(String ticket, String buyerId, String uss) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SET_PASSWORD", PaymentPasswordSetActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        mActivity.startActivity(intent);
    }

    //非业务逻辑错误码
    protected boolean checkCommonError(int errorCode){
        switch (errorCode) {
        case Constants.ERROR_CODE_INVALID_TOKEN: //授权过期
            handleErrorWithInvalidToken();
            return true;
        case Constants.ERROR_CODE_DUPLICATE_PAYMENTS: //重复支付，订单已存在
            handleErrorWithDuplicatePayments();
            return true;
        default:
            return false;
        }
    }

    /**
     * 令牌失效
     */
    protected void handleErrorWithInvalidToken(){
        LoggerFactory.getDefaultLogger().d("handleErrorWithInvalidToken");
        Intent intent = new Intent();
        intent.putExtra("result", new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_TOKEN));
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * 重复支付
     */
    protected void handleErrorWithDuplicatePayments(){
        LoggerFactory.getDefaultLogger().d("handleErrorWithDuplicatePayments");
        Intent intent = new Intent();
        intent.putExtra("result", new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT));
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean handle = true;
        // For example, requestCode 901 with RESULT_OK and ticket "t1" calls
        // onVerifyUserIdSuccess("t1"). The same request with RESULT_CANCELED falls through to the
        // switch default and then to handleActivityResult.
        if(requestCode == REQUEST_VERIFY_USER_ID
                && resultCode == Activity.RESULT_OK) { //身份验证页返回
            String ticket = "";
            if(data != null && data.hasExtra("ticket")) {
                ticket = data.getStringExtra("ticket");
            }
            if(!TextUtils.isEmpty(ticket)){
                onVerifyUserIdSuccess(ticket);
            }
        } else if(requestCode == REQUEST_VERIFY_USER_SMS
                && resultCode == Activity.RESULT_OK) {
            String ticket = "";
            if(data != null && data.hasExtra("ticket")) {
                ticket = data.getStringExtra("ticket");
            }
            if(!TextUtils.isEmpty(ticket)){
                onVerifyUserIdSuccess(ticket);
            }
        } else if(data != null && resultCode == Activity.RESULT_OK
                && data.hasExtra("result")){
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        } else {
            // Result codes from child activities that end the payment screen. For example,
            // RESULT_ORDER_PRICE_CHANGED from a child sets the same code on this host and finishes
            // it.
            switch (resultCode) {
            case RESULT_CHANGE_PAY_TYPE:
                backWithChangePayType();
                break;
            case RESULT_CODE_PROMOTION_END_FAIL:
            case RESULT_CHANNEL_RISK_REFUSE:
            case RESULT_ORDER_PRICE_CHANGED:
                mActivity.setResult(resultCode);
                mActivity.finish();
                break;
            default:
                handle = false;
            }
        }

        if(!handle){
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives every activity result that onActivityResult did not handle itself.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * Default returns false; subclasses override it to react to back presses.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onRetry(){

    }

    protected void onVerifyUserIdSuccess(String ticket){

    }

    /**
     * An empty message falls back to the generic error text. "Retry later" calls onRetry, which is
     * empty by default. "Change pay type" calls onChangePayType, which by default finishes the
     * host with RESULT_CHANGE_PAY_TYPE.
     */
    protected void handleChangePayType(String strMsg) {
        String msg = "";
        if(TextUtils.isEmpty(strMsg)){
            msg = getString(R.string.pay_common_error_tips);
        }else{
            msg = strMsg;
        }
        mActivity.showSelectionDialog(msg, R.string.pay_retry_later, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
                BaseFragment.this.onRetry();
            }
        }, R.string.pay_change_pay_type, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
                BaseFragment.this.onChangePayType();
            }
        });
    }

    protected void backWithChangePayType() {
        mActivity.setResult( RESULT_CHANGE_PAY_TYPE);
        mActivity.finish();
    }

    protected void backWithOrderPriceChanged() {
        mActivity.setResult( RESULT_ORDER_PRICE_CHANGED);
        mActivity.finish();
    }

    protected void onChangePayType(){
        backWithChangePayType();
    }

    protected void onOrderPriceChanged() {
        backWithOrderPriceChanged();
    }

    /**
     * The host finishes with RESULT_CHANNEL_RISK_REFUSE only after the user dismisses the prompt.
     * A parent BaseFragment then finishes its own host with the same code through
     * onActivityResult.
     */
    protected void handleChannelRiskRefuse(String strMsg) {
        String msg = "";
        if(TextUtils.isEmpty(strMsg)){
            msg = getString(R.string.pay_risk_refuse);
        }else{
            msg = strMsg;
        }
        mActivity.showPromptMessage(msg, 0, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
                BaseFragment.this.mActivity.setResult(RESULT_CHANNEL_RISK_REFUSE);
                BaseFragment.this.mActivity.finish();
            }
        });
    }

    /**
     * Ends the flow with RESULT_OK and the given result in the "result" extra. This is the same
     * shape the parent's onActivityResult forwards upward.
     */
    protected void exitPayWithResult(WDPayResult result) {
        LoggerFactory.getDefaultLogger().d("exitPayWithResult " + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    protected void onProcessSuccess(PayResultModel result) {

    }

    protected void onProcessFail(PayResultModel result) {

    }

    protected void onProcessError(ResponseHandler.RequestError2 error,
                                  String notifyToken, String nextFlow) {

    }

    protected void onProcessForward(PayResultModel result,
                                    String notifyToken, String nextFlow) {

    }

    /**
     * Shows the loading indicator by default.
     */
    protected void handleCheckPayResult(String notifyToken, String nextFlow, String userId, String uss,
                                        String token, String ct) {
        handleCheckPayResult(notifyToken, nextFlow, userId, uss, token, ct, true);
    }

    /**
     * Removes any queued run of the previous bank-card task before replacing it, so two polling
     * loops never interleave. The new task starts with count 1, so a restart begins a fresh
     * backoff. The first check is posted, not run inline, so it happens on the next main-loop
     * pass. Cancelling the loading dialog removes only the queued rerun; a request already sent
     * still delivers its callback.
     */
    protected void handleCheckPayResult(String notifyToken, String nextFlow, String userId, String uss,
                                        String token, String ct, boolean showLoading) {
        if (this.checkBankCardPayTask != null) {
            mHandler.removeCallbacks(this.checkBankCardPayTask);
        }
        this.checkBankCardPayTask = new CheckPayResultTask(notifyToken, nextFlow, userId, uss, token, ct);
        mHandler.post(this.checkBankCardPayTask);

        if (showLoading) {
            mActivity.showLoading(null, new BaseActivity.ProgressCallback() {
                @Override
                public void onAfterCancel() {
                    mHandler.removeCallbacks(checkBankCardPayTask);
                }
            });
        }
    }

    /**
     * Each run makes one payment-state request. A processing status posts this same instance again
     * after the next interval in checkIntervals.
     */
    private class CheckPayResultTask implements Runnable {
        private String notifyToken;
        private String nextFlow;
        /**
         * Index into checkIntervals for the next delay. It is incremented after each reschedule
         * and reaching the array length ends polling.
         */
        private int count = 1;
        private static final int MAX_CHECK_COUNT = 3;

        private String userId;
        private String uss;
        private String token;
        private String ct;

        public CheckPayResultTask(String notifyToken, String nextFlow, String userId, String uss, String token, String ct) {
            this.notifyToken = notifyToken;
            this.nextFlow = nextFlow;
            this.userId = userId;
            this.uss = uss;
            this.token = token;
            this.ct = ct;
        }

        @Override
        public void run() {
            startCheckPaymentStateWhileProccessing();
        }

        /**
         * Cancels the previous request first, so only the latest callback stays live, even if it
         * came from the mini-program task.
         */
        public void startCheckPaymentStateWhileProccessing() {
            if (checkPaymentHandle != null) {
                checkPaymentHandle.cancel();
            }
            checkPaymentHandle = payAPI.checkPaymentState(userId, uss, token, ct, notifyToken, nextFlow,
                                                          new ThorCallback<PayResultModel>() {
                                                              @Override
                                                              public void onSuccess(ThorStatus status, PayResultModel model) {
                                                                  // With a null status the callback returns without
                                                                  // hiding the loading indicator or scheduling another
                                                                  // check.
                                                                  if (status == null) {
                                                                      return;
                                                                  }
                                                                  // Code 0 means the query itself succeeded, and the
                                                                  // payment status then picks the branch. Success and
                                                                  // failure stop polling, hide loading and call their
                                                                  // hook. An unknown status only stops polling and
                                                                  // hides loading.
                                                                  if (status.getCode() == 0) {
                                                                      switch (model.payResultInfo.payStatusCode) {
                                                                      case PayResultInfo.RESULT_SUCCESS:
                                                                          mActivity.hideLoading();
                                                                          mHandler.removeCallbacks(CheckPayResultTask.this);
                                                                          onProcessSuccess(model);
                                                                          break;
                                                                      case PayResultInfo.RESULT_FAIL:
                                                                          mActivity.hideLoading();
                                                                          mHandler.removeCallbacks(CheckPayResultTask.this);
                                                                          onProcessFail(model);
                                                                          break;
                                                                      // The loading indicator stays up while polling
                                                                      // continues. For example, with count 4 the next
                                                                      // check is posted after checkIntervals[4] = 3000 ms
                                                                      // and count becomes 5. On the following processing
                                                                      // reply, 5 is not below 5, so polling ends and
                                                                      // onProcessForward gets the last model.
                                                                      case PayResultInfo.RESULT_PROCESSING:
                                                                          if (count < checkIntervals.length) {
                                                                              mHandler.postDelayed(CheckPayResultTask.this,
                                                                                                   checkIntervals[count]);
                                                                              count++;
                                                                          } else {
                                                                              mActivity.hideLoading();
                                                                              onProcessForward(model, notifyToken, nextFlow);
                                                                          }
                                                                          break;
                                                                      default:
                                                                          mActivity.hideLoading();
                                                                          mHandler.removeCallbacks(CheckPayResultTask.this);
                                                                          break;
                                                                      }
                                                                  } else {
                                                                      // A non-zero code is first offered to
                                                                      // checkCommonError; only codes it doesn't handle are
                                                                      // wrapped into a RequestError2 for onProcessError,
                                                                      // with the same notifyToken and nextFlow.
                                                                      if (!checkCommonError(status.getCode())) {
                                                                          ResponseHandler.RequestError2 error = new ResponseHandler.RequestError2();
                                                                          error.error = new ResponseError(
                                                                                  null,
                                                                                  status.getCode(),
                                                                                  status.getMessage());
                                                                          onProcessError(error, notifyToken, nextFlow);
                                                                      }
                                                                  }
                                                              }

                                                              @Override
                                                              public void onFailure(ThorException exception) {
                                                                  mActivity.hideLoading();
                                                                  if (!checkCommonError(exception.getCode())) {
                                                                      ResponseHandler.RequestError2 error = new ResponseHandler.RequestError2();
                                                                      error.error = new ResponseError(
                                                                              null,
                                                                              exception.getCode(),
                                                                              exception.getMessage());
                                                                      onProcessError(error, notifyToken, nextFlow);
                                                                  }
                                                              }
                                                          });

        }


    }


    /**
     * 小程序检测支付结果
     */
    protected void handleCheckMINIPayResult(String userId, String uss, String token, String ct, boolean showProgress) {

        if (this.checkMINIPayResultTask != null) {
            this.mHandler.removeCallbacks(this.checkMINIPayResultTask);
        }

        this.checkMINIPayResultTask = new CheckMINIPayResultTask(userId, uss, token, ct);
        this.mHandler.post(this.checkMINIPayResultTask);

        if (showProgress) {
            mActivity.showLoading(null, new BaseActivity.ProgressCallback() {
                @Override
                public void onAfterCancel() {
                    mHandler.removeCallbacks(checkMINIPayResultTask);
                }
            });
        }


    }


    /**
     * Same backoff over checkIntervals as CheckPayResultTask, but it queries checkMiNiPaymentState
     * and logs a tracking event for each outcome.
     */
    private class CheckMINIPayResultTask implements Runnable {
        private int count = 1;

        private static final int MAX_CHECK_COUNT = 3;

        private String userId;
        private String uss;
        private String token;
        private String ct;

        public CheckMINIPayResultTask(String userId, String uss, String token, String ct) {
            this.token = token;
            this.ct = ct;
            this.userId = userId;
            this.uss = uss;
        }

        @Override
        public void run() {
            startCheckPaymentStateWhileProccessing();
        }

        /**
         * Shares checkPaymentHandle with the bank-card task, so starting this check cancels a
         * bank-card request still in flight, and the reverse.
         */
        public void startCheckPaymentStateWhileProccessing() {
            if (BaseFragment.this.checkPaymentHandle != null) {
                BaseFragment.this.checkPaymentHandle.cancel();
            }
            BaseFragment.this.checkPaymentHandle = BaseFragment.this.payAPI.checkMiNiPaymentState(userId, uss, token, ct,
                    new ThorCallback<PayResultModel>() {
                        @Override
                        public void onSuccess(ThorStatus status, PayResultModel model) {
                            if (status == null) {
                                return;
                            }

                            if (status.getCode() == 0) {
                                switch (model.payResultInfo.payStatusCode) {
                                    case PayResultInfo.RESULT_SUCCESS://支付成功
                                        BaseFragment.this.mActivity.hideLoading();
                                        BaseFragment.this.mHandler.removeCallbacks(CheckMINIPayResultTask.this);
                                        onProcessSuccess(model);
                                        TrackUtils.trackEvent(mActivity, "a68b3f.0615.0000", "Native收银台首页-小程序支付-成功", null);
                                        break;
                                    case PayResultInfo.RESULT_FAIL://支付失败
                                        BaseFragment.this.mActivity.hideLoading();
                                        BaseFragment.this.mHandler.removeCallbacks(CheckMINIPayResultTask.this);
                                        // onProcessFail is called only when the server sent an
                                        // error description. Without one, the failure just hides
                                        // loading and logs the tracking event.
                                        if (!TextUtils.isEmpty(model.payResultInfo.errorDesc)) {
                                            onProcessFail(model);
                                        }
                                        TrackUtils.trackEvent(mActivity, "a68b3f.0615.0001", "Native收银台首页-小程序支付-失败", null);
                                        break;
                                    case PayResultInfo.RESULT_PROCESSING:// 处理中
                                        // Same schedule as the bank-card task. When the attempts
                                        // run out, onProcessForward receives empty strings for
                                        // notifyToken and nextFlow because this flow has none.
                                        if (count < checkIntervals.length) {
                                            BaseFragment.this.mHandler.postDelayed(CheckMINIPayResultTask.this, checkIntervals[count]);
                                            count++;
                                        } else {
                                            BaseFragment.this.mActivity.hideLoading();
                                            TrackUtils.trackEvent(mActivity, "a68b3f.0615.0002", "Native收银台首页-小程序支付-延迟查询", null);
                                            onProcessForward(model, "", "");
                                        }
                                        break;
                                    default://异常
                                        BaseFragment.this.mActivity.hideLoading();
                                        BaseFragment.this.mHandler.removeCallbacks(CheckMINIPayResultTask.this);
                                        break;
                                }
                            } else {
                                // Errors not handled by checkCommonError reach onProcessError with
                                // empty notifyToken and nextFlow.
                                if (!checkCommonError(status.getCode())) {
                                    ResponseHandler.RequestError2 error = new ResponseHandler.RequestError2();
                                    error.error = new ResponseError(
                                            null,
                                            status.getCode(),
                                            status.getMessage());
                                    onProcessError(error, "", "");
                                }
                            }
                        }

                        @Override
                        public void onFailure(ThorException exception) {
                            // The tracking event is logged before loading is hidden and the error
                            // is routed.
                            TrackUtils.trackEvent(mActivity, "a68b3f.0615.0003", "Native收银台首页-小程序支付-查询失败", null);
                            mActivity.hideLoading();
                            if (!checkCommonError(exception.getCode())) {
                                ResponseHandler.RequestError2 error = new ResponseHandler.RequestError2();
                                error.error = new ResponseError(
                                        null,
                                        exception.getCode(),
                                        exception.getMessage());
                                onProcessError(error, "", "");
                            }
                        }
                    }
            );

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.checkPaymentHandle != null) {
            this.checkPaymentHandle.cancel();
        }
        if(checkBankCardPayTask != null) {
            mHandler.removeCallbacks(checkBankCardPayTask);
        }
        if (checkMINIPayResultTask != null) {
            mHandler.removeCallbacks(checkMINIPayResultTask);
        }
    }

    /**
     * Passes type as the "publicKey" extra with action 101. The result returns as
     * REQUEST_VERIFY_USER_ID, and an OK with a ticket leads to onVerifyUserIdSuccess.
     */
    protected void forwardCheckUserId(String type, String buyerId, String uss) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_MODIFY_PWD", PasswordModifyActivity.class);
        intent.putExtra("publicKey", type);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        intent.putExtra("action", 101);
        startActivityForResult(intent, REQUEST_VERIFY_USER_ID);
    }

    /**
     * Sends both the plain and the cipher phone number from the SmsResult. The outcome returns as
     * REQUEST_VERIFY_USER_SMS and reaches the same hook as identity verification.
     */
    protected void forwardCheckUserIdBySms(String buyerId, String uss, SmsResult result) {

        Intent intent = IntentHelper.createIntent(mActivity,
                "com.fenvolin.payment.ACTION_PAY_BY_SMS_CODE",
                SmsCodeVerifyActivity.class);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        intent.putExtra("mobile", result.telephone);
        intent.putExtra("mobileSecret", result.telephoneCipher);
        intent.putExtra("actionType", BaseSmsCodeFragment.TYPE_CHECK_USER_PERMISSION);
        startActivityForResult(intent, REQUEST_VERIFY_USER_SMS);
    }

    /**
     * Opens the quick-check activity in password-free mode; key_type selects the mode. The result
     * returns to onActivityResult under REQUEST_ENABLE_PWD_FREE.
     */
    protected void forwardEnablePwdFree(String buyerId, String uss, FreePwdRecommentInfo info) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_QUICK_CHECK", PayPwdFreeQuickCheckActivity.class);
        intent.putExtra("key_type", BaseQuickCheckFragment.TYPE_PWD_FREE);
        intent.putExtra("key_buyer_id", buyerId);
        intent.putExtra("key_uss", uss);
        intent.putExtra("key_ticket", info.ticket);
        intent.putExtra("key_pwd_default_limit", info.defaultLimit);
        intent.putExtra("key_agreement_url", info.agreementUrl);
        startActivityForResult(intent, REQUEST_ENABLE_PWD_FREE);
    }

    /**
     * Opens the same quick-check activity as forwardEnablePwdFree, in fingerprint mode with the
     * recommend type and no default limit. The result returns under REQUEST_ENABLE_FINGERPRINT.
     */
    protected void forwardEnableFingerprintPay(String buyerId, String uss, BioRecommentInfo info) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_QUICK_CHECK", PayPwdFreeQuickCheckActivity.class);
        intent.putExtra("key_type", BaseQuickCheckFragment.TYPE_FINGERPRINT);
        intent.putExtra("key_buyer_id", buyerId);
        intent.putExtra("key_uss", uss);
        intent.putExtra("key_ticket", info.ticket);
        intent.putExtra("key_agreement_url", info.agreementUrl);
        intent.putExtra("key_recomment_type", info.recommendType);
        startActivityForResult(intent, REQUEST_ENABLE_FINGERPRINT);
    }

}
