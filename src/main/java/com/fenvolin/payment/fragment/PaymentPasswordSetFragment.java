/*
 * Collects a new payment password twice, on two PasswordInputEditText fields driven by one shared
 * KeyBoardView, and submits it to the server. The keyboard feeds one field at a time. Finishing
 * the first field moves it to the confirmation field, and a mismatch or an emptied confirmation
 * field moves it back. The ensure button checks again that both fields are complete and equal,
 * then sends the first field's encrypted text together with the ticket from the arguments; success
 * finishes the host activity with RESULT_OK. A host that implements Callback is told to hide its
 * tips when the screen opens for a forgotten password.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.view.KeyBoardView;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class PaymentPasswordSetFragment extends BaseFragment {

Logger logger = LoggerFactory.getLogger("PaymentPasswordSetFragment");

    /**
     * KEY_TICKET is required by onCreate; the boolean keys fall back to false when absent, as
     * Bundle.getBoolean does.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_IS_FORGET = "isForget";
    public static final String KEY_IS_PAY_BY_BIND_CARD = "payByBindCard";
    public static final String KEY_IS_FIRST_PAY_BY_BIND_CARD = "firstPayByBindCard";

    private String buyerId;
    private String uss;
    private String ticket;
    private boolean isForget;
    //是否是绑卡支付中设置密码
    private boolean isPayByBindCard;
    private boolean isFirstPayByBindCard;
    /**
     * Set in onAttach only when the host activity implements Callback; otherwise it stays null,
     * which onViewCreated checks.
     */
    private Callback callback;

    private PasswordInputEditText mPasswordInputEditText;
    private PasswordInputEditText mConfirmInputEditText;
    private KeyBoardView keyBoardView;

    private Cancellable setPaymentPwdHandle;

    public static PaymentPasswordSetFragment newInstance(Bundle bundle) {
        PaymentPasswordSetFragment fragment = new PaymentPasswordSetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a ticket the host is finished and the method returns before reading any other
        // argument, so those fields keep their defaults.
        if (bundle == null || !bundle.containsKey(KEY_TICKET)) {
            LoggerFactory.getDefaultLogger().e("需要传递参数Ticket");
            getActivity().finish();
            return;
        }
        ticket = BundleUtils.getString(bundle, KEY_TICKET);
        buyerId = BundleUtils.getString(bundle, KEY_BUYER_ID);
        uss = BundleUtils.getString(bundle, KEY_USS);
        isForget = bundle.getBoolean(KEY_IS_FORGET);
        isPayByBindCard = bundle.getBoolean(KEY_IS_PAY_BY_BIND_CARD);
        isFirstPayByBindCard = bundle.getBoolean(KEY_IS_FIRST_PAY_BY_BIND_CARD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initResourceRefs(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hideTips is called only in the forgotten-password flow, and always with true.
        if (isForget && callback != null) {
            callback.hideTips(true);
        }
    }

    private View initResourceRefs(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pay_fragment_password_set, container, false);
        mPasswordInputEditText = (PasswordInputEditText) view.findViewById(R.id.pay_password_input);
        mConfirmInputEditText = (PasswordInputEditText) view.findViewById(R.id.pay_password_input_confirm);
        keyBoardView = (KeyBoardView) view.findViewById(R.id.pay_key_board);
        // Start state: the keyboard feeds the first field, which holds focus. Every switch in this
        // class pairs rebinding the keyboard with setting focus on that field and clearing it on
        // the other, so keep all three calls together in any new transition.
        keyBoardView.setOnKeyBoardClickListener(mPasswordInputEditText);
        mPasswordInputEditText.setFocused(true);
        mConfirmInputEditText.setFocused(false);

        mPasswordInputEditText.setPasswordInputCompleteListener(new PasswordInputEditText.PasswordInputCompleteListener() {

            @Override
            public void onInputComplete(String inputText) {
                // Filling the first field hands the keyboard to the confirmation field without
                // waiting for a tap.
                keyBoardView.setOnKeyBoardClickListener(mConfirmInputEditText);
                mConfirmInputEditText.setFocused(true);
                mPasswordInputEditText.setFocused(false);
            }

            @Override
            public void afterDeleteAll() {

            }

        });

        mConfirmInputEditText.setPasswordInputCompleteListener(new PasswordInputEditText.PasswordInputCompleteListener() {

            @Override
            public void onInputComplete(String inputText) {
                // 这里检查用户第一次输入的密码和第二次输入的密码是否相等
                String password = mConfirmInputEditText.getText().toString();
                String re_password = mPasswordInputEditText.getText().toString();
                // Here password holds the confirmation text and re_password holds the first field.
                // On a mismatch both fields are cleared and input restarts in the first field.
                if (!password.equals(re_password)) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_input_passwords_not_the_same);
                    mPasswordInputEditText.clear();
                    mConfirmInputEditText.clear();
                    keyBoardView.setOnKeyBoardClickListener(mPasswordInputEditText);
                    mPasswordInputEditText.setFocused(true);
                    mConfirmInputEditText.setFocused(false);
                }
                // The keyboard hides whether or not the entries matched; after a match the user
                // goes on to the ensure button.
                keyBoardView.hide();
            }

            @Override
            public void afterDeleteAll() {
                // Deleting every digit of the confirmation moves the keyboard back to the first
                // field.
                keyBoardView.setOnKeyBoardClickListener(mPasswordInputEditText);
                mPasswordInputEditText.setFocused(true);
                mConfirmInputEditText.setFocused(false);

                // 在这个界面，两次输入信息都不全，与回到第一次密码输入时一样
                mPasswordInputEditText.clear();
            }

        });

        mConfirmInputEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the confirmation field moves the keyboard there only once the first
                // field holds the full maximum length; with a partly typed first field, the tap
                // just shows the keyboard still feeding the first field.
                if (mPasswordInputEditText.getText().length() == PasswordInputEditText.getPasswordMaxLength()) {
                    keyBoardView.setOnKeyBoardClickListener(mConfirmInputEditText);
                    mConfirmInputEditText.setFocused(true);
                    mPasswordInputEditText.setFocused(false);
                }
                if (!keyBoardView.isShowing()) {
                    keyBoardView.show();
                }

            }
        });

        mPasswordInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first field always takes the keyboard back, and the confirmation
                // digits are kept.
                keyBoardView.setOnKeyBoardClickListener(mPasswordInputEditText);
                mPasswordInputEditText.setFocused(true);
                mConfirmInputEditText.setFocused(false);
                if (!keyBoardView.isShowing()) {
                    keyBoardView.show();
                }
            }
        });

        Button mEnsureBtn = (Button) view.findViewById(R.id.pay_password_set_ensure);
        mEnsureBtn.setOnClickListener(new EnsureButtonClickListener());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (setPaymentPwdHandle != null) {
            setPaymentPwdHandle.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only hides an open keyboard; the next one goes to the base
        // handling.
        if (keyBoardView.isShowing()) {
            keyBoardView.hide();
            return true;
        }
        return super.onBackPressed();
    }

    class EnsureButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both fields must pass isComplete before they are compared. An invalid field shows
            // the six-digit hint and sends nothing.
            keyBoardView.hide();
            // Both fields must be complete before any comparison, because completion can change
            // after the per-field listeners run, for example by tapping back into a field.
            boolean isValid = mPasswordInputEditText.isComplete() && mConfirmInputEditText.isComplete();
            // 首次输入的密码与重复输入的密码是否一致
            String password = mConfirmInputEditText.getText().toString();
            String re_password = mPasswordInputEditText.getText().toString();
            if (isValid) {
                // A mismatch here clears only the confirmation field, unlike the mismatch in
                // onInputComplete, which clears both.
                if (!password.equals(re_password)) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_input_passwords_not_the_same);
                    mConfirmInputEditText.clear();
                    return;
                }
            } else {
                ToastUtils.showToastResId(getActivity(), R.string.pay_input_6_number_for_password);
                return;
            }
            //请求网络
            mActivity.showLoading();
            // Only the first field's encrypted text is sent, together with the ticket; the handle
            // is kept so onDestroy can cancel the request.
            setPaymentPwdHandle = payAPI.requestSetPaymentPwd(buyerId, uss, ticket, mPasswordInputEditText.getEncryptText(), new ThorCallback<Boolean>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                    mActivity.hideLoading();
                    // A zero code with true finishes the host with RESULT_OK and no data; a zero
                    // code with false stays on the screen with a failure toast.
                    if (thorStatus.getCode() == 0) {
                        if (aBoolean) {
                            ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_set_success);
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        } else {
                            ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_set_failure);
                        }
                    } else {
                        // Unhandled non-zero codes show the generic failure string rather than the
                        // server message.
                        if (!checkCommonError(thorStatus.getCode())) {
                            ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_set_failure);
                        }
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    mActivity.hideLoading();
                    if (!checkCommonError(e.getCode())) {
                        ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_set_failure);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host activity to learn that it is in the forgotten-password flow.
     */
    public interface Callback {
        void hideTips(boolean isForget);
    }
}
