/*
 * Lists the user's bank cards from the server and, when one is picked, opens the bank card input
 * screen in find-password mode for that card. onViewCreated wires up the list and the error view
 * and starts the first request. The content stays invisible until a successful response fills the
 * adapter, and a failure shows the error view instead, whose reload runs the request again. The
 * picked card's fields are copied into a CardBinInfoModel and sent along with buyerId, uss and the
 * card id. A RESULT_OK from that screen is passed on unchanged as this host activity's result, and
 * the host then finishes.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.GetUserBankListBean;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.view.ErrorView;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import payment.adapter.BankCardListAdapter;

public class PickBankCardFragment extends BaseFragment {

    /**
     * These keys are read from the arguments and are also reused as extra names for the input
     * screen.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    /**
     * Only this request code, together with RESULT_OK, is passed on in handleActivityResult.
     */
    private static final int REQUEST_CHECK_BANK_CARD = 1001;
    private String buyerId;
    private String uss;

    private BankCardListAdapter pickBankCardListAdapter;
    private ListView listBankCard;
    private View containerContent;
    private ErrorView errorView;
    private Cancellable userBankListHandle;

    public static PickBankCardFragment newInstance(Bundle bundle) {
        PickBankCardFragment fragment = new PickBankCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        buyerId = BundleUtils.getString(bundle, KEY_BUYER_ID);
        uss = BundleUtils.getString(bundle, KEY_USS);
        // The adapter is created once for each fragment instance, and onViewCreated attaches it to
        // whichever list view exists at that time.
        pickBankCardListAdapter = new BankCardListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_pick_bankcard, container, false);
        listBankCard = (ListView) view.findViewById(R.id.list_pick_bankcard);
        containerContent = view.findViewById(R.id.container_content);
        errorView = (ErrorView) view.findViewById(R.id.errorView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both panels stay hidden while the first request runs, so only the loading indicator is
        // visible.
        containerContent.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        errorView.setCallback(new ErrorView.ReloadCallback() {
            @Override
            public void onReload() {
                reload();
            }
        });
        listBankCard.setAdapter(pickBankCardListAdapter);
        listBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
                BankCardTypeInfo bankCardTypeInfo = pickBankCardListAdapter.getItem(position);
                // Card fields are renamed for the input screen: bankNo becomes bankCode, dbcr
                // becomes cardType, dbcrDesc becomes cardTypeName, and needVDate becomes needDate.
                CardBinInfoModel cardBinInfo = new CardBinInfoModel();
                cardBinInfo.bankName = bankCardTypeInfo.bankName;
                cardBinInfo.bankCode = bankCardTypeInfo.bankNo;
                cardBinInfo.cardType = bankCardTypeInfo.dbcr;
                cardBinInfo.cardTypeName = bankCardTypeInfo.dbcrDesc;
                cardBinInfo.needCvv = bankCardTypeInfo.needCvv;
                cardBinInfo.needDate = bankCardTypeInfo.needVDate;

                intent.putExtra(KEY_BUYER_ID, buyerId);
                intent.putExtra(KEY_USS, uss);
                intent.putExtra("cardId", bankCardTypeInfo.bankCardId);
                intent.putExtra("bankcardInfo", cardBinInfo);
                // ACTION_FIND_PASSWORD sets the mode the input screen runs in for this card.
                intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_FIND_PASSWORD);
                // Started from the fragment, so the outcome comes back to handleActivityResult
                // under REQUEST_CHECK_BANK_CARD.
                startActivityForResult(intent, REQUEST_CHECK_BANK_CARD);
            }
        });
        startRequestBankCardList();
    }

    private void reload() {
        // The error view is hidden before retrying, and the content stays invisible until the
        // request succeeds.
        errorView.setVisibility(View.INVISIBLE);
        startRequestBankCardList();
    }

    void startRequestBankCardList() {
        // 网络请求
        mActivity.showLoading();
        // Along with buyerId and uss, the request sends the device id, Constants.TYPE_FINGERPRINT
        // and "soter"; each call overwrites the stored handle.
        userBankListHandle = payAPI.requestUserBankList(buyerId, uss, DeviceUtil.getDeviceId(mActivity), Constants.TYPE_FINGERPRINT, "soter", new ThorCallback<GetUserBankListBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, GetUserBankListBean userBankListBean) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // The new list replaces the adapter's items, and the content is shown only
                    // after the adapter has been notified.
                    pickBankCardListAdapter.setItems(userBankListBean.bankList);
                    pickBankCardListAdapter.notifyDataSetChanged();
                    containerContent.setVisibility(View.VISIBLE);
                } else {
                    // When checkCommonError handles the code, neither panel is changed, so both
                    // stay as they were before the request.
                    if (!checkCommonError(thorStatus.getCode())) {
                        ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                        containerContent.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setErrorTip(R.string.pay_server_error);
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(getActivity(), e.getMessage());
                    containerContent.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorTip(R.string.pay_server_error);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userBankListHandle != null) {
            userBankListHandle.cancel();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Any other request code, or a result other than RESULT_OK, is ignored and the picker
        // stays open.
        if (activity != null && requestCode == REQUEST_CHECK_BANK_CARD && resultCode == Activity.RESULT_OK) {
            // 转发结果类型
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
