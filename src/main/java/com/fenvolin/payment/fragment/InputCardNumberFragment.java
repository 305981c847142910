/*
 * Collects a bank card number, looks up its card-BIN data and forwards the user to the
 * card-details screen. onCreate reads the launch arguments. The view setup enables "next" only for
 * a non-empty number that was not just rejected. The click calls startRequestCardBinInfo, whose
 * callbacks route to handleBankCardUnavaliable, handleBankNotice or forwardInputCardInfo. In
 * plural-bank mode a tip fetches the supported-bank map and caches it in supportBanks, which is
 * also sent forward. Results from the details screen come back through handleActivityResult, and
 * onDestroy cancels pending requests and dismisses the last dialog.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.SupportBankCardsActivity;
import com.fenvolin.payment.model.BankInfo;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.CardType;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.view.BankCardNumberEditText;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.ArrayList;
import java.util.HashMap;

import payment.dialog.UnsupportBankDialog;
import payment.dialog.WarnDialog;

/**
 * The fragment is its own TextWatcher and is registered on the card number field in onCreateView;
 * only onTextChanged does any work.
 */
public class InputCardNumberFragment extends BaseFragment implements TextWatcher {
    /**
     * Request code passed to startActivityForResult in forwardInputCardInfo; handleActivityResult
     * does not check it and reacts to the result code alone.
     */
    private static final int REQUEST_BIND_CARD = 1001;
    /**
     * Argument keys read in onCreate; KEY_BUYER_ID and KEY_USS are also reused as extra names when
     * launching the next screens.
     */
    public static final String KEY_BUYER_ID = "buyerId";
    public static final String KEY_USS = "uss";
    public static final String KEY_BANKCARD_OWNER = "bankcardOwner";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_PROMOTION_CODE = "promotionCode";
    //复数银行卡后续流程，
    public static final String KEY_IS_PLURAL_BANK = "isPluralBank";
    public static final String KEY_ORDER_AMOUNT = "orderAmount";

    /**
     * 风控拒绝
     */
    public static final int RESULT_CODE_RISK_REFUSE = 10001;

    /**
     * 推广活动过期
     */
    public static final int RESULT_PROMOTION_ACTIVITY_END_FAIL = 10002;

    private String buyerId;
    private String uss;
    private String owner;
    private String token;
    private String ct;
    private String promotionCode;
    private boolean isPluralBank;
    /**
     * The initial empty string is replaced in onCreate by whatever BundleUtils returns for
     * KEY_ORDER_AMOUNT.
     */
    private String orderAmount = "";
    private BankCardNumberEditText editCardNumber;
    private TextView textSupportBanks;
    private TextView textErrorTips;
    private ImageButton ibOwnerNotice;
    private TextView textOwner;
    private Button btnNextStep;

    private UnsupportBankDialog unsupportBankDialog;
    /**
     * Text for the unsupported-banks dialog; getUnsupportCardsText builds it on the first call and
     * returns the same string afterwards.
     */
    private String unsupportCardsTextBuffer;
    /**
     * Last number the lookup reported as disabled; onTextChanged keeps "next" disabled while the
     * field holds exactly this number.
     */
    private String unavaliableCardNumber;

    /**
     * Kept so a new lookup can cancel the pending one, so showLoading can be tied to it, and so
     * onDestroy can cancel it.
     */
    private Cancellable requestCardBinHandle;
    private Cancellable requestSupportBanksHandle;

    /**
     * Card type to bank list, filled only by a successful startRequestUnsupportedBank. It stays
     * null until then, and while null a tap on the tip triggers a fetch.
     */
    private HashMap<CardType, ArrayList<BankInfo>> supportBanks;

    /**
     * When args is null, no arguments are set, and onCreate reads from a null bundle through
     * BundleUtils.
     */
    public static InputCardNumberFragment newInstance(Bundle args) {
        InputCardNumberFragment fragment;
        fragment = new InputCardNumberFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        buyerId = BundleUtils.getString(bundle, KEY_BUYER_ID);
        uss = BundleUtils.getString(bundle, KEY_USS);
        owner = BundleUtils.getString(bundle, KEY_BANKCARD_OWNER);
        token = BundleUtils.getString(bundle, KEY_TOKEN);
        ct = BundleUtils.getString(bundle, KEY_CT);
        promotionCode = BundleUtils.getString(bundle, KEY_PROMOTION_CODE);
        // The plural-bank flag defaults to false, so the unavailable-banks tip appears only when
        // the caller sets it.
        isPluralBank = BundleUtils.getBooleanValue(bundle, KEY_IS_PLURAL_BANK, false);
        orderAmount = BundleUtils.getString(bundle, KEY_ORDER_AMOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pay_fragment_input_card_number, container, false);

        textOwner = v.findViewById(R.id.text_card_owner);
        editCardNumber = v.findViewById(R.id.edit_card_number);
        ibOwnerNotice = v.findViewById(R.id.btn_card_owner_notice);
        textErrorTips = v.findViewById(R.id.text_card_info_tips);
        btnNextStep = v.findViewById(R.id.btn_next_step);
        // Starts disabled and is switched only by onTextChanged and handleBankCardUnavaliable.
        btnNextStep.setEnabled(false);
        textSupportBanks = v.findViewById(R.id.text_supported_bankcard);

        editCardNumber.addTextChangedListener(this);

        // An empty token is the bind-only path in forwardInputCardInfo; the commission tip is
        // shown only then.
        if (TextUtils.isEmpty(token)) {
            View textCommissionTips = v.findViewById(R.id.text_commission_tips);
            textCommissionTips.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The owner row and its divider are shown only when an owner name was passed in.
        if (TextUtils.isEmpty(owner)) {
            view.findViewById(R.id.container_card_owner).setVisibility(View.GONE);
            view.findViewById(R.id.line_card_owner).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.container_card_owner).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_card_owner).setVisibility(View.VISIBLE);
            textOwner.setText(owner);
        }

        ibOwnerNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog(R.string.pay_card_owner_notice, R.string.pay_card_owner_notice_content);
            }
        });
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportNextEvent();
                String bankcardNumber = editCardNumber.getBankCardNumber();
                // Only emptiness and a 22-character upper bound are checked here. For example, a
                // 19-digit number goes to the lookup, while a 23-character one only shows the
                // error toast.
                if (TextUtils.isEmpty(bankcardNumber) || bankcardNumber.length() > 22) {
                    ToastUtils.showToastResId(getActivity(), R.string.pay_bank_number_error);
                } else {
                    startRequestCardBinInfo(bankcardNumber, promotionCode);
                }
            }
        });
        textSupportBanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_SUPPORT_BANKS", SupportBankCardsActivity.class);
                intent.putExtra(KEY_BUYER_ID, buyerId);
                intent.putExtra(KEY_USS, uss);
                startActivity(intent);
            }
        });

        // In plural-bank mode the tip is shown at once, and showErrorTips will not overwrite its
        // text later.
        if (isPluralBank) {
            showBanksUnavaliableTips();
        }
    }

    /**
     * The event label is empty for the bind-only flow (no token). Otherwise it is one of the two
     * literals, chosen by whether an owner name is known.
     */
    private void reportNextEvent() {
        String orderType = "";
        if (!TextUtils.isEmpty(token)) {
            orderType = TextUtils.isEmpty(owner) ? "首次绑卡" : "二次绑卡";
        }
        TrackUtils.trackEvent(mActivity, "a68b3f.input_card_num.next.0", "输入银行卡号页面-下一步",
                orderType);
    }

    void startRequestCardBinInfo(final String bankcardNumber, final String promotionCode) {
        // Drops any lookup still pending, so a second tap does not leave two callbacks racing to
        // forward.
        if (requestCardBinHandle != null) {
            requestCardBinHandle.cancel();
        }
        requestCardBinHandle = payAPI.requestCardBinInfo(token, buyerId, uss, bankcardNumber, promotionCode, new ThorCallback<CardBinInfoModel>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CardBinInfoModel cardBinInfoModel) {
                mActivity.hideLoading();
                // When isSuccess is false, the flow still continues with a fresh model that
                // carries only the card number.
                if (cardBinInfoModel.isSuccess) {
                    // A disabled bank stops the flow here. A notice bank forwards after the prompt
                    // is dismissed, and any other status forwards at once.
                    if (cardBinInfoModel.bankStatus == CardBinInfoModel.STATUS_DISABLE) {
                        handleBankCardUnavaliable(cardBinInfoModel.bankStatusDesc, bankcardNumber);

                    } else if (cardBinInfoModel.bankStatus == CardBinInfoModel.STATUS_NOTICE) {
                        // The number is copied onto the model so the details screen receives it
                        // along with the BIN data.
                        cardBinInfoModel.cardNo = bankcardNumber;
                        handleBankNotice(cardBinInfoModel, promotionCode);
                    } else {//其他状态均让其进入后续流程
                        cardBinInfoModel.cardNo = bankcardNumber;
                        forwardInputCardInfo(cardBinInfoModel, promotionCode);
                    }
                } else {
                    CardBinInfoModel infoWithFilled = new CardBinInfoModel();
                    infoWithFilled.cardNo = bankcardNumber;
                    forwardInputCardInfo(infoWithFilled, promotionCode);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();

                // Returns early when the fragment is detached, before any dialog or toast needs an
                // activity.
                if (getActivity() == null) {
                    return;
                }

                mActivity.hideLoading();
                // checkCommonError returning true means the error was already handled, so nothing
                // more is shown.
                if (checkCommonError(e.getCode())) {
                    return;
                }

                // Gateway codes 503 and 504 only show the message; the user stays on this screen
                // and can tap "next" again.
                if (e.getCode() == 503 || e.getCode() == 504) {
                    ToastUtils.showToast(getActivity(), e.getMessage());
                    return;
                }

                // For these two codes the user can cancel, or continue. Continuing repeats the
                // lookup with a null promotion code, so the retried flow carries no promotion.
                if (e.getCode() == 10100 ||
                        e.getCode() == 10101) {
                    ((BaseActivity) getActivity()).showSelectionDialog(e.getMessage(),
                            R.string.pay_cancel, new WarnDialog.WarnListener() {
                                @Override
                                public void onClick(WarnDialog dialog) {
                                    dialog.dismiss();
                                    //ignore,just close dialog
                                }
                            }, R.string.pay_continue,
                            new WarnDialog.WarnListener() {
                                @Override
                                public void onClick(final WarnDialog dialog) {
                                    dialog.dismiss();
                                    startRequestCardBinInfo(bankcardNumber, null);
                                }
                            });
                    return;
                }

//                统计失败原因
                reportError(String.valueOf(e.getCode()), e.getMessage(), bankcardNumber);
                // Any other failure still forwards with just the number, the same as an
                // unsuccessful response.
                CardBinInfoModel infoWithFilled = new CardBinInfoModel();
                infoWithFilled.cardNo = bankcardNumber;
                forwardInputCardInfo(infoWithFilled, promotionCode);

            }

        });
        // Loading is tied to the handle after the request starts, and each callback path calls
        // hideLoading.
        mActivity.showLoading(requestCardBinHandle);

    }

    private void reportError(String errorCode, String errorMsg, String bankcardNUmber) {
        if (TextUtils.isEmpty(token)) {
        }
    }

    private void reportFinishInputCardNum() {
    }

    /**
     * Remembers the rejected number and disables "next" so the same number cannot be resubmitted
     * until it is edited. It then shows the message inline and in a dismiss-only prompt, without
     * forwarding.
     */
    private void handleBankCardUnavaliable(String errorMsg, String cardNumber) {
        unavaliableCardNumber = cardNumber;
        btnNextStep.setEnabled(false);
        showErrorTips(errorMsg);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showPromptMessage(errorMsg, Gravity.NO_GRAVITY, new WarnDialog.WarnListener() {
                @Override
                public void onClick(WarnDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Forwarding happens only from the prompt's button. If the fragment has no activity, nothing
     * is shown and the flow stops.
     */
    private void handleBankNotice(final CardBinInfoModel cardBinInfoModel, final String promotionCode) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showPromptMessage(cardBinInfoModel.bankStatusDesc, Gravity.NO_GRAVITY,
                    new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            forwardInputCardInfo(cardBinInfoModel, promotionCode);
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: after a number is rejected, changing one digit re-enables "next", and restoring
        // the digit disables it again. Clearing the field always disables it.
        if (!TextUtils.isEmpty(s.toString())) {
            if (!TextUtils.equals(editCardNumber.getBankCardNumber(), unavaliableCardNumber)) {
                btnNextStep.setEnabled(true);
            } else {
                btnNextStep.setEnabled(false);
            }
        } else {
            btnNextStep.setEnabled(false);
        }
    }

    private void showErrorTips(String errorMsg) {
        // In plural-bank mode the text and drawable are left as showBanksUnavaliableTips set them,
        // but the view is still made visible.
        if (!TextUtils.isEmpty(errorMsg) && !isPluralBank) {
            textErrorTips.setText(errorMsg);
            textErrorTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        textErrorTips.setVisibility(View.VISIBLE);
    }

    private void hideErrorTips() {
        if (!isPluralBank) {
            textErrorTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The tip gets a right-arrow drawable and becomes tappable. The first tap fetches the bank
     * map, and later taps reuse the stored map.
     */
    private void showBanksUnavaliableTips() {
        textErrorTips.setText(R.string.pay_banks_unavaliable_tips);
        textErrorTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pay_red_arrow_right, 0);
        textErrorTips.setVisibility(View.VISIBLE);
        textErrorTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supportBanks == null) {
                    startRequestUnsupportedBank();
                } else {
                    showUnsupportBanksDialog();
                }
            }
        });
    }

    private void startRequestUnsupportedBank() {
        // The dialog opens only for status code 0 with a non-null map. A null map leaves
        // supportBanks null, so the next tap fetches again.
        requestSupportBanksHandle = payAPI.requestSupportBanks(buyerId, uss, new ThorCallback<GetSupportBanksBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, GetSupportBanksBean getSupportBanksBean) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    if (getSupportBanksBean.map != null) {
                        supportBanks = getSupportBanksBean.map;
                        showUnsupportBanksDialog();
                    }
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showToast(getActivity(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (checkCommonError(e.getCode())) {
                    return;
                }
                ToastUtils.showToast(getActivity(), e.getMessage());
            }
        });
        // Same pattern as the card-BIN lookup: the handle is registered with the loading
        // indicator, and both callbacks hide it.
        mActivity.showLoading(requestSupportBanksHandle);
    }

    private void showUnsupportBanksDialog() {
        // A new dialog is created on each call; only the latest is kept so onDestroy can dismiss
        // it.
        unsupportBankDialog = UnsupportBankDialog.create(mActivity);
        unsupportBankDialog.setContentText(getUnsupportCardsText());
        unsupportBankDialog.show();
    }

    /**
     * Each unavailable bank under every card type becomes one line of bank name, a space and the
     * type's text. For example, two such banks give two lines joined by a single newline, because
     * the trailing newline is removed.
     */
    private String getUnsupportCardsText() {
        if (unsupportCardsTextBuffer == null) {
            StringBuilder unsupportCards = new StringBuilder();
            if (supportBanks != null && supportBanks.size() > 0) {
                for (CardType cardType : supportBanks.keySet()) {
                    ArrayList<BankInfo> banks = supportBanks.get(cardType);
                    for (BankInfo bankInfo : banks) {
                        if (bankInfo.status == BankInfo.STATUS_UNAVALIABLE) {
                            unsupportCards.append(bankInfo.name).append(" ").append(cardType.text).append("\n");
                        }
                    }
                }
            }
            // Removes only the last newline, so an empty builder stays empty and yields an empty
            // string.
            if (unsupportCards.length() > 0 && unsupportCards.charAt(unsupportCards.length() - 1) == '\n') {
                unsupportCards.deleteCharAt(unsupportCards.length() - 1);
            }
            unsupportCardsTextBuffer = unsupportCards.toString();
        }
        return unsupportCardsTextBuffer;
    }


    /**
     * 跳转到输入银行卡信息页面
     *
     * @param cardBinInfoModel
     * @param promotionCode
     */
    void forwardInputCardInfo(final CardBinInfoModel cardBinInfoModel, String promotionCode) {
        // The action type comes from two checks. An empty token means binding only and a present
        // token means paying with a new card; a known owner selects the "owner known" variant and
        // also sends the name.
        Intent intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra(KEY_BUYER_ID, buyerId);
        intent.putExtra(KEY_USS, uss);
        // The bind-only branch sends no token, ct, order amount or promotion code.
        if (TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(owner)) {
                intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_BIND_CARD);
            } else {
                intent.putExtra("userName", owner);
                intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_BIND_CARD_OWNER_KNOWN);
            }

        } else {
            if (TextUtils.isEmpty(owner)) {
                intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_PAY_NEW_CARD);
            } else {
                intent.putExtra("userName", owner);
                intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_PAY_NEW_CARD_OWNER_KNOWN);
            }
            intent.putExtra("token", token);
            intent.putExtra("ct", ct);
            intent.putExtra("totalAmount", orderAmount);
            // The promotion code is added only when non-empty, so a retry that cleared it sends
            // none.
            if (!TextUtils.isEmpty(promotionCode)) {
                intent.putExtra("promotionCode", promotionCode);
            }
        }

        intent.putExtra("bankcardInfo", cardBinInfoModel);
        // The bank map is attached only if the unsupported-banks tip has already fetched it.
        if (supportBanks != null) {
            intent.putExtra("supportBank", supportBanks);
        }
        startActivityForResult(intent, REQUEST_BIND_CARD);

    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (activity != null) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
            } else if (resultCode == InputBankCardInfoFragment.RESULT_RISK_REFUSE) {
                activity.setResult(RESULT_CODE_RISK_REFUSE);
                activity.finish();
            } else if (resultCode == InputBankCardInfoFragment.RESULT_PROMOTION_END) {
                activity.setResult(RESULT_PROMOTION_ACTIVITY_END_FAIL);
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestCardBinHandle != null) {
            requestCardBinHandle.cancel();
        }
        if (requestSupportBanksHandle != null) {
            requestSupportBanksHandle.cancel();
        }
        if (unsupportBankDialog != null) {
            unsupportBankDialog.dismiss();
        }
    }
}
