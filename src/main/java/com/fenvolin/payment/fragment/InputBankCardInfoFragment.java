/*
 * Collects the card details and sends them to the server for the action chosen in the arguments.
 * onCreate reads the arguments once. onViewCreated wires the views and calls updateFields, which
 * shows only the fields that channelInfo, or else the card bin flags, ask for. If the bin lookup
 * failed, a bank and card type picked by hand rewrite cardBinInfo and refresh channelInfo.
 * onNextStep checks the visible fields, builds a BindCardInfo and hands it to the bind, card-check
 * or pre-pay request. Every successful path opens SmsCodeVerifyActivity under one request code,
 * and handleActivityResult turns its OK result into this screen's result. Each request is kept in
 * requestHandle, shown with the host's loading, and cancelled in onDestroy.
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
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BankInfo;
import com.fenvolin.payment.model.BindCardInfo;
import com.fenvolin.payment.model.BindCardResultModel;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.CardType;
import com.fenvolin.payment.model.ChannelInfoModel;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PrePayInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.ArrayList;
import java.util.HashMap;

import payment.dialog.BankCardTypeDialog;
import payment.dialog.ExpiryDatePickerDialog;
import payment.dialog.WarnDialog;

/**
 * Card details step after the card number (or for a card already bound): owner name, id number,
 * expiry, cvv and phone, as the channel's verify keys ask. What is done with them depends on
 * actionType: bind the card (1001/1002), pay the order with a new card (1004/1005), check the card
 * for a forgotten password (1003), or pay again with corrected card details (1006/1007/1008).
 * Each path ends in the SMS code step; its result is this screen's result.
 */
public class InputBankCardInfoFragment extends BaseFragment {
    /**
     * Argument keys, all read in onCreate. KEY_SUPPLY_CARD_INFO and KEY_PAY_TYPE_INFO matter only
     * for the detail-correction actions.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_BANKCARD_INFO = "bankcardInfo";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_TOTAL_AMOUNT = "totalAmount";
    public static final String KEY_PROMOTION_CODE = "promotionCode";
    public static final String KEY_SUPPORT_BANK = "supportBank";
    public static final String KEY_CARD_ID = "cardId";
    public static final String KEY_PAY_TYPE_INFO = "payTypeInfo";
    public static final String KEY_SUPPLY_CARD_INFO = "supplyCardInfo";

    /**
     * newInstance accepts every value from 1001 to 1008. That includes 1007, which has no constant
     * here: it gets the correction title and goes through startPrePay with payTypeInfo, as 1006
     * and 1008 do.
     */
    public static final int ACTION_BIND_CARD = 1001;
    public static final int ACTION_BIND_CARD_OWNER_KNOWN = 1002;
    public static final int ACTION_FIND_PASSWORD = 1003;
    public static final int ACTION_PAY_NEW_CARD = 1004;
    public static final int ACTION_PAY_NEW_CARD_OWNER_KNOWN = 1005;
    public static final int ACTION_CHANGE_CARD_INFO = 1006;
    public static final int ACTION_REBIND_CARD = 1008;

    /** Result codes InputCardNumberFragment maps to its own risk-refuse and promotion-end codes. */
    public static final int RESULT_RISK_REFUSE = 100001;
    public static final int RESULT_PROMOTION_END = 100002;

    /**
     * Every SMS step started from here uses this one code, so handleActivityResult treats the
     * bind, card-check and pay answers alike.
     */
    private static final int REQUEST_VERIFY_SMS_CODE = 1001;

    private String buyerId;
    private String uss;
    private int actionType;
    /**
     * Never null after onCreate. Picking a card type by hand overwrites its bank, type and
     * needCvv/needDate fields in place.
     */
    private CardBinInfoModel cardBinInfo;
    /**
     * May stay null when neither the arguments nor the card bin carry it; updateFields then falls
     * back to the card bin flags.
     */
    private ChannelInfoModel channelInfo;
    private String userName;
    private String token;
    private String ct;
    private String totalAmount;
    private String promotionCode;
    private String cardId;
    private PayTypeInfo payTypeInfo;
    /**
     * Null until the arguments supply it or the first successful support-bank request fills it;
     * afterwards it serves as the cache for every later pick.
     */
    private HashMap<CardType, ArrayList<BankInfo>> supportBanks;
    /**
     * Both stay null until the user picks in BankCardTypeDialog. onNextStep uses a null
     * pickedCardType to block an unpicked card.
     */
    private CardType pickedCardType;
    private BankInfo pickedBank;
    /**
     * A month of 0 means no expiry was picked. onNextStep and pickExpiryDate both test for it.
     */
    private int expiryMonth;
    private int expiryYear;

    private TextView textTips;
    private TextView textCardInfo;
    private View containerCardType;
    private TextView textCardType;
    private TextView textCardError;
    private EditText editCardNumber;
    private View itemOwner;
    private EditText editOwner;
    private View itemIdNumber;
    private EditText editIdNumber;
    private TextView textOwnerError;
    private View containerCreditInfo;
    private View itemExpiry;
    private TextView textExpiry;
    private View itemCvv;
    private EditText editCvv;
    private TextView textCreditError;
    private View containerPhone;
    private EditText editPhone;
    private TextView textPhoneError;
    private View containerAgreement;
    private CheckBox checkAgreement;
    private Button btnNextStep;

    /**
     * Holds only the most recent request. Each new request replaces it, so onDestroy can cancel no
     * more than the latest one.
     */
    private Cancellable requestHandle;

    /**
     * Returns null without arguments or for an unknown actionType; the host then shows nothing.
     */
    public static InputBankCardInfoFragment newInstance(Bundle args) {
        if (args == null) {
            return null;
        }
        // getInt gives 0 for a missing key, which falls below 1001 and is refused like any other
        // value outside 1001..1008.
        int actionType = args.getInt(KEY_ACTION_TYPE);
        if (actionType < ACTION_BIND_CARD || actionType > ACTION_REBIND_CARD) {
            return null;
        }
        InputBankCardInfoFragment fragment = new InputBankCardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        buyerId = BundleUtils.getString(args, KEY_BUYER_ID);
        uss = BundleUtils.getString(args, KEY_USS);
        actionType = args.getInt(KEY_ACTION_TYPE);
        cardBinInfo = (CardBinInfoModel) BundleUtils.getParcelable(args, KEY_BANKCARD_INFO);
        // An empty model stands in for a missing card bin, so later field reads need no null
        // check. Its cardNo and names may still be null.
        if (cardBinInfo == null) {
            cardBinInfo = new CardBinInfoModel();
        }
        // The cashier's supply request names the verify keys itself; otherwise the card bin
        // lookup brought them.
        channelInfo = (ChannelInfoModel) BundleUtils.getParcelable(args, KEY_SUPPLY_CARD_INFO);
        if (channelInfo == null) {
            // This may still leave channelInfo null when the card bin has no channel info either.
            channelInfo = cardBinInfo.channelInfo;
        }
        userName = BundleUtils.getString(args, KEY_USER_NAME);
        token = BundleUtils.getString(args, KEY_TOKEN);
        ct = BundleUtils.getString(args, KEY_CT);
        totalAmount = BundleUtils.getString(args, KEY_TOTAL_AMOUNT);
        promotionCode = BundleUtils.getString(args, KEY_PROMOTION_CODE);
        cardId = BundleUtils.getString(args, KEY_CARD_ID);
        payTypeInfo = (PayTypeInfo) BundleUtils.getParcelable(args, KEY_PAY_TYPE_INFO);
        // May be null. pickCardType then fetches the banks from the server before showing the
        // dialog.
        supportBanks = (HashMap<CardType, ArrayList<BankInfo>>) args.getSerializable(KEY_SUPPORT_BANK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_enter_bankcard_info, container, false);
        textTips = view.findViewById(R.id.text_enter_bankcard_info_tips);
        textCardInfo = view.findViewById(R.id.text_bind_card_info);
        containerCardType = view.findViewById(R.id.container_card_type);
        textCardType = view.findViewById(R.id.text_card_type);
        textCardError = view.findViewById(R.id.text_card_info_error);
        editCardNumber = view.findViewById(R.id.edit_card_number);
        itemOwner = view.findViewById(R.id.item_card_owner);
        editOwner = view.findViewById(R.id.edit_card_owner);
        itemIdNumber = view.findViewById(R.id.item_id_number);
        editIdNumber = view.findViewById(R.id.edit_owner_id_number);
        textOwnerError = view.findViewById(R.id.text_bankcard_owner_info_error);
        containerCreditInfo = view.findViewById(R.id.container_credit_card_info);
        itemExpiry = view.findViewById(R.id.item_credit_card_validate_time);
        textExpiry = view.findViewById(R.id.text_card_effect_duration);
        itemCvv = view.findViewById(R.id.item_credit_card_cvv_number);
        editCvv = view.findViewById(R.id.edit_card_security_code);
        textCreditError = view.findViewById(R.id.text_creditcard_info_error);
        containerPhone = view.findViewById(R.id.container_phone_number);
        editPhone = view.findViewById(R.id.edit_phone_number);
        textPhoneError = view.findViewById(R.id.text_phone_number_error);
        containerAgreement = view.findViewById(R.id.container_user_agreement);
        checkAgreement = view.findViewById(R.id.check_user_agreement);
        btnNextStep = view.findViewById(R.id.btn_next_step);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The checks run in order: 1003 first, then anything from 1006 up (1006, 1007, 1008), and
        // all else (the bind and new-card pay actions) gets the input title with the tips hidden.
        if (actionType == ACTION_FIND_PASSWORD) {
            mActivity.setTitle(R.id.text_top_bar_title, R.string.pay_title_activity_authenticated);
            textTips.setText(R.string.pay_authenticated_bank_message);
        } else if (actionType >= ACTION_CHANGE_CARD_INFO) {
            mActivity.setTitle(R.id.text_top_bar_title, R.string.pay_update_card_info);
            textTips.setText(R.string.pay_supply_card_info_alert_text);
        } else {
            mActivity.setTitle(R.id.text_top_bar_title, R.string.pay_input_bankcard_info_title);
            textTips.setVisibility(View.GONE);
        }
        showCardInfo();

        // The owner is known when the user already has a bound card: the name is shown, not typed.
        if (!TextUtils.isEmpty(userName)) {
            editOwner.setText(userName);
            // Disabled so the name can't be changed. onNextStep then sends an empty userName in
            // place of this text.
            editOwner.setEnabled(false);
        }
        // A card whose bin lookup failed gets its bank and card type picked by hand.
        if (isCardTypeToPick()) {
            containerCardType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickCardType();
                }
            });
        }
        itemExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickExpiryDate();
            }
        });
        setNotice(view, R.id.btn_owner_id_number_notice, R.string.pay_owner_id_notice, R.string.pay_owner_id_notice_content);
        setNotice(view, R.id.btn_card_effect_duration_notice, R.string.pay_validate_time_notice, R.string.pay_validate_time_notice_content);
        setNotice(view, R.id.btn_card_security_code_notice, R.string.pay_security_code_notice, R.string.pay_security_code_notice_content);
        setNotice(view, R.id.btn_phone_number_notice, R.string.pay_phone_number_notice, R.string.pay_phone_number_notice_content);

        // The bind agreement, when the bank has one, must be accepted before going on.
        if (TextUtils.isEmpty(cardBinInfo.agreementUrl)) {
            containerAgreement.setVisibility(View.GONE);
        } else {
            containerAgreement.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_H5", H5PaymentActivity.class);
                    intent.putExtra("isGetRequesst", true);
                    intent.putExtra("url", cardBinInfo.agreementUrl);
                    intent.putExtra("title", getString(R.string.pay_h5_title_user_agreement));
                    startActivity(intent);
                }
            });
            checkAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnNextStep.setEnabled(isChecked);
                }
            });
            // The starting state follows the box, so an unchecked agreement leaves the next button
            // disabled until it is checked.
            btnNextStep.setEnabled(checkAgreement.isChecked());
        }
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextStep();
            }
        });
        // Runs last, after all listeners are set, so the first layout already reflects channelInfo
        // or the card bin flags.
        updateFields();
    }

    private void setNotice(View root, int buttonId, final int title, final int content) {
        View button = root.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoticeDialog(title, content);
                }
            });
        }
    }

    private boolean isCardTypeToPick() {
        // Only the bind and new-card pay actions can pick by hand. The card-check and correction
        // actions never get the picker, even if the bin lookup failed.
        return !cardBinInfo.isSuccess && (actionType == ACTION_BIND_CARD || actionType == ACTION_BIND_CARD_OWNER_KNOWN
                || actionType == ACTION_PAY_NEW_CARD || actionType == ACTION_PAY_NEW_CARD_OWNER_KNOWN);
    }

    private void showCardInfo() {
        String cardNo = cardBinInfo.cardNo;
        // Keeps the last four characters, e.g. "6222021234567890" gives "7890". A shorter number
        // is kept whole, and without any number the bank code is shown instead.
        String tail = cardNo == null ? cardBinInfo.bankCode
                : cardNo.substring(Math.max(0, cardNo.length() - 4));
        textCardInfo.setText(TextUtils.isEmpty(tail) ? "" : getString(R.string.pay_bank_num_prefix, tail));
        if (TextUtils.isEmpty(cardBinInfo.bankName)) {
            textCardType.setText(R.string.pay_pick_bank_type);
        } else {
            textCardType.setText(cardBinInfo.bankName + " " + (cardBinInfo.cardTypeName == null ? "" : cardBinInfo.cardTypeName));
        }
    }

    /**
     * The channel's verify keys decide which fields show. Without them the owner, id number and
     * phone show, and expiry and cvv follow the card type. The forgotten-password check takes no
     * cvv.
     */
    private void updateFields() {
        boolean showOwner = true;
        boolean showId = true;
        boolean showPhone = true;
        // Without channel info, expiry and cvv follow the card bin; after a manual pick these
        // flags are the picked card type's.
        boolean showExpiry = cardBinInfo.needDate;
        boolean showCvv = cardBinInfo.needCvv;
        boolean showCardNo = false;
        if (channelInfo != null) {
            showOwner = channelInfo.checkRealName;
            // The id number shows when the channel lists at least one certificate type; onNextStep
            // sends the first of them.
            showId = channelInfo.checkCertType != null && channelInfo.checkCertType.length > 0;
            showPhone = channelInfo.checkBindPhoneNumber;
            showExpiry = channelInfo.checkExpiryDate;
            showCvv = channelInfo.checkCvv;
            // The card number field appears only when the channel asks for it and no number came
            // with the card bin.
            showCardNo = channelInfo.checkCardNo && TextUtils.isEmpty(cardBinInfo.cardNo);
        }
        // This override comes after the channel's flags, so it wins even when the channel asks for
        // a cvv.
        if (actionType == ACTION_FIND_PASSWORD) {
            showCvv = false;
        }
        editCardNumber.setVisibility(showCardNo ? View.VISIBLE : View.GONE);
        itemOwner.setVisibility(showOwner ? View.VISIBLE : View.GONE);
        itemIdNumber.setVisibility(showId ? View.VISIBLE : View.GONE);
        itemExpiry.setVisibility(showExpiry ? View.VISIBLE : View.GONE);
        itemCvv.setVisibility(showCvv ? View.VISIBLE : View.GONE);
        // The credit block hides only when both expiry and cvv are hidden.
        containerCreditInfo.setVisibility(showExpiry || showCvv ? View.VISIBLE : View.GONE);
        containerPhone.setVisibility(showPhone ? View.VISIBLE : View.GONE);
    }

    private void pickCardType() {
        // Banks are fetched once and then reused. A successful answer with an empty or missing map
        // shows no dialog and leaves supportBanks null, so the next tap asks again.
        if (supportBanks == null) {
            requestHandle = payAPI.requestSupportBanks(buyerId, uss, new ThorCallback<GetSupportBanksBean>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, GetSupportBanksBean bean) {
                    mActivity.hideLoading();
                    // Code 0 is success. Any other code goes to checkCommonError first, and the
                    // server's message is shown only when that call leaves it unhandled.
                    if (thorStatus.getCode() == 0) {
                        if (bean.map != null && !bean.map.isEmpty()) {
                            supportBanks = bean.map;
                            showCardTypeDialog();
                        }
                    } else if (!checkCommonError(thorStatus.getCode())) {
                        ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    mActivity.hideLoading();
                    if (!checkCommonError(e.getCode())) {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }
                }
            });
            // Loading starts after the call returns its handle. Both callbacks hide it before
            // anything else.
            mActivity.showLoading(requestHandle);
        } else {
            showCardTypeDialog();
        }
    }

    private void showCardTypeDialog() {
        // The previous picks go back into the dialog.
        BankCardTypeDialog dialog = BankCardTypeDialog.create(mActivity, supportBanks, pickedCardType, pickedBank);
        dialog.setPickedListener(new BankCardTypeDialog.OnBankCardPickedListener() {
            @Override
            public void onPicked(CardType cardType, BankInfo bankInfo) {
                onCardTypePicked(cardType, bankInfo);
            }
        });
        dialog.show();
    }

    /**
     * An unavailable bank stops the user here; otherwise the channel is asked which details the
     * picked bank and card type need.
     */
    private void onCardTypePicked(CardType cardType, BankInfo bankInfo) {
        pickedCardType = cardType;
        pickedBank = bankInfo;
        // These fields are overwritten before the request below, so showCardInfo, the channel
        // request and onNextStep all use the picked bank and type.
        cardBinInfo.bankCode = bankInfo.code;
        cardBinInfo.bankName = bankInfo.name;
        cardBinInfo.cardType = cardType.code;
        cardBinInfo.cardTypeName = cardType.text;
        cardBinInfo.payMode = cardType.payMode;
        cardBinInfo.needCvv = cardType.needCvv;
        cardBinInfo.needDate = cardType.needDate;
        showCardInfo();
        // A notice status shows its text but lets the user go on. An unavailable one shows the
        // same text and also stops here.
        if (cardType.status == CardType.STATUS_UNAVALIABLE || cardType.status == CardType.STATUS_NOTICE) {
            textCardError.setText(cardType.payDesc);
            textCardError.setVisibility(View.VISIBLE);
        } else {
            textCardError.setVisibility(View.GONE);
        }
        if (cardType.status == CardType.STATUS_UNAVALIABLE) {
            return;
        }
        // The request is sent with the payMode, bankCode and cardType just written, plus the card
        // number from the bin lookup.
        requestHandle = payAPI.requestChannelInfoByBank(token, cardBinInfo.payMode, cardBinInfo.cardNo,
                cardBinInfo.bankCode, cardBinInfo.cardType, new ThorCallback<ChannelInfoModel>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, ChannelInfoModel channelInfoModel) {
                        mActivity.hideLoading();
                        if (thorStatus.getCode() == 0) {
                            channelInfo = channelInfoModel;
                        } else if (!checkCommonError(thorStatus.getCode())) {
                            ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                        }
                        // Fields update on every outcome. If the request fails, channelInfo keeps
                        // its old value; when that value is null, the picked type's
                        // needCvv/needDate decide expiry and cvv.
                        updateFields();
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        mActivity.hideLoading();
                        updateFields();
                        if (!checkCommonError(e.getCode())) {
                            ToastUtils.showToast(getActivity(), e.getMessage());
                        }
                    }
                });
        mActivity.showLoading(requestHandle);
    }

    private void pickExpiryDate() {
        ExpiryDatePickerDialog dialog = ExpiryDatePickerDialog.create(mActivity);
        // Reopening the picker after a pick starts it at the last month and year picked.
        if (expiryMonth > 0) {
            dialog.setSelection(expiryMonth, expiryYear);
        }
        dialog.setPickedListener(new ExpiryDatePickerDialog.OnExpiryDatePickedListener() {
            @Override
            public void onPicked(int month, int year) {
                expiryMonth = month;
                expiryYear = year;
                // Shows the month and the year's last two digits, e.g. month 3 of 2027 reads
                // "03/27".
                textExpiry.setText(String.format("%02d/%02d", month, year % 100));
                textCreditError.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    private static String textOf(EditText edit) {
        // Hidden fields count as empty, so text typed before a field was hidden is neither checked
        // nor sent.
        return edit.getVisibility() == View.VISIBLE ? edit.getText().toString().trim() : "";
    }

    private void showError(TextView errorView, int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the shown fields, then builds the card details for the action's request.
     */
    private void onNextStep() {
        // All old errors are cleared first. The checks below then run in screen order, and the
        // first failure returns, so only one message shows at a time.
        textOwnerError.setVisibility(View.GONE);
        textCreditError.setVisibility(View.GONE);
        textPhoneError.setVisibility(View.GONE);
        if (isCardTypeToPick() && pickedCardType == null) {
            ToastUtils.showToastResId(getActivity(), R.string.pay_pick_bank_type);
            return;
        }
        // This repeats the stop from onCardTypePicked: an unavailable card type never reaches a
        // request, even if the user taps next.
        if (pickedCardType != null && pickedCardType.status == CardType.STATUS_UNAVALIABLE) {
            ToastUtils.showToast(getActivity(), pickedCardType.payDesc);
            return;
        }
        // A visible card number has its spaces removed, e.g. "6222 0212 3456" becomes
        // "622202123456". When the field is hidden, the number from the bin lookup is used.
        String cardNo = editCardNumber.getVisibility() == View.VISIBLE
                ? textOf(editCardNumber).replace(" ", "") : cardBinInfo.cardNo;
        if (editCardNumber.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cardNo)) {
            ToastUtils.showToastResId(getActivity(), R.string.pay_bank_number_error);
            return;
        }
        if (itemOwner.getVisibility() == View.VISIBLE && TextUtils.isEmpty(textOf(editOwner))) {
            showError(textOwnerError, R.string.pay_input_card_owner_name);
            return;
        }
        if (itemIdNumber.getVisibility() == View.VISIBLE && TextUtils.isEmpty(textOf(editIdNumber))) {
            // The id number shares the owner's error view, since both sit in the owner block.
            showError(textOwnerError, R.string.pay_input_id_card_number);
            return;
        }
        if (itemExpiry.getVisibility() == View.VISIBLE && expiryMonth == 0) {
            showError(textCreditError, R.string.pay_pick_validate_date);
            return;
        }
        if (itemCvv.getVisibility() == View.VISIBLE && TextUtils.isEmpty(textOf(editCvv))) {
            showError(textCreditError, R.string.pay_input_cvv_number);
            return;
        }
        if (containerPhone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(textOf(editPhone))) {
            showError(textPhoneError, R.string.pay_input_phone_number);
            return;
        }

        BindCardInfo info = new BindCardInfo();
        info.cardNo = cardNo;
        info.bankName = cardBinInfo.bankName;
        info.bankCode = cardBinInfo.bankCode;
        // dbcr carries the card type code, either from the bin lookup or from a manual pick.
        info.dbcr = cardBinInfo.cardType;
        // A known owner is shown masked and not typed: the server has the name already.
        info.userName = TextUtils.isEmpty(userName) ? textOf(editOwner) : "";
        if (channelInfo != null && channelInfo.checkCertType != null && channelInfo.checkCertType.length > 0) {
            // When the channel lists no certificate type, credentialType is left as BindCardInfo's
            // default.
            info.credentialType = channelInfo.checkCertType[0];
        }
        info.credentialNumber = textOf(editIdNumber);
        // Expiry goes out as MMYY.
        info.validityDate = itemExpiry.getVisibility() == View.VISIBLE
                ? String.format("%02d%02d", expiryMonth, expiryYear % 100) : "";
        info.cvvNum = textOf(editCvv);
        info.phoneNumber = textOf(editPhone);

        // 1001 and 1002 bind, 1003 checks the card, and every other accepted value (1004 to 1008)
        // pre-pays.
        switch (actionType) {
            case ACTION_BIND_CARD:
            case ACTION_BIND_CARD_OWNER_KNOWN:
                startBindCard(info);
                break;
            case ACTION_FIND_PASSWORD:
                startCheckCardInfo(info);
                break;
            default:
                startPrePay(info);
                break;
        }
    }

    /**
     * Binding answers with a token and notify token; the SMS code then confirms the binding.
     */
    private void startBindCard(final BindCardInfo info) {
        // The bind answer's own token is passed on as the SMS step's pay token; the pay paths pass
        // the order token instead.
        requestHandle = payAPI.requestBindCard(buyerId, uss, info, new ThorCallback<BindCardResultModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, BindCardResultModel model) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // A call that succeeds but is refused by the bind shows the server's errorMsg,
                    // or a generic bind error when that is empty; the user stays on this screen.
                    if (model.isSuccess) {
                        forwardSmsCode(BaseSmsCodeFragment.TYPE_BIND_CARD, model.token, model.notifyToken, info);
                    } else if (TextUtils.isEmpty(model.errorMsg)) {
                        ToastUtils.showToastResId(getActivity(), R.string.pay_bind_card_error);
                    } else {
                        ToastUtils.showToast(getActivity(), model.errorMsg);
                    }
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(getActivity(), e.getMessage());
                }
            }
        });
        mActivity.showLoading(requestHandle);
    }

    /**
     * The forgotten-password path: the server checks the details against the bound card and
     * sends the SMS code to the phone.
     */
    private void startCheckCardInfo(final BindCardInfo info) {
        // cardId comes from the arguments. The user name is empty here whenever the owner was
        // known, because onNextStep clears it.
        requestHandle = payAPI.requestCheckBindCardInfo(buyerId, uss, cardId, info.userName, info.credentialNumber,
                info.validityDate, info.phoneNumber, new ThorCallback<SmsResult>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, SmsResult smsResult) {
                        mActivity.hideLoading();
                        if (thorStatus.getCode() == 0) {
                            // pass false means the details did not match, and the user stays here
                            // to correct them.
                            if (smsResult.pass) {
                                Intent intent = createSmsCodeIntent(BaseSmsCodeFragment.TYPE_CHECK_CARD_INFO, info);
                                // These extras are the ones the card-check SMS fragment needs to
                                // repeat the check along with the code. The phone number is added
                                // in createSmsCodeIntent.
                                intent.putExtra(BaseSmsCodeFragment.KEY_MOBILE_SECRET, smsResult.telephoneCipher);
                                intent.putExtra(SmsCodeVerifyForCheckCardInfoFragment.KEY_BANKCARD_ID, cardId);
                                intent.putExtra(SmsCodeVerifyForCheckCardInfoFragment.KEY_ID_NAME, info.userName);
                                intent.putExtra(SmsCodeVerifyForCheckCardInfoFragment.KEY_ID_CARD, info.credentialNumber);
                                intent.putExtra(SmsCodeVerifyForCheckCardInfoFragment.KEY_CARD_DATE, info.validityDate);
                                startActivityForResult(intent, REQUEST_VERIFY_SMS_CODE);
                            } else {
                                ToastUtils.showToastResId(getActivity(), R.string.pay_check_bankcard_info_error);
                            }
                        } else if (!checkCommonError(thorStatus.getCode())) {
                            ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        mActivity.hideLoading();
                        if (!checkCommonError(e.getCode())) {
                            ToastUtils.showToast(getActivity(), e.getMessage());
                        }
                    }
                });
        mActivity.showLoading(requestHandle);
    }

    /**
     * Pre-pays the order with the card details: a new card (1004/1005) or a bound card whose
     * details are corrected (1006-1008, sent with its pay type).
     */
    private void startPrePay(final BindCardInfo info) {
        ThorCallback<PrePayInfo> callback = new ThorCallback<PrePayInfo>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PrePayInfo prePayInfo) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    handlePrePayInfo(prePayInfo, info);
                } else if (!checkCommonError(thorStatus.getCode())) {
                    // Codes 10100 and 10101 offer to pay without the promotion, but only after
                    // checkCommonError has declined them. handlePrePayInfo treats the same codes
                    // the same way when they arrive inside a failed pay result.
                    if (thorStatus.getCode() == 10100 || thorStatus.getCode() == 10101) {
                        handlePromotionError(thorStatus.getMessage(), info);
                    } else {
                        ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    if (e.getCode() == 10100 || e.getCode() == 10101) {
                        handlePromotionError(e.getMessage(), info);
                    } else {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }
                }
            }
        };
        // A new card sends the order's totalAmount. The correction actions send payTypeInfo in its
        // place.
        if (actionType == ACTION_PAY_NEW_CARD || actionType == ACTION_PAY_NEW_CARD_OWNER_KNOWN) {
            requestHandle = payAPI.requestPrePayInfo(buyerId, uss, token, ct, totalAmount, promotionCode, info, callback);
        } else {
            requestHandle = payAPI.requestPrePayInfo(buyerId, uss, token, ct, promotionCode, payTypeInfo, info, callback);
        }
        mActivity.showLoading(requestHandle);
    }

    private void handlePrePayInfo(PrePayInfo prePayInfo, final BindCardInfo info) {
        // The call itself succeeded, but the pay result inside it failed, so no SMS step starts.
        if (prePayInfo.payResultInfo != null && prePayInfo.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL) {
            int errorCode = prePayInfo.payResultInfo.errorCode;
            if (errorCode == 10100 || errorCode == 10101) {
                handlePromotionError(prePayInfo.payResultInfo.errorDesc, info);
            } else {
                handlePrePayError(errorCode, prePayInfo.payResultInfo.errorDesc);
            }
            return;
        }
        // A non-empty notify token in the pay result wins; otherwise the top-level one is used,
        // which may itself be null.
        final String notifyToken = prePayInfo.payResultInfo != null && !TextUtils.isEmpty(prePayInfo.payResultInfo.notifyToken)
                ? prePayInfo.payResultInfo.notifyToken : prePayInfo.notifyToken;
        // 1004 and 1005 get the pay-by-new-card SMS type; 1006 to 1008 get the card-info-change
        // type.
        final int smsType = (actionType == ACTION_PAY_NEW_CARD || actionType == ACTION_PAY_NEW_CARD_OWNER_KNOWN)
                ? BaseSmsCodeFragment.TYPE_PAY_BY_BIND_CARD : BaseSmsCodeFragment.TYPE_CHANGE_CARD_INFO;
        // Missing risk info counts as level 0, so the SMS step starts at once unless 0 matches one
        // of the risk levels below.
        int riskLevel = prePayInfo.riskInfo == null ? 0 : prePayInfo.riskInfo.riskLevel;
        if (riskLevel == RiskInfo.LEVEL_REJECTION) {
            // Refused: the caller learns it through RESULT_RISK_REFUSE.
            mActivity.showPromptMessage(prePayInfo.riskInfo.description, 0, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                    // The result carries no data intent; the caller has only the code to go on.
                    mActivity.setResult(RESULT_RISK_REFUSE);
                    mActivity.finish();
                }
            });
        } else if (riskLevel == RiskInfo.LEVEL_WORNNING) {
            // Cancel only closes the dialog and leaves the user on this screen; continue goes on
            // to the SMS step as if there were no risk.
            mActivity.showSelectionDialog(prePayInfo.riskInfo.description, R.string.pay_cancel, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                }
            }, R.string.pay_continue_pay, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                    // Here the order token from the arguments is sent, not a token from the
                    // pre-pay answer.
                    forwardSmsCode(smsType, token, notifyToken, info);
                }
            });
        } else {
            forwardSmsCode(smsType, token, notifyToken, info);
        }
    }

    private void handlePrePayError(int errorCode, String errorDesc) {
        switch (errorCode) {
            case PayResultInfo.PAY_STATUS_INVALID_PAY_WAY:
                handleChangePayType(errorDesc);
                break;
            case PayResultInfo.PAY_STATUS_ORDER_PRICE_CHANGED:
                mActivity.showPromptMessage(errorDesc, R.string.pay_confirm, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        onOrderPriceChanged();
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_INSUFFICIENT_CENT:
                // The server's text is preferred, with a local message used only when it is empty.
                String msg = TextUtils.isEmpty(errorDesc) ? getString(R.string.pay_error_insufficient_cent) : errorDesc;
                mActivity.showPromptMessage(msg, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INSUFFICIENT_CENT));
                    }
                });
                break;
            default:
                // Any other failure code only shows its description; the user stays here and may
                // try again.
                ToastUtils.showToast(getActivity(), errorDesc);
                break;
        }
    }

    /**
     * The promotion ended: either leave (the caller learns it through RESULT_PROMOTION_END) or pay
     * again without it.
     */
    private void handlePromotionError(String message, final BindCardInfo info) {
        mActivity.showSelectionDialog(message, R.string.pay_cancel, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
                mActivity.setResult(RESULT_PROMOTION_END);
                mActivity.finish();
            }
        }, R.string.pay_continue, new WarnDialog.WarnListener() {
            @Override
            public void onClick(WarnDialog dialog) {
                dialog.dismiss();
                // Clearing the code affects the retry request and also the promotion extra that
                // forwardSmsCode later sends.
                promotionCode = null;
                startPrePay(info);
            }
        });
    }

    private Intent createSmsCodeIntent(int smsType, BindCardInfo info) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SMS_CODE_VERIFY", SmsCodeVerifyActivity.class);
        intent.putExtra(BaseSmsCodeFragment.KEY_ACTION_TYPE, smsType);
        intent.putExtra(BaseSmsCodeFragment.KEY_BUYER_ID, buyerId);
        intent.putExtra(BaseSmsCodeFragment.KEY_USS, uss);
        // The phone number is empty when the phone field was hidden.
        intent.putExtra(BaseSmsCodeFragment.KEY_MOBILE, info.phoneNumber);
        return intent;
    }

    private void forwardSmsCode(int smsType, String payToken, String notifyToken, BindCardInfo info) {
        Intent intent = createSmsCodeIntent(smsType, info);
        // The bind, pay-new-card and card-change SMS steps all use
        // SmsCodeVerifyForPayByBindCardFragment's keys. ct and promotionCode come from the fields,
        // so a cleared promotion is not sent.
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_TOKEN, payToken);
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_CT, ct);
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_NOTIFY_TOKEN, notifyToken);
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_BIND_CARD_INFO, info);
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_PROMOTION_CODE, promotionCode);
        // Paying with a new card is that card's first payment.
        intent.putExtra(SmsCodeVerifyForPayByBindCardFragment.KEY_FIRST_PAY_BY_BIND_CARD,
                smsType == BaseSmsCodeFragment.TYPE_PAY_BY_BIND_CARD);
        startActivityForResult(intent, REQUEST_VERIFY_SMS_CODE);
    }

    /**
     * A finished SMS step (bound card, checked card) is this screen's result; pay results carrying
     * "result" are passed on by BaseFragment before this runs.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only an OK result counts. A cancelled SMS step leaves the user on this screen with the
        // details still filled in.
        if (requestCode == REQUEST_VERIFY_SMS_CODE && resultCode == Activity.RESULT_OK) {
            // A change-pay-type answer returns through backWithChangePayType instead of finishing
            // with the SMS data. A missing data intent reads as 0 and finishes normally.
            if (data != null && data.getIntExtra(BaseSmsCodeFragment.KEY_ACTION_RESULT, 0)
                    == BaseSmsCodeFragment.ACTION_RESULT_CHANGE_PAY_TYPE) {
                backWithChangePayType();
                return;
            }
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means callbacks of the latest request do not run against a destroyed screen;
        // any earlier request whose handle was overwritten is not cancelled.
        if (requestHandle != null) {
            requestHandle.cancel();
        }
    }
}
