/*
 * Shows one bound bank card and lets the user unbind it. onCreate reads the buyer id, uss and card
 * info from the arguments bundle, and onCreateView fills the card views from that info. The unbind
 * button opens a confirm dialog, and confirming calls payAPI.requestUnbindBank while a loading
 * indicator shows. On success the hosting activity finishes with RESULT_OK; otherwise a toast
 * reports the error. The request handle is kept so that onDestroy can cancel it.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.ToastUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.imagehunter.ImageHunter;

import payment.dialog.WarnDialog;

public class BankCardDetailFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate; newInstance expects a bundle that carries values under these
     * keys.
     */
    public static final String KEY_USS = "uss";
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String BANK_CARD_INFO = "bankCardInfo";

    private ImageView bankIcon;
    private TextView textBankName;
    private TextView textBankType;
    private TextView textBankNumber;
    private View detailLayout;

    private BankCardTypeInfo bankCardTypeInfo;
    private Button btnContactBinding;

    private String buyerId;
    private String uss;

    /**
     * Handle of the last unbind request, cancelled in onDestroy.
     */
    private Cancellable unBindHandle;
    /**
     * Created on the first tap and reused on later taps.
     */
    private WarnDialog unBindDialog;

    public static BankCardDetailFragment newInstance(Bundle args) {
        BankCardDetailFragment bankCardDetailFragment = new BankCardDetailFragment();
        bankCardDetailFragment.setArguments(args);
        return bankCardDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        buyerId = BundleUtils.getString(args, KEY_BUYER_ID);
        uss = BundleUtils.getString(args, KEY_USS);
        // The card info must be present in the arguments, because onCreateView reads its fields
        // without a null check.
        bankCardTypeInfo = (BankCardTypeInfo) BundleUtils.getParcelable(args, BANK_CARD_INFO);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_bank_detail, container, false);
        detailLayout = view.findViewById(R.id.detail_message);
        //借记卡
        if (bankCardTypeInfo.dbcr.equalsIgnoreCase("DC")) {
            // A dbcr equal to DC, ignoring case, gets the blue background; every other value gets
            // red.
            detailLayout.setBackgroundResource(R.drawable.pay_bank_detail_rectangle_blue);
        }
        else {
            detailLayout.setBackgroundResource(R.drawable.pay_bank_detail_rectangle_red);
        }

        //通过ImageHunter加载图片
        bankIcon = (ImageView) view.findViewById(R.id.bank_icon);
        // Hands the logo reference to ImageHunter, which loads it into the icon view.
        ImageHunter.with(getActivity()).load(bankCardTypeInfo.logo).into(bankIcon);

        textBankName = (TextView) view.findViewById(R.id.bank_name);
        textBankName.setText(bankCardTypeInfo.bankName);

        textBankType = (TextView) view.findViewById(R.id.bank_type);
        textBankType.setText(bankCardTypeInfo.dbcrDesc);

        textBankNumber = (TextView) view.findViewById(R.id.bank_number);
        // The card number is inserted into the pay_bank_num_prefix format string.
        textBankNumber.setText(getActivity().getString(R.string.pay_bank_num_prefix, bankCardTypeInfo.bankNo));

        btnContactBinding = (Button) view.findViewById(R.id.button_contact_binding);
        btnContactBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void showAlertDialog() {

        // Shows nothing when the fragment has no activity or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The dialog and its listeners are built only once; later calls just show it again.
        if (unBindDialog == null) {
            unBindDialog = WarnDialog.create(getActivity());
            unBindDialog.setTitle(R.string.pay_unbind_card);
            unBindDialog.setRightButton(R.string.pay_ensure, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog warnDialog) {
                    // Dismisses the dialog, then starts the unbind request.
                    warnDialog.dismiss();
                    startUnbindBankCard();
                }
            });
            unBindDialog.setLeftButton(R.string.pay_cancel, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog warnDialog) {
                    warnDialog.dismiss();
                    unBindDialog.cancel();
                }
            });
        }
        unBindDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the held unbind request if one was ever started.
        if(unBindHandle != null) {
            unBindHandle.cancel();
        }
    }


    void startUnbindBankCard() {

        // The loading indicator stays until one of the callbacks below hides it.
        mActivity.showLoading();

        unBindHandle = payAPI.requestUnbindBank(buyerId, uss, bankCardTypeInfo.bankCardId, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean result) {

                mActivity.hideLoading();

                // A true result means the card was unbound: a success toast shows, then the
                // activity gets RESULT_OK and finishes. The null check covers a fragment that is
                // no longer attached.
                if(result) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_unbind_card_success);

                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                else {
                    // checkCommonError gets the status code first; the generic unbind-error toast
                    // shows only when it returns false.
                    if(!checkCommonError(status.getCode())) {
                        ToastUtils.showToastResId(getActivity(), R.string.pay_unbind_card_error);
                    }
                }

            }

            @Override
            public void onFailure(ThorException exception) {
                mActivity.hideLoading();
                // A failure shows the generic error toast without consulting checkCommonError.
                ToastUtils.showToastResId(getActivity(), R.string.pay_unbind_card_error);
            }

        });
    }
}
