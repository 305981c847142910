/*
 * Shows a waiting screen for a payment whose outcome is not yet settled, and lets the user ask the
 * server again by tapping refresh. onCreate copies the launch arguments into fields. The refresh
 * click picks one of two check requests by payType, and both handle the response in the same way.
 * A settled status finishes the host activity with the PayResultModel, while a still-processing
 * status only shows a retry toast. handleClose is a separate exit that reports an unknown pay
 * status, and onDestroy cancels the most recent pending check.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.payment.R;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

/**
 * 支付处理状态
 */
public class PayResultProcessingFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate; the caller puts these into the Bundle given to newInstance,
     * with payType stored as an int.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_NOTIFY_TOKEN = "notifyToken";
    public static final String KEY_NEXT_FLOW = "nextFlow";
    public static final String KEY_PAY_TYPE = "payType";

    /**
     * Result extra telling the caller which shape the returned Intent has, so both exits can use
     * RESULT_OK and still be told apart.
     */
    public static final String KEY_ACTION_RESULT = "action";

    /**
     * PAYMENT_STATE results carry the PayResultModel under KEY_PAYMENT_STATE; CHECK_ORDER results,
     * sent only by handleClose, carry a WDPayResult under "result".
     */
    public static final int ACTION_RESULT_PAYMENT_STATE = 0x1;
    public static final int ACTION_RESULT_CHECK_ORDER = 0x2;

    public static final String KEY_PAYMENT_STATE = "paymentState";

    private String buyerId;
    private String uss;
    private String token, ct, nextFlow, notifyToken;
    private int payType;

    /**
     * Holds only the handle of the latest check request, because each refresh tap overwrites it.
     */
    private Cancellable checkPayResultHandle;

    public static PayResultProcessingFragment newInstance(Bundle bundle) {
        PayResultProcessingFragment fragment = new PayResultProcessingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        buyerId = BundleUtils.getString(bundle, KEY_BUYER_ID);
        uss = BundleUtils.getString(bundle, KEY_USS);
        token = BundleUtils.getString(bundle, KEY_TOKEN);
        ct = BundleUtils.getString(bundle, KEY_CT);
        notifyToken = BundleUtils.getString(bundle, KEY_NOTIFY_TOKEN);
        nextFlow = BundleUtils.getString(bundle, KEY_NEXT_FLOW);
        payType = BundleUtils.getIntValue(bundle, KEY_PAY_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pay_fragment_pay_result_processing, container, false);
        // Each tap starts a fresh request without cancelling one that is still pending.
        v.findViewById(R.id.pay_result_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay type 12 is checked through the mini program endpoint
                if (payType == 12) {
                    startCheckMiNiPayResult();
                } else {
                    startCheckPayResult();
                }
            }
        });
        return v;
    }

    public void handleClose() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra(KEY_ACTION_RESULT, ACTION_RESULT_CHECK_ORDER);
            // The WDPayResult is built with RESULT_ERROR_PAY_STATUS_UNKNOWN, so the caller
            // receives no settled outcome from this exit.
            data.putExtra("result", new WDPayResult(activity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;

        // Cancelling the pending request keeps its callback from reaching the hidden loading state
        // or the activity after destroy.
        if (checkPayResultHandle != null) {
            checkPayResultHandle.cancel();
        }
    }

    private void startCheckMiNiPayResult() {
        // The mini program check sends only buyerId, uss, token and ct; notifyToken and nextFlow
        // are not part of this request.
        checkPayResultHandle = payAPI.checkMiNiPaymentState(buyerId, uss, token, ct, new ThorCallback<PayResultModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PayResultModel checkModel) {
                mActivity.hideLoading();
                // A null status returns without any message; the loading indicator has already
                // been hidden on the line above.
                if (null == thorStatus) {
                    return;
                }

                if (thorStatus.getCode() == 0) {
                    // Any status other than RESULT_PROCESSING counts as final, whether it is
                    // success or failure, and the whole model is handed back for the caller to
                    // read.
                    if (checkModel.payResultInfo.payStatusCode != PayResultInfo.RESULT_PROCESSING) {
                        if (checkModel != null) {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_ACTION_RESULT, ACTION_RESULT_PAYMENT_STATE);
                            intent.putExtra(KEY_PAYMENT_STATE, checkModel);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    } else {
                        // The fragment stays open while the payment is still processing, so the
                        // user can tap refresh again later.
                        ToastUtils.showToastResId(mActivity, R.string.pay_retry_later);
                    }
                } else {
                    // checkCommonError gets first chance at non-zero codes; the server message is
                    // toasted only when it returns false.
                    if (!checkCommonError(thorStatus.getCode())) {
                        ToastUtils.showToast(mActivity, thorStatus.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();

                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(mActivity, e.getMessage());
                }
            }
        });
        // Loading is shown after the request is issued, and every callback path hides it first.
        mActivity.showLoading();
    }

    private void startCheckPayResult() {
        // Unlike the mini program variant, this request also sends notifyToken and nextFlow; the
        // response handling is otherwise copied, so a change to one must be made in both.
        checkPayResultHandle = payAPI.checkPaymentState(buyerId, uss, token, ct, notifyToken, nextFlow, new ThorCallback<PayResultModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PayResultModel checkModel) {
                mActivity.hideLoading();
                if (null == thorStatus) {
                    return;
                }

                if (thorStatus.getCode() == 0) {
                    if (checkModel.payResultInfo.payStatusCode != PayResultInfo.RESULT_PROCESSING) {
                        if (checkModel != null) {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_ACTION_RESULT, ACTION_RESULT_PAYMENT_STATE);
                            intent.putExtra(KEY_PAYMENT_STATE, checkModel);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showToastResId(mActivity, R.string.pay_retry_later);
                    }
                } else {
                    if (!checkCommonError(thorStatus.getCode())) {
                        ToastUtils.showToast(mActivity, thorStatus.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();

                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(mActivity, e.getMessage());
                }
            }
        });
        mActivity.showLoading();
    }

}
