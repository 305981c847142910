/*
 * Lets the user change the small-amount password-free payment limit. When the view is created, the
 * fragment hides the amount grid and the Complete button and requests the limit details; a code-0
 * reply reveals them and loads the offered amounts into the adapter, preselecting the current one.
 * Tapping a cell changes the selection and refreshes the hint and the button state. Complete sends
 * the selected amount with the ticket; on success the reply is cached in UserInfoManager and the
 * activity finishes with RESULT_OK, while code 1010 starts identity verification, whose new ticket
 * replaces the stored one. Any pending requests are cancelled in onDestroy.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.ModifyPwdFreeResult;
import com.fenvolin.payment.model.PwdFreeDetail;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.ArrayList;
import java.util.HashMap;

import payment.adapter.AmountAdapter;
import payment.request.ModifyPwdFreeRequest;
import payment.request.PwdFreeDetailRequest;

public class EditPasswordFreeFragment extends BaseFragment {

    /**
     * Argument key for the ticket sent with the modify request.
     */
    public static final String KEY_TICKET = "key_ticket";

    private Button btnComplete;
    private GridView gridViewPrice;
    private TextView textFreePwdHint;
    private AmountAdapter pwdFreeAmountAdapter;
    /**
     * Read from the arguments in onCreate; onVerifyUserIdSuccess may later overwrite it with a
     * non-empty value.
     */
    private String ticket;

    /**
     * Kept so onDestroy can cancel an in-flight request; each new send overwrites it, so only the
     * latest request of each kind is cancelled.
     */
    private Cancellable getPwdFreeDetailRequestHandler;
    private Cancellable modifyPwdFreeRequestHandler;
    private PayThorApi thorApi;

    public EditPasswordFreeFragment() {
    }

    /**
     * The bundle is expected to carry KEY_TICKET, which onCreate reads.
     */
    public static EditPasswordFreeFragment newInstance(Bundle bundle) {
        EditPasswordFreeFragment fragment = new EditPasswordFreeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once and shared by both requests.
        thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        ticket = BundleUtils.getString(getArguments(), KEY_TICKET);
        pwdFreeAmountAdapter = new AmountAdapter(mActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Android runs onCreateView before this method, so the views are already bound here, and
        // onCreate has already built the adapter.
        gridViewPrice.setAdapter(pwdFreeAmountAdapter);
        gridViewPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter redraws the highlight, then updateHint reads the new selection back.
                pwdFreeAmountAdapter.setSelectedIndex(position);
                pwdFreeAmountAdapter.notifyDataSetChanged();
                updateHint();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackClick(mActivity, "a68b3f.my_bank_card.no_password_pay_limit_setting.done", "我的银行卡页面－设置小额免密－修改免密额度－完成", null, new String[0]);
                // Button clicks only have an effect once updateHint has enabled the button, which
                // happens when a selection exists.
                startRequestEditFreePwd(pwdFreeAmountAdapter.getSelectedAmount());
            }
        });
        // Kept hidden until the detail request returns code 0, so no choice can be made before the
        // amounts arrive.
        gridViewPrice.setVisibility(View.INVISIBLE);
        btnComplete.setVisibility(View.INVISIBLE);
        startRequestPwdFreeDetailInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_edit_password_free, container, false);
        btnComplete = (Button) view.findViewById(R.id.btn_complete);
        gridViewPrice = (GridView) view.findViewById(R.id.list_free_money);
        textFreePwdHint = (TextView) view.findViewById(R.id.text_pwd_free_hint);
        return view;
    }

    /**
     * Selects the cell whose value equals currentAmount. For example, amounts [200, 500, 1000]
     * with current 500 gives index 1, while current 300 gives indexOf -1 and leaves no cell
     * selected.
     */
    private void updateUI(ArrayList<Integer> amounts, int defaultAmount, int currentAmount) {
        int index = -1;
        // A null list skips the lookup and leaves the index at -1.
        if (amounts != null) {
            index = amounts.indexOf(currentAmount);
            if (index < 0) {
                index = -1;
            }
        }
        pwdFreeAmountAdapter.setItems(amounts);
        pwdFreeAmountAdapter.setSelectedIndex(index);
        pwdFreeAmountAdapter.notifyDataSetChanged();
        updateHint();
    }

    /**
     * A non-negative selected amount is shown in the hint and enables Complete. Otherwise the hint
     * falls back to the cached limit in UserInfoManager and Complete is disabled, so nothing is
     * submitted without a choice.
     */
    private void updateHint() {
        int index = pwdFreeAmountAdapter.getSelectedAmount();
        if (index >= 0) {
            textFreePwdHint.setText(mActivity.getString(R.string.pay_free_pwd_hint, index));
            btnComplete.setEnabled(true);
        } else {
            int pwdFreeMoney = UserInfoManager.getInstance().getPwdFreeMoney();
            textFreePwdHint.setText(mActivity.getString(R.string.pay_free_pwd_hint, pwdFreeMoney));
            btnComplete.setEnabled(false);
        }
    }

    private void startRequestPwdFreeDetailInfo() {
        // The detail request sends no parameters.
        HashMap<String, Object> parammap = new HashMap<>();
        // Each showLoading is matched by hideLoading in both callbacks.
        mActivity.showLoading();
        getPwdFreeDetailRequestHandler = new PwdFreeDetailRequest(thorApi, parammap).send(new ThorCallback<PwdFreeDetail>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PwdFreeDetail pwdFreeDetail) {
                mActivity.hideLoading();
                // Only code 0 reveals the grid. Other codes show the server message, and the grid
                // and button stay hidden.
                if (thorStatus.getCode() == 0) {
                    showUI();
                    updateUI(pwdFreeDetail.amounts,
                            pwdFreeDetail.defaultAmount,
                            pwdFreeDetail.currentAmount);
                } else {
                    ToastUtils.showToast(mActivity, thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                // On transport failure the view also stays hidden and a toast is shown.
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity, "");
            }
        });
    }

    private void showUI() {
        gridViewPrice.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.VISIBLE);
    }

    private void startRequestEditFreePwd(final int amount) {
        HashMap<String,Object> parammap = new HashMap<>();
        // The amount is sent as a decimal string, and type is the fixed value "3".
        parammap.put("amount", String.valueOf(amount));
        parammap.put("type", "3");
        parammap.put("ticket",ticket);
        mActivity.showLoading();
        modifyPwdFreeRequestHandler = new ModifyPwdFreeRequest(thorApi, parammap).send(new ThorCallback<ModifyPwdFreeResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, ModifyPwdFreeResult modifyPwdFreeResult) {
                mActivity.hideLoading();
                if(thorStatus.getCode() == 0){
                    // The cache takes the server's returned amount, not the locally selected one,
                    // so later hints show what the server accepted.
                    UserInfoManager.getInstance().setEnablePwdFree(modifyPwdFreeResult.enableFreePwd);
                    UserInfoManager.getInstance().setPwdFreeMoney(modifyPwdFreeResult.currentAmount);
                    UserInfoManager.getInstance().setFreePwdDesc(modifyPwdFreeResult.freePwdDesc);
                    ToastUtils.showToastResId(mActivity, R.string.pay_pwd_free_modify_success);
                    // RESULT_OK tells the calling activity that the limit changed before this
                    // screen closes.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if(thorStatus.getCode() == 1010) {
                    // the server asks for the user's identity to be verified again
                    UserInfoManager userInfoManager = UserInfoManager.getInstance();
                    // This fragment does not re-send the modify request itself; it only stores the
                    // new ticket once verification succeeds.
                    forwardCheckUserId(userInfoManager.getPublickKey(), userInfoManager.getUserId(), userInfoManager.getUss());
                } else {
                    ToastUtils.showToast(mActivity, thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity, "");
            }
        });
    }

    @Override
    protected void onVerifyUserIdSuccess(String ticket) {
        super.onVerifyUserIdSuccess(ticket);
        // A null or empty ticket keeps the previous one.
        if(!TextUtils.isEmpty(ticket)) {
            this.ticket = ticket;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is null until its request has been sent; for example, the modify handle
        // stays null if Complete was never tapped.
        if(null != getPwdFreeDetailRequestHandler) {
            getPwdFreeDetailRequestHandler.cancel();
        }
        if(null != modifyPwdFreeRequestHandler) {
            modifyPwdFreeRequestHandler.cancel();
        }
    }
}
