/*
 * Runs a three-step flow on one PIN field: verify the current payment password with the server,
 * take a new password, then take its confirmation and submit it with the ticket the check
 * returned. The step counter index decides what onInputComplete does each time the field reports a
 * full entry, and slide animations swap the prompt and field between steps. When started with
 * ACTION_CHECK_PWD, the flow stops after the first step and returns the ticket to the calling
 * activity as its result. Pending server requests are cancelled in onDestroy, and a successful
 * forgotten-password flow also finishes the activity with RESULT_OK.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.PickBankCardActivity;
import com.fenvolin.payment.model.CheckOldPwdResultBean;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.view.KeyBoardView;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import payment.dialog.WarnDialog;

public class PasswordModifyFragment extends BaseFragment implements PasswordInputEditText.PasswordInputCompleteListener {
    /**
     * Request code for the forgotten-password activity; handleActivityResult matches on it.
     */
    private static final int REQUEST_FIND_PASSWORD = 1001;
    public static final String KEY_ACTION = "action";// 跳转类型，有可能是验证密码
    /**
     * With this action the fragment only verifies the current password and returns the ticket; any
     * other value runs the full modify flow.
     */
    public static final int ACTION_CHECK_PWD = 101;

    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_PUBLIC_KEY = "publicKey";

    private PasswordInputEditText mPasswordInputEditText;
    /**
     * Second field, used only as the target of the slide-in animation in startAnimation; the
     * keyboard is never wired to it.
     */
    private PasswordInputEditText mPasswordInputEditTrains;
    private KeyBoardView payKeyBoardView;

    private TextView mPromptMessage;
    private Animation mTranslateIn;
    private Animation mTranslateOut;
    /**
     * Step counter: 0 checks the old password, 1 takes the new one, 2 takes the confirmation; a
     * mismatch at step 2 drops it back to 1.
     */
    private int index = 0;
    private String buyerId;
    private String uss;
    /**
     * Ticket from a successful old-password check, sent with the new password in step 2.
     */
    private String mTicket;
    private String newPassword;
    /**
     * Plain field text of the first new-password entry, kept only to compare with the
     * confirmation.
     */
    private String newPasswordFirst;
    private String newPasswordSecond;
    private int action;

    /**
     * Request handles are kept so onDestroy can cancel whatever is still in flight.
     */
    private Cancellable checkOldPwdHandle;
    private Cancellable setPaymentHandle;

    /**
     * The args should carry KEY_BUYER_ID, KEY_USS and KEY_ACTION, plus KEY_PUBLIC_KEY when a key
     * is supplied; onCreate reads them back.
     */
    public static PasswordModifyFragment newInstance(Bundle args) {
        PasswordModifyFragment fragment = new PasswordModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        buyerId = BundleUtils.getString(args, KEY_BUYER_ID);
        uss = BundleUtils.getString(args, KEY_USS);
        action = BundleUtils.getIntValue(args, KEY_ACTION);
        // The caller hands over the server's public key; the passwords typed here are encrypted
        // with it.
        String publicKey = BundleUtils.getString(args, KEY_PUBLIC_KEY);
        if (!TextUtils.isEmpty(publicKey)) {
            // The key is a static field, so it applies to every PasswordInputEditText, not only
            // this fragment's; a missing or empty key leaves the earlier value in place.
            PasswordInputEditText.key = publicKey;
        }

        if (action == ACTION_CHECK_PWD) {
            mActivity.setTitle(R.id.title, R.string.pay_check_id);
        } else {
            mActivity.setTitle(R.id.title, R.string.pay_title_activity_modify_password);
        }

        mTranslateIn = AnimationUtils.loadAnimation(getActivity(), R.anim.pay_fade_in_right);
        mTranslateOut = AnimationUtils.loadAnimation(getActivity(), R.anim.pay_fade_out_left);
        // Both animations are shared objects that every startAnimation call reuses.
        mTranslateIn.setDuration(300);
        mTranslateOut.setDuration(300);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so mPromptMessage is already bound when the first
        // prompt is chosen here.
        if (action == ACTION_CHECK_PWD) {
            mPromptMessage.setText(R.string.pay_input_pay_password);
        } else {
            mPromptMessage.setText(R.string.pay_input_old_password);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_modify_password, container,
            false);
        mPasswordInputEditText = (PasswordInputEditText) view.findViewById(R.id.pay_password_input);
        mPasswordInputEditTrains = (PasswordInputEditText) view.findViewById(R.id.pay_password_input_trains);
        mPromptMessage = (TextView) view.findViewById(R.id.modify_prompt);
        payKeyBoardView = (KeyBoardView) view.findViewById(R.id.pay_key_board);

        // Key presses go to the main field only, so every step reads its input from
        // mPasswordInputEditText.
        payKeyBoardView.setOnKeyBoardClickListener(mPasswordInputEditText);
        mPasswordInputEditText.setPasswordInputCompleteListener(this);
        // Tapping the field reopens the keyboard if it was hidden, for example after onBackPressed
        // closed it.
        mPasswordInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!payKeyBoardView.isKeyBoardShowing()){
                    payKeyBoardView.showKeyBoard();
                }
            }
        });
        return view;
    }

    @Override
    public void onInputComplete(String password) {
        // Called once per complete entry; the same field serves all three steps, so it is cleared
        // between them.
        switch (index) {
            case 0: {
                // The old password is sent encrypted; the loading indicator is shown right after
                // the request is sent and hidden in both callbacks.
                checkOldPwdHandle = payAPI.requestCheckOldPwd(buyerId, uss, mPasswordInputEditText.getEncryptText(), new ThorCallback<CheckOldPwdResultBean>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, CheckOldPwdResultBean checkOldPwdResultBean) {
                        mActivity.hideLoading();
                        // Code 0 means the server handled the request; pass then tells whether the
                        // password matched.
                        if (thorStatus.getCode() == 0) {
                            if (checkOldPwdResultBean.pass) {
                                if (action == ACTION_CHECK_PWD) {
                                    checkPwdSuccess(checkOldPwdResultBean.ticket);
                                    // Returns before clear because the activity is
                                    // finishing, so there is no reason to reset the field.
                                    return;
                                } else {
                                    // Moving to step 1 and keeping the ticket lets step 2
                                    // authorise the new password without asking for the old one
                                    // again.
                                    index++;
                                    startAnimation(R.string.pay_input_new_password);
                                    mTicket = checkOldPwdResultBean.ticket;
                                }
                            } else {
                                // A wrong password leaves index at 0, so the next entry is checked
                                // against the server again.
                                showPwdWrongDialog(checkOldPwdResultBean.errorMsg);
                            }
                            mPasswordInputEditText.clear();
                        } else {
                            mPasswordInputEditText.clear();
                            // checkCommonError returning true means the code was handled
                            // elsewhere, so the server message is not also toasted.
                            if (!checkCommonError(thorStatus.getCode())) {
                                ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        mActivity.hideLoading();
                        mPasswordInputEditText.clear();
                        if (!checkCommonError(e.getCode())) {
                            ToastUtils.showToast(getActivity(), e.getMessage());
                        }
                    }
                });
                mActivity.showLoading(false);
            }
            break;
            case 1:
                // The encrypted input is what gets submitted, while the field text read on the
                // next line is only used to compare against the confirmation.
                newPassword = mPasswordInputEditText.getEncryptText();
                newPasswordFirst = mPasswordInputEditText.getText().toString();
                index++;
                // The field is cleared so the confirmation is typed from empty rather than
                // appended to the first entry.
                mPasswordInputEditText.clear();
                startAnimation(R.string.pay_input_confirm_password);
                break;
            case 2:
                newPasswordSecond = mPasswordInputEditText.getText().toString();
                // Plain texts are compared, e.g. "123456" then "123465" differ and send the user
                // back to step 1.
                if (newPasswordFirst.equals(newPasswordSecond)) {
                    // Submits the encrypted first entry, not the confirmation, together with the
                    // ticket from step 0.
                    setPaymentHandle = payAPI.requestSetPaymentPwd(buyerId, uss, mTicket, newPassword,
                            new ThorCallback<Boolean>() {
                                @Override
                                public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                                    mActivity.hideLoading();
                                    // Success needs both code 0 and a true body; otherwise the
                                    // failure toast shows unless checkCommonError handled the
                                    // code.
                                    if (thorStatus.getCode() == 0 && aBoolean) {
                                        ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_modify_success);
                                        handleSetPasswordSuccess();
                                    } else if (!checkCommonError(thorStatus.getCode())) {
                                        ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_modify_failure);
                                    }
                                }

                                @Override
                                public void onFailure(ThorException e) {
                                    mActivity.hideLoading();
                                    if (!checkCommonError(e.getCode())) {
                                        ToastUtils.showToastResId(getActivity(), R.string.pay_pwd_modify_failure);
                                    }
                                }
                            });
                    mActivity.showLoading();
                } else {
                    // On a mismatch both entries must be typed again, and step 1 then overwrites
                    // newPassword and newPasswordFirst.
                    index--;
                    ToastUtils.showToastResId(getActivity(), R.string.pay_input_new_pwd_again);
                    mPasswordInputEditText.clear();
                    startAnimation(R.string.pay_input_new_password);
                }
                break;
        }
    }

    /**
     * Returns the ticket to the caller under the extra "ticket" and closes; only reached in
     * ACTION_CHECK_PWD mode.
     */
    private void checkPwdSuccess(String ticket) {
        Intent data = new Intent();
        data.putExtra("ticket", ticket);
        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    /**
     * Finishes with RESULT_OK and no data, after a change here or after the forgotten-password
     * flow reports success.
     */
    private void handleSetPasswordSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * 验证密码框
     */
    public void showPwdWrongDialog(String title) {
        // Avoids showing a dialog on a detached or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        WarnDialog warnDialog = WarnDialog.create(getActivity());
        warnDialog.setTitleText(title);
        warnDialog.setLeftButton(R.string.pay_try_again, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
            }
        });
        // Starts the bank-card picking activity with the same buyer and uss; its result comes back
        // through handleActivityResult under REQUEST_FIND_PASSWORD.
        warnDialog.setRightButton(R.string.pay_password_forget, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();

                Intent intent = IntentHelper.createIntent(getActivity(),
                        "com.fenvolin.payment.ACTION_AUTHENTICATED",
                        PickBankCardActivity.class);
                intent.putExtra(KEY_BUYER_ID, buyerId);
                intent.putExtra(KEY_USS, uss);
                startActivityForResult(intent, REQUEST_FIND_PASSWORD);
            }
        });

        warnDialog.show();
    }

    @Override
    public void afterDeleteAll() {

    }

    /**
     * Slides the old prompt and field out, swaps the prompt text, then slides the new prompt and
     * the second field in; the main field stays GONE until the slide-in ends.
     */
    private void startAnimation(int tipsId) {
        mPromptMessage.startAnimation(mTranslateOut);
        mPasswordInputEditText.setVisibility(View.GONE);
        mPasswordInputEditText.startAnimation(mTranslateOut);
        mPromptMessage.setText(tipsId);
        mPromptMessage.startAnimation(mTranslateIn);
        mPasswordInputEditTrains.startAnimation(mTranslateIn);
        // Each call sets a new listener on the shared animation, replacing the previous one; its
        // end callback makes the input field visible again for the next step.
        mTranslateIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPasswordInputEditText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops callbacks from running against a destroyed fragment.
        if (checkOldPwdHandle != null) {
            checkOldPwdHandle.cancel();
        }
        if (setPaymentHandle != null) {
            setPaymentHandle.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the keyboard; only when it is already hidden does the base handling
        // run.
        if (payKeyBoardView != null && payKeyBoardView.isKeyBoardShowing()) {
            payKeyBoardView.hideKeyBoard();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only a successful forgotten-password result finishes the page; any other result leaves
        // the user on the current step.
        if (requestCode == REQUEST_FIND_PASSWORD && resultCode == Activity.RESULT_OK) {
            handleSetPasswordSuccess();
        }
    }
}
