/*
 * Shows one of two panels for small password-free payment, chosen by the enabled flag held in the
 * UserInfoManager singleton. Enabling and disabling both send a ModifyPwdFreeRequest carrying the
 * ticket and a type, "1" to enable and "2" to disable. On code 0 the response fields are copied
 * into UserInfoManager; enabling then redraws the page, while disabling finishes the host activity
 * with RESULT_OK. Code 1010 from either request starts user-id verification, and a later
 * successful verification replaces the ticket. Editing the amount opens another activity and
 * redraws on return, and any request still pending is cancelled in onDestroy.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.EditPasswordFreeActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ModifyPwdFreeResult;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;

import payment.request.ModifyPwdFreeRequest;

/**
 * 小额免密管理页面
 */

public class PasswordFreeManageFragment extends BaseFragment{
    /**
     * Request code for the amount editor. onActivityResult matches only this code and redraws for
     * any result code, since the new amount is read from UserInfoManager and not from the returned
     * intent.
     */
    private static final int REQUEST_EDIT_PWD_FREE_AMOUNT = 1001;

    /**
     * Argument key for the ticket. The same string is also the parameter name for the ticket in
     * both modify requests.
     */
    public static final String KEY_TICKET = "ticket";
    /**
     * Panel shown while password-free is off; updateUI always makes it the opposite of
     * containerPwdFreeEdit.
     */
    private View containerPwdFreeOpen;
    private CheckBox checkPwdFree;
    private View textAgreement;
    private Button btnEnablePwdFree;

    /**
     * Panel shown while password-free is on; textPwdFreeMoney inside this group holds the
     * formatted current amount.
     */
    private View containerPwdFreeEdit;
    private View itemPwdFreeEdit;
    private TextView textPwdFreeMoney;
    private TextView textDisablePwdFree;

    private PayThorApi thorApi;
    /**
     * Read from the arguments in onCreate and sent with every modify request and the edit intent.
     * onVerifyUserIdSuccess replaces it only with a non-empty value.
     */
    private String ticket;

    /**
     * Handles of sent requests, kept so onDestroy can cancel them. Each new send overwrites the
     * previous handle of the same kind.
     */
    private Cancellable enablePwdFreeHandler;
    private Cancellable disablePwdFreeHandler;



    /**
     * The arguments are read in onCreate, and KEY_TICKET is the only key this fragment takes from
     * them.
     */
    public static PasswordFreeManageFragment newInstance(Bundle extras){
        PasswordFreeManageFragment fragment = new PasswordFreeManageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request service is resolved once here, and both modify requests use it.
        thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        ticket = BundleUtils.getString(getArguments(), KEY_TICKET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pay_fragment_pwd_free_manage,container,false);
        containerPwdFreeOpen = view.findViewById(R.id.container_password_free_open);
        checkPwdFree = (CheckBox) view.findViewById(R.id.check_pwd_free_user_agreement);
        textAgreement = view.findViewById(R.id.text_pwd_free_user_agreement);
        btnEnablePwdFree = (Button) view.findViewById(R.id.btn_enable);
        containerPwdFreeEdit = view.findViewById(R.id.container_manage_pwd_free_money);
        itemPwdFreeEdit = view.findViewById(R.id.container_password_free_item);
        textPwdFreeMoney = (TextView) view.findViewById(R.id.manage_payment_pwd_free_money);
        textDisablePwdFree = (TextView) view.findViewById(R.id.text_disable_pwd_free);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button is enabled only while the agreement checkbox is checked, so a click here
        // implies the agreement was accepted.
        btnEnablePwdFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.no_password_pay_setting.open",
                        "\u6211\u7684\u94f6\u884c\u5361\u9875\u9762\uff0d\u8bbe\u7f6e\u5c0f\u989d\u514d\u5bc6\uff0d\u5f00\u542f",
                        null, new String[0]);
                startEnablePwdFree();
            }
        });
        itemPwdFreeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.no_password_pay_setting.pay_limit",
                        "\u6211\u7684\u94f6\u884c\u5361\u9875\u9762\uff0d\u8bbe\u7f6e\u5c0f\u989d\u514d\u5bc6\uff0d\u4fee\u6539\u514d\u5bc6\u989d\u5ea6",
                        null, new String[0]);
                forwardEditPwdFree();
            }
        });
        // The checkbox gates the enable button: checking it logs a track event and enables the
        // button, unchecking it disables the button.
        checkPwdFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.no_password_pay_setting.agree",
                            "\u6211\u7684\u94f6\u884c\u5361\u9875\u9762\uff0d\u8bbe\u7f6e\u5c0f\u989d\u514d\u5bc6\uff0d\u52fe\u9009\u534f\u8bae",
                            null, new String[0]);
                    btnEnablePwdFree.setEnabled(true);
                }else{
                    btnEnablePwdFree.setEnabled(false);
                }
            }
        });
        // setChecked(false) on a box that is already unchecked does not fire the listener, so the
        // button is also disabled explicitly on the next line.
        checkPwdFree.setChecked(false);
        btnEnablePwdFree.setEnabled(false);
        textDisablePwdFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.no_password_pay_setting.close",
                        "\u6211\u7684\u94f6\u884c\u5361\u9875\u9762\uff0d\u8bbe\u7f6e\u5c0f\u989d\u514d\u5bc6\uff0d\u5173\u95ed",
                        null, new String[0]);
                startDisablePwdFree();
            }
        });
        textAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                farwordAgreement();
            }
        });
        // Chooses the visible panel only after every listener is attached, so the checkbox reset
        // inside updateUI also goes through the listener.
        updateUI();
    }


    /**
     * Opens the agreement in H5PaymentActivity, using the URL held by UserInfoManager and a
     * localized title passed as extras.
     */
    private void farwordAgreement(){
        Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_H5", H5PaymentActivity.class);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("url", UserInfoManager.getInstance().getFreePwdAgreementUrl());
        intent.putExtra("title", getString(R.string.pay_h5_title_user_agreement));
        startActivity(intent);
    }

    /**
     * Reads the flag from UserInfoManager rather than a field of its own, so changes stored there
     * by another screen show up here. When the flag is off, the checkbox is reset, which leaves
     * the enable button disabled whether or not it was checked before.
     */
    private void updateUI(){
        if(UserInfoManager.getInstance().hasEnablePwdFree()){
            containerPwdFreeEdit.setVisibility(View.VISIBLE);
            containerPwdFreeOpen.setVisibility(View.GONE);
            textPwdFreeMoney.setText(getString(R.string.pay_money, UserInfoManager.getInstance().getPwdFreeMoney()));
        }else{
            containerPwdFreeEdit.setVisibility(View.GONE);
            containerPwdFreeOpen.setVisibility(View.VISIBLE);
            checkPwdFree.setChecked(false);
        }
    }

    /**
     * 开启小额免密
     */
    private void startEnablePwdFree(){
        // Type "1" selects enabling; startDisablePwdFree sends "2" on the same request class.
        HashMap<String,Object> param = new HashMap<>();
        param.put(KEY_TICKET,ticket);
        param.put("type",String.valueOf(1));
        // The loading indicator is shown before sending, and every callback branch hides it first.
        mActivity.showLoading();
        enablePwdFreeHandler = new ModifyPwdFreeRequest(thorApi,param).send(new ThorCallback<ModifyPwdFreeResult>() {
            @Override
            public void onSuccess(ThorStatus status, ModifyPwdFreeResult data) {
                mActivity.hideLoading();
                // On code 0 the flag, amount and description are stored before updateUI runs, so
                // the redraw reads the server's new values and moves to the manage panel if the
                // server reports the feature enabled.
                if(status.getCode() == 0){
                    UserInfoManager.getInstance().setEnablePwdFree(data.enableFreePwd);
                    UserInfoManager.getInstance().setPwdFreeMoney(data.currentAmount);
                    UserInfoManager.getInstance().setFreePwdDesc(data.freePwdDesc);
                    ToastUtils.showToastResId(mActivity,R.string.pay_pwd_free_modify_success);
                    updateUI();
                }else if(status.getCode() == 1010){
                    UserInfoManager userInfoManager = UserInfoManager.getInstance();
                    forwardCheckUserId(userInfoManager.getPublickKey(), userInfoManager.getUserId(), userInfoManager.getUss());
                }else{
                    ToastUtils.showToast(mActivity,status.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity,thorException.getDescription());
            }
        });
    }

    /**
     * 修改小额免密额度
     */
    private void forwardEditPwdFree(){
        // The editor receives the ticket under "key_ticket", a different key from KEY_TICKET.
        Intent intent = IntentHelper.createIntent(mActivity,"com.fenvolin.payment.ACTION_EDIT_PWD_FREE", EditPasswordFreeActivity.class);
        intent.putExtra("key_ticket",ticket);
        startActivityForResult(intent,REQUEST_EDIT_PWD_FREE_AMOUNT);
    }

    /**
     * 关闭小额免密
     */
    private void startDisablePwdFree(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("type",String.valueOf(2));
        params.put(KEY_TICKET,ticket);
        mActivity.showLoading();
        disablePwdFreeHandler = new ModifyPwdFreeRequest(thorApi,params).send(new ThorCallback<ModifyPwdFreeResult>() {
            @Override
            public void onSuccess(ThorStatus status, ModifyPwdFreeResult data) {
                mActivity.hideLoading();
                // After storing the result, the host activity is finished with RESULT_OK rather
                // than redrawn, which hands the outcome back to the activity that started it.
                if(status.getCode() == 0){
                    UserInfoManager.getInstance().setEnablePwdFree(data.enableFreePwd);
                    UserInfoManager.getInstance().setPwdFreeMoney(data.currentAmount);
                    UserInfoManager.getInstance().setFreePwdDesc(data.freePwdDesc);
                    ToastUtils.showToastResId(mActivity,R.string.pay_pwd_free_diabled);
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }else if(status.getCode() == 1010){
                    UserInfoManager userInfoManager = UserInfoManager.getInstance();
                    forwardCheckUserId(userInfoManager.getPublickKey(), userInfoManager.getUserId(), userInfoManager.getUss());
                }else{
                    ToastUtils.showToast(mActivity,status.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity,"");
            }
        });
    }

    @Override
    protected void onVerifyUserIdSuccess(String ticket) {
        super.onVerifyUserIdSuccess(ticket);
        // A null or empty ticket leaves the current one in place, so a verification that returns
        // no ticket cannot clear it.
        if(!TextUtils.isEmpty(ticket)){
            this.ticket = ticket;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a redraw, including a cancelled edit, because the amount is
        // read again from UserInfoManager.
        if(requestCode == REQUEST_EDIT_PWD_FREE_AMOUNT){
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is null when its request was never sent, so both are checked before
        // cancelling.
        if(enablePwdFreeHandler != null){
            enablePwdFreeHandler.cancel();
        }
        if(disablePwdFreeHandler != null){
            disablePwdFreeHandler.cancel();
        }
    }
}
