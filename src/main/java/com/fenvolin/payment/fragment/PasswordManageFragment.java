/*
 * Offers two password actions: modifying opens PasswordModifyActivity with the public key, buyer
 * id and uss, and recovering opens PickBankCardActivity with the buyer id and uss only. These
 * values are read from the arguments in onCreate and passed on unchanged. When either flow reports
 * RESULT_OK through handleActivityResult, the host activity is finished.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.PasswordModifyActivity;
import com.fenvolin.payment.activity.PickBankCardActivity;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;

public class PasswordManageFragment extends BaseFragment {

    /**
     * Argument keys that are also reused as extra names for the launched activities, so the
     * sending and receiving sides must use the same strings.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_PUBLIC_KEY = "publicKey";
    public static final String KEY_BANK_CARD_LIST = "bankCardList";

    private View modifyContainer;
    private View forgetPwdContainer;
    private String buyerId;
    private String uss;
    private String publicKey;

    /**
     * Request codes that tell the two flows apart; both are handled the same way on success.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 1001;
    private static final int REQUEST_FIND_PASSWORD = 1002;

    public static PasswordManageFragment newInstance(Bundle extras){
        PasswordManageFragment fragment = new PasswordManageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        buyerId = BundleUtils.getString(bundle, KEY_BUYER_ID);
        uss = BundleUtils.getString(bundle, KEY_USS);
        publicKey = BundleUtils.getString(bundle, KEY_PUBLIC_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pay_pwd_manage_fragment, container, false);
        modifyContainer = (RelativeLayout) root.findViewById(R.id.modify_pwd_container);
        forgetPwdContainer = (RelativeLayout) root.findViewById(R.id.forget_pwd_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modifyContainer.setOnClickListener(new ModifyPwdClick());
        forgetPwdContainer.setOnClickListener(new ForgetPwdClick());
    }

    /**
     * The recovery flow passes only the buyer id and uss; the public key is not sent.
     */
    class ForgetPwdClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_PICK_BANKCARD",
                    PickBankCardActivity.class);
            intent.putExtra(KEY_BUYER_ID,buyerId);
            intent.putExtra(KEY_USS, uss);
            startActivityForResult(intent, REQUEST_FIND_PASSWORD);
        }
    }

    /**
     * The modify flow passes all three values read in onCreate.
     */
    class ModifyPwdClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_MODIFY_PWD",
                    PasswordModifyActivity.class);
            intent.putExtra(KEY_PUBLIC_KEY,publicKey);
            intent.putExtra(KEY_BUYER_ID,buyerId);
            intent.putExtra(KEY_USS,uss);
            startActivityForResult(intent,REQUEST_CHANGE_PASSWORD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_FIND_PASSWORD && resultCode == Activity.RESULT_OK){
            handleOperateSuccess();
        }else if(requestCode == REQUEST_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK){
            handleOperateSuccess();
        }
    }

    private void handleOperateSuccess(){
        // getActivity returns null once the fragment is detached, so the finish call is guarded.
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }
}
