/*
 * Shows the user's bound bank cards and payment security settings: password management,
 * password-free small payments, fingerprint payment and one extra fast-pay item. All of it comes
 * from a single bank-list request. requestData stores the returned user info in the shared
 * UserInfoManager singleton, and updateUI then reads it back to decide which sections appear.
 * Turning fingerprint payment on takes three steps: an identity check by password or SMS, then
 * onVerifyUserIdSuccess with a ticket, then SOTER key preparation followed by fingerprint
 * authentication. Turning it off is a single server request. Child screens are started with
 * request codes, and onActivityResult reloads or redraws according to the code; pending request
 * handles are cancelled in onDestroy.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BankCardDetailActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.InputBankcardNumberActivity;
import com.fenvolin.payment.activity.ManagePwdFreeActivity;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.GetUserBankListBean;
import com.fenvolin.payment.model.ItemInfo;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.model.UserInfoManager;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.soter.GetChallengeStrNet;
import com.fenvolin.payment.soter.UploadAskKeyNet;
import com.fenvolin.payment.soter.UploadAuthKeyNet;
import com.fenvolin.payment.soter.UploadSignatureNet;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.view.ErrorView;
import com.fenvolin.payment.widget.NoScrollListView;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import payment.adapter.BankCardAdapter;
import payment.dialog.WarnDialog;
import payment.request.PasswordFreeConditionCheckRequest;

/**
 * Also serves as the card list's item click listener. Its arguments must carry a non-empty userId
 * and uss, which newInstance enforces.
 */
public class MyBankCardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_IS_SELLER = "isSeller";
    public static final String KEY_USS = "uss";
    /**
     * Request codes for child screens, switched on in onActivityResult. REQUEST_MANAGE_PWD is
     * shared by the password page and the fast-pay item, so returning from either reloads the
     * whole list.
     */
    private static final int REQUEST_BIND_NEW_CARD = 1001;
    private static final int REQUEST_BIND_CARD_DETAIL = 1002;
    private static final int REQUEST_MANAGE_PWD_FREE = 1003;
    private static final int REQUEST_MANAGE_PWD = 1004;
    /**
     * Bundle key under which pwdManageurl survives recreation; it is written in
     * onSaveInstanceState and read in onViewCreated.
     */
    private static final String PWD_URL = "pwd_url";
    /**
     * 检查用户信息
     *    TYPE_FREE_PWD: 小额免密
     *    TYPE_FINGERPRINT: 指纹支付
     */
    private static final int TYPE_FREE_PWD = 1;
    private static final int TYPE_FINGERPRINT = 2;

    /**
     * Used here only by the password-free condition check; every other request goes through
     * payAPI.
     */
    private PayThorApi thorApi;

    private BankCardAdapter mAdapter;

    private View containerNoBankCard;
    //银行卡列表
    private NoScrollListView mListView;

    private ErrorView containerNetworkError;
    /**
     * Last successful bank-list response. AddBankCardClick reads the card owner's name from it,
     * and it stays null until the first request succeeds.
     */
    private GetUserBankListBean mResponse;

    private String buyerId;
    private String uss;
    /**
     * URL opened by PasswordManageClick. Each successful response sets it, and it is restored from
     * saved state, so on a fresh start it is null until the first response arrives.
     */
    private String pwdManageurl;
    private boolean isSeller;
    /**
     * Set when binding a new card returns OK. The next updateUI shows the success toast once and
     * clears the flag; if the reload fails, the flag waits for a later success.
     */
    private boolean bindCardSuccess = false;
    /**
     * Handles of requests in flight, cancelled in onDestroy. Each new request of a kind overwrites
     * its field, so only the latest call of each kind can be cancelled.
     */
    private Cancellable userBankListHandle;
    private Cancellable checkSmsHandler;
    private Cancellable checkPwdFreeRiskHandler;
    private Cancellable closeFingerPrintHandler;

    private View btnAddNewCard;
    private View containerBindCard;
    private View containerPasswordManage;
    private View containerPasswordFree;
    private TextView textPasswordFree;
    private View containerFingerprintManage;
    private ImageView ivFingerprint;
    private TextView textFingerprintDesc;
    private TextView textItemTitle;
    private TextView textItemSubtitle;
    private View containerFastPay;

    private FingerprintHelper fingerprintHelper;
    /**
     * Extra entries from the response; updateItems displays only the first one.
     */
    private ArrayList<ItemInfo> itemInfoList;
    /**
     * Records which flow the identity check was started for, TYPE_FREE_PWD or TYPE_FINGERPRINT. It
     * is set just before each check and read in onVerifyUserIdSuccess to choose between opening
     * the password-free screen and enabling fingerprint.
     */
    private int checkUserIdFor;

    /**
     * Logs and returns null when the bundle is null or lacks a non-empty userId or uss, so callers
     * must check the result. isSeller is optional and defaults to false.
     */
    public static MyBankCardFragment newInstance(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_USER_ID)) || TextUtils.isEmpty(bundle.getString(KEY_USS))) {
            LoggerFactory.getDefaultLogger().e("缺少参数");
            return null;
        }
        MyBankCardFragment mbcFragment = new MyBankCardFragment();
        mbcFragment.setArguments(bundle);
        return mbcFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments and copies the user id and uss into the UserInfoManager singleton
        // before the view exists.
        thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        Bundle bundle = getArguments();
        buyerId = BundleUtils.getString(bundle, KEY_USER_ID);
        isSeller = BundleUtils.getBooleanValue(bundle, KEY_IS_SELLER, false);
        uss = BundleUtils.getString(bundle, KEY_USS);

        UserInfoManager.getInstance().setUserId(buyerId);
        UserInfoManager.getInstance().setUss(uss);

        fingerprintHelper = new FingerprintHelper(mActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initResourceRefs(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a recreated fragment has a saved URL. On a first start it stays unset until the
        // response fills it.
        if (savedInstanceState != null && savedInstanceState.containsKey(PWD_URL)) {
            pwdManageurl = savedInstanceState.getString(PWD_URL);
        }

        // The adapter must exist before startRequest, because the success path fills it in
        // updateUI.
        mAdapter = new BankCardAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        startRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PWD_URL, pwdManageurl);
    }

    /**
     * Used for the first load and by reload after an error; both reuse the ids read in onCreate.
     */
    void startRequest() {
        requestData(buyerId, uss);
    }

    /**
     * 初始化资源引用
     */
    private View initResourceRefs(LayoutInflater inflater, ViewGroup container) {
        // Finds every view and wires its click handler. The add-card row and the empty-state
        // button both use AddBankCardClick, so both open the same binding screen.
        View view = inflater.inflate(R.layout.pay_fragment_my_bank, container, false);
        mListView = (NoScrollListView) view.findViewById(R.id.bank_list);
        mListView.setOnItemClickListener(this);
        containerNetworkError = (ErrorView) view.findViewById(R.id.errorView);
        containerNoBankCard = view.findViewById(R.id.container_bind_new_card);
        btnAddNewCard = view.findViewById(R.id.container_bind_new_card_btn);
        containerBindCard = view.findViewById(R.id.add_bank_container);
        containerPasswordManage = view.findViewById(R.id.manage_password_container);
        containerPasswordFree = view.findViewById(R.id.manage_password_free_container);
        textPasswordFree = (TextView) view.findViewById(R.id.manage_payment_password_free_desc);
        containerFastPay = view.findViewById(R.id.manage_fast_pay_container);
        textItemTitle = (TextView) view.findViewById(R.id.text_manage_fast_pay_title);
        textItemSubtitle = (TextView) view.findViewById(R.id.text_manage_payment_fast_pay_subtitle);
        containerFingerprintManage = view.findViewById(R.id.manage_fingerprint_container);
        textFingerprintDesc = (TextView) view.findViewById(R.id.manage_payment_fingerprint_desc);
        ivFingerprint = (ImageView) view.findViewById(R.id.iv_fingerprint_switch);
        // The switch acts on the status currently held in UserInfoManager. When it is on, a
        // confirm dialog leads to a server-side disable with loading shown. When it is off,
        // enabling begins only if the system has an enrolled fingerprint.
        ivFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getInstance().getFingerprintStatus()) {
                    TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.zhiwen_pay_close.0", "我的银行卡－指纹支付关闭", null);
                    mActivity.showSelectionDialog(R.string.pay_close_fingerprint,
                            R.string.pay_cancel, new WarnDialog.WarnListener() {
                                @Override
                                public void onClick(WarnDialog warnDialog) {
                                    warnDialog.dismiss();
                                    TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.zhiwen_pay_close.1", "我的银行卡－指纹支付关闭－弹框取消", null);
                                }
                            }, R.string.pay_confirm_close, new WarnDialog.WarnListener() {
                                @Override
                                public void onClick(WarnDialog warnDialog) {
                                    warnDialog.dismiss();
                                    TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.zhiwen_pay_close.2", "我的银行卡－指纹支付关闭－弹框确认关闭", null);
                                    // Passes true so that loading and result messages are shown,
                                    // unlike the silent call made from
                                    // noticeNativeFingerprintInvalid.
                                    startRequestCloseFingerprint(true);
                                }
                            });
                } else {
                    TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.zhiwen_pay_open.0", "我的银行卡－指纹支付开启", null);
                    // With no enrolled system fingerprint, the flow stops at a prompt and nothing
                    // is sent to the server.
                    if (SoterCore.isSystemHasFingerprint(mActivity)) {
                        handleCheckUserPermission();
                    } else {
                        mActivity.showPromptMessage(mActivity.getString(R.string.pay_system_has_no_fingerprint), 0, new WarnDialog.WarnListener() {
                            @Override
                            public void onClick(WarnDialog warnDialog) {
                                warnDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        // Must run after textFingerprintDesc is found, because it sets the clickable agreement
        // text on that view.
        setupFingerprintDesc();
        containerBindCard.setOnClickListener(new AddBankCardClick());
        containerPasswordManage.setOnClickListener(new PasswordManageClick());
        containerPasswordFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackEvent(mActivity, "a68b3f.my_bank_card.no_password_pay.0", "我的银行卡页面－小额免密", null);
                checkPwdFreeRisk();
            }
        });
        btnAddNewCard.setOnClickListener(new AddBankCardClick());
        // Reloading from the error view repeats the whole bank-list request.
        containerNetworkError.setCallback(new ErrorView.ReloadCallback() {
            @Override
            public void onReload() {
                reload();
            }
        });

        return view;
    }


    // ======== 指纹相关的方法 Start ============

    private void handleCheckUserPermission() {
        // Chooses the identity check before enabling fingerprint. Users who already have a payment
        // password verify with it, using the stored public key; others must pass SMS verification
        // first.
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        // 已经设置过支付密码
        if (userInfoManager.hasPassword()) {
            checkUserIdFor = TYPE_FINGERPRINT;
            forwardCheckUserId(userInfoManager.getPublickKey(), buyerId, uss);
        } else {
            requestCheckUserSms();
        }
    }

    private void requestCheckUserSms() {
        // The loading dialog is shown with this handle after the call returns, and every callback
        // path hides it. When the status is 0 but the returned telephone is empty, nothing further
        // happens and no message appears.
        checkSmsHandler = payAPI.requestCheckUserSms(buyerId,
                uss,
                2,
                new ThorCallback<SmsResult>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, SmsResult smsResult) {
                        mActivity.hideLoading();
                        if (thorStatus.getCode() == 0) {
                            if (!TextUtils.isEmpty(smsResult.telephone)) {
                                checkUserIdFor = TYPE_FINGERPRINT;
                                forwardCheckUserIdBySms(buyerId, uss, smsResult);
                            }
                        } else {
                            ToastUtils.showToast(mActivity, thorStatus.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ThorException thorException) {
                        mActivity.hideLoading();
                        ToastUtils.showToast(mActivity, thorException.getMessage());
                    }
                });
        mActivity.showLoading(checkSmsHandler);
    }

    /**
     * Enables fingerprint payment using the ticket from the identity check. prepareAuthKey runs
     * first, and only if it succeeds does prepareAuthenticate ask for a fingerprint and upload the
     * signature together with the ticket. A successful authentication stores the on status locally
     * and redraws the switch. A failure at either step shows the text from
     * FingerprintHelper.getPayFailMessage for its error code and is logged.
     */
    private void startOpenFingerPrint(final String ticket) {
        mActivity.showLoading();
        prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(SoterProcessKeyPreparationResult soterProcessKeyPreparationResult) {
                mActivity.hideLoading();
                if (soterProcessKeyPreparationResult.isSuccess()) {
                    PayLogger.logDebug("prepareFingerprintAuthKey",
                            "code", String.valueOf(soterProcessKeyPreparationResult.errCode),
                            "desc", soterProcessKeyPreparationResult.errMsg, "scene", "enableBioPayNative");
                    // A new canceller for each attempt, handed to the authentication step.
                    SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();
                    prepareAuthenticate(canceller, ticket, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                        @Override
                        public void onResult(SoterProcessAuthenticationResult soterProcessAuthenticationResult) {
                            mActivity.hideLoading();
                            // The fingerprint dialog is dismissed on success and on failure alike.
                            fingerprintHelper.dismissCurrentDialog();

                            if (soterProcessAuthenticationResult.isSuccess()) {
                                ToastUtils.showToastResId(mActivity, R.string.pay_fingerprint_enable);
                                // isSuccess is always true in this branch, so this stores true.
                                UserInfoManager.getInstance().setFingerprintStatus(soterProcessAuthenticationResult.isSuccess());
                                updateUIForFingerprintStatus();
                                PayLogger.logDebug("fingerprintAuthenticate",
                                        "code", String.valueOf(soterProcessAuthenticationResult.errCode),
                                        "desc", String.valueOf(soterProcessAuthenticationResult.errMsg), "scene", "enableBioPayNative");

                            } else {
                                // When SOTER reports a task of the same kind already running, all
                                // pending SOTER tasks are cancelled so that the next attempt
                                // starts fresh.
                                if (soterProcessAuthenticationResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                    SoterTaskManager.getInstance().cancelAllTask();
                                }
                                PayLogger.logError("fingerprintAuthenticate",
                                        "code", String.valueOf(soterProcessAuthenticationResult.errCode),
                                        "desc", String.valueOf(soterProcessAuthenticationResult.errMsg), "scene", "enableBioPayNative");
                                ToastUtils.showToast(mActivity, FingerprintHelper.getPayFailMessage(mActivity, soterProcessAuthenticationResult.errCode));
                            }
                        }
                    });
                } else {
                    if (soterProcessKeyPreparationResult.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                        SoterTaskManager.getInstance().cancelAllTask();
                    }
                    ToastUtils.showToast(mActivity, FingerprintHelper.getPayFailMessage(mActivity, soterProcessKeyPreparationResult.errCode));
                    PayLogger.logError("prepareFingerprintAuthKey",
                            "code", String.valueOf(soterProcessKeyPreparationResult.errCode),
                            "desc", soterProcessKeyPreparationResult.errMsg, "scene", "enableBioPayNative");
                }
            }
        });
    }

    /**
     * Asks the server to disable fingerprint payment and stores the returned flag as the local
     * status. With isShowLoading false, no loading or toast is shown and request failures are
     * silently dropped. A status other than 0, or a failure, leaves the local status unchanged.
     */
    private void startRequestCloseFingerprint(boolean isShowLoading) {
        if(isShowLoading) {
            mActivity.showLoading();
        }
        closeFingerPrintHandler = payAPI.disableBiometricsStatus(buyerId, uss, Constants.TYPE_FINGERPRINT, "soter", new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean result) {
                if (thorStatus.getCode() == 0) {
                    PayLogger.logDebug("disableFingerprint",
                            "code", "0",
                            "desc", "", "scene", "enableBioPayNative");
                    if(isShowLoading) {
                        mActivity.hideLoading();
                        if(!result) {
                            ToastUtils.showToastResId(mActivity, R.string.pay_fingerprint_disable);
                        }
                    }
                    // The local status follows the server's answer, where false means disabled;
                    // the redraw then reflects it.
                    UserInfoManager.getInstance().setFingerprintStatus(result);
                    updateUIForFingerprintStatus();
                } else {
                    PayLogger.logDebug("disableFingerprint",
                            "code", String.valueOf(thorStatus.getCode()),
                            "desc", thorStatus.getMessage(), "scene", "enableBioPayNative");
                    if(isShowLoading) {
                        mActivity.hideLoading();
                        ToastUtils.showToast(mActivity, thorStatus.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                if(isShowLoading) {
                    mActivity.hideLoading();
                    ToastUtils.showToast(mActivity, "");
                }
            }
        });
    }

    /**
     * Redraws the switch from the stored status. An on status is drawn as on only when
     * FingerprintHelper.checkFingerprintEnabled also passes. Otherwise the status is reset to off
     * locally and a silent disable request goes to the server, whose answer triggers this redraw
     * again. The description with the agreement link is visible whenever the switch is drawn off.
     */
    private void updateUIForFingerprintStatus() {
        if (UserInfoManager.getInstance().getFingerprintStatus()) {
            if (!FingerprintHelper.checkFingerprintEnabled(mActivity, "enableBioPayNative")) {
                UserInfoManager.getInstance().setFingerprintStatus(false);
                textFingerprintDesc.setVisibility(View.VISIBLE);
                ivFingerprint.setImageResource(R.mipmap.icon_switch_close);
                noticeNativeFingerprintInvalid();
            } else {
                textFingerprintDesc.setVisibility(View.GONE);
                ivFingerprint.setImageResource(R.mipmap.icon_switch_open);
            }
        } else {
            textFingerprintDesc.setVisibility(View.VISIBLE);
            ivFingerprint.setImageResource(R.mipmap.icon_switch_close);
        }
    }

    private void noticeNativeFingerprintInvalid() {
        startRequestCloseFingerprint(false);
    }


    /**
     * Builds the two upload helpers from the same user, uss, device id, fingerprint type and scene
     * used throughout the enabling flow. FingerprintHelper runs the key preparation and reports
     * through onResult.
     */
    private void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> onResult) {
        UploadAuthKeyNet uploadAuthKeyNet = new UploadAuthKeyNet(payAPI,
                buyerId,
                uss,
                DeviceUtil.getDeviceId(mActivity),
                Constants.TYPE_FINGERPRINT,
                "enableBioPayNative");
        UploadAskKeyNet uploadAskKeyNet = new UploadAskKeyNet(payAPI,
                buyerId,
                uss,
                DeviceUtil.getDeviceId(mActivity),
                Constants.TYPE_FINGERPRINT,
                "enableBioPayNative");
        fingerprintHelper.prepareAuthKey(uploadAuthKeyNet, uploadAskKeyNet, onResult);
    }

    /**
     * The signature upload carries the identity-check ticket. It is passed to FingerprintHelper
     * together with the challenge helper and the dialog title, and the result comes back through
     * onResult.
     */
    private void prepareAuthenticate(SoterFingerprintCanceller soterFingerprintCanceller, String ticket, SoterProcessCallback<SoterProcessAuthenticationResult> onResult) {
        LoggerFactory.getDefaultLogger().d(String.format("soterdemo: start authentication: title: %s", ""));
        GetChallengeStrNet getChallengeStrNet = new GetChallengeStrNet(mActivity,
                payAPI,
                buyerId,
                uss,
                DeviceUtil.getDeviceId(mActivity),
                "enableBioPayNative");
        UploadSignatureNet uploadSignatureNet = new UploadSignatureNet(payAPI,
                buyerId,
                uss,
                Constants.TYPE_FINGERPRINT,
                DeviceUtil.getDeviceId(mActivity),
                "soter",
                ticket);
        fingerprintHelper.prepareAuthenticate(mActivity.getString(R.string.pay_verify_fingerprint_for_enable),
                soterFingerprintCanceller,
                getChallengeStrNet,
                uploadSignatureNet,
                onResult);
    }

    /**
     * Makes the agreement title at the end of the text clickable and blue. The text has 30
     * characters, and offsets 22 to 30 cover the bracketed title from its opening bracket to the
     * end, so any change to the text needs new offsets. The link movement method is required, or
     * taps on the span are ignored.
     */
    private void setupFingerprintDesc() {
        String text = "开启后，可通过验证系统指纹快速完成支付，同意《指纹支付协议》";
        SpannableString spannString = new SpannableString(text);
        spannString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.createIntent(getActivity(),
                        "com.fenvolin.payment.ACTION_H5",
                        H5PaymentActivity.class);
                intent.putExtra("isGetRequesst", true);
                intent.putExtra("url", UserInfoManager.getInstance().getFingerprintAgreementUrl());
                intent.putExtra("title", getString(R.string.pay_h5_title_user_agreement));
                startActivity(intent);
            }
        }, 22, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.pay_blue00)), 22, 30,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textFingerprintDesc.setText(spannString);
        textFingerprintDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The ticket is attached only when non-empty. The result returns under
     * REQUEST_MANAGE_PWD_FREE, which only redraws the password-free row.
     */
    private void forwardManagePasswordFree(String ticket) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_MANAGE_PWD_FREE", ManagePwdFreeActivity.class);
        if (!TextUtils.isEmpty(ticket)) {
            intent.putExtra("ticket", ticket);
        }
        startActivityForResult(intent, REQUEST_MANAGE_PWD_FREE);
    }

    /**
     * Hides the error view and repeats the request; if it fails again, handleRequestError shows
     * the view once more.
     */
    private void reload() {
        containerNetworkError.setVisibility(View.INVISIBLE);
        startRequest();
    }

    /**
     * 请求数据处理失败
     */
    private void handleRequestError(String message) {
        // Along with the server message toast, hides the card, add-card and password sections and
        // shows the error view with a fixed server-error tip. The fingerprint, password-free and
        // fast-pay sections keep whatever state they had.
        ToastUtils.showToast(getActivity(), message);
        containerPasswordManage.setVisibility(View.GONE);
        containerNoBankCard.setVisibility(View.GONE);
        containerBindCard.setVisibility(View.GONE);
        containerNetworkError.setVisibility(View.VISIBLE);
        containerNetworkError.setErrorTip(R.string.pay_server_error);
    }

    /**
     * Loads the card list, user info and extra items in one request. On status 0, the user info is
     * stored in UserInfoManager before updateUI runs, because updateUI's section checks read it
     * from there. The public key is also written to the static PasswordInputEditText.key. Error
     * statuses and failures pass through checkCommonError first, and only codes it does not handle
     * reach handleRequestError.
     */
    void requestData(String buyerId, String uss) {
        userBankListHandle = payAPI.requestUserBankList(buyerId, uss, DeviceUtil.getDeviceId(mActivity), Constants.TYPE_FINGERPRINT, "soter", new ThorCallback<GetUserBankListBean>() {

            @Override
            public void onSuccess(ThorStatus status, GetUserBankListBean response) {
                if (status.getCode() == 0) {

                    mResponse = response;
                    UserInfoManager.getInstance().setUserInfo(mResponse.userInfo);
                    itemInfoList = response.items;
                    pwdManageurl = response.userInfo.managePwdUrl;
                    PasswordInputEditText.key = response.userInfo.publicKey;
                    updateUI(response);
                } else {
                    mActivity.hideLoading();
                    if (!checkCommonError(status.getCode())) {
                        handleRequestError(status.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                mActivity.hideLoading();
                if (!checkCommonError(thorException.getCode())) {
                    handleRequestError(thorException.getMessage());
                }
            }
        });

        // Shown only after the call is issued, since the handle exists only once the call returns.
        // On success, updateUI hides it.
        mActivity.showLoading(userBankListHandle);
    }

    /**
     * Fills the card list, then redraws the password-free, fingerprint and fast-pay sections from
     * the data stored just before, then switches between the list and the empty state.
     */
    private void updateUI(GetUserBankListBean response) {
        mAdapter.setItems(response.bankList);
        mAdapter.notifyDataSetChanged();

        updatePwdFreeUI();
        updateFingerprintUI();
        updateItems();

        // An empty list replaces the add-card row with the no-card placeholder; both lead to
        // AddBankCardClick.
        if (mAdapter.getCount() > 0) {
            containerBindCard.setVisibility(View.VISIBLE);
            containerNoBankCard.setVisibility(View.GONE);
        } else {
            containerBindCard.setVisibility(View.GONE);
            containerNoBankCard.setVisibility(View.VISIBLE);
        }

        containerPasswordManage.setVisibility(View.VISIBLE);
        containerNetworkError.setVisibility(View.GONE);
        mActivity.hideLoading();

        // Shows the bind-success toast once, on the first successful reload after binding.
        if (bindCardSuccess) {
            bindCardSuccess = false;
            ToastUtils.showToastResId(mActivity, R.string.pay_bind_card_success);
        }
    }

    /**
     * Only the first entry is used: the fast-pay row shows its title and subtitle and opens its
     * url in the H5 page. A null or empty list hides the row. The listener is replaced on every
     * update, so it always opens the latest entry.
     */
    private void updateItems() {
        if (itemInfoList != null && itemInfoList.size() > 0) {
            final ItemInfo itemInfo = itemInfoList.get(0);
            containerFastPay.setVisibility(View.VISIBLE);
            textItemTitle.setText(itemInfo.title);
            textItemSubtitle.setText(itemInfo.subtitle);
            containerFastPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, H5PaymentActivity.class);
                    intent.putExtra("url", itemInfo.url);
                    intent.putExtra("title", "极速支付");
                    // Uses REQUEST_MANAGE_PWD, so returning from this page reloads the whole list
                    // as well.
                    startActivityForResult(intent, REQUEST_MANAGE_PWD);
                }
            });
        } else {
            containerFastPay.setVisibility(View.GONE);
        }
    }

    /**
     * The fingerprint section appears only when the fingerprint switch in UserInfoManager is on
     * and the device supports SOTER; only then is the switch drawn.
     */
    private void updateFingerprintUI() {
        if (UserInfoManager.getInstance().getFingerPrintSwitch() && SoterWrapperApi.isSupportSoter()) {
            containerFingerprintManage.setVisibility(View.VISIBLE);
            updateUIForFingerprintStatus();
        } else {
            containerFingerprintManage.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws from UserInfoManager alone, with no request; this is why onActivityResult can call
     * it directly.
     */
    private void updatePwdFreeUI() {
        if (UserInfoManager.getInstance().getFreePwdSwitch()) {
            containerPasswordFree.setVisibility(View.VISIBLE);
            textPasswordFree.setText(UserInfoManager.getInstance().getFreePwdDesc());
        } else {
            containerPasswordFree.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the password-free condition check with an empty parameter map. Only the status code is
     * used, and the Boolean result is not read. On status 0, the identity check starts with the
     * password public key and is marked for the password-free flow. Request failures show the
     * exception's description, whereas error statuses show their message.
     */
    private void checkPwdFreeRisk() {
        Map<String, Object> requestMap = new HashMap<>();
        mActivity.showLoading();
        checkPwdFreeRiskHandler = new PasswordFreeConditionCheckRequest(thorApi, requestMap).send(new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean result) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    UserInfoManager userInfoManager = UserInfoManager.getInstance();
                    checkUserIdFor = TYPE_FREE_PWD;
                    forwardCheckUserId(userInfoManager.getPublickKey(), buyerId, uss);
                } else {
                    ToastUtils.showToast(mActivity, thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                mActivity.hideLoading();
                ToastUtils.showToast(mActivity, thorException.getDescription());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each request handle that was ever set. SOTER fingerprint work started by
        // FingerprintHelper is not tracked by these handles.
        if (userBankListHandle != null) {
            userBankListHandle.cancel();
        }

        if (checkSmsHandler != null) {
            checkSmsHandler.cancel();
        }

        if (checkPwdFreeRiskHandler != null) {
            checkPwdFreeRiskHandler.cancel();
        }

        if (closeFingerPrintHandler != null) {
            closeFingerPrintHandler.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Opens the detail screen for the card at the tapped position, passing the user's ids. An
        // OK result reloads the list.
        intent = IntentHelper.createIntent(getActivity(), "com.fenvolin.payment.ACTION_BANK_DETAIL", BankCardDetailActivity.class);
        BankCardTypeInfo bankcardInfo = mAdapter.getItem(position);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("uss", uss);
        intent.putExtra("bankCardInfo", bankcardInfo);
        startActivityForResult(intent, REQUEST_BIND_CARD_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with the exit extra set closes the host activity, whatever the request
        // code. A new card or a changed card triggers a reload only on RESULT_OK, and both of
        // those paths return before super runs. The password-free screen causes only a local
        // redraw, while the password page and fast-pay page reload on any result.
        final Activity activity = getActivity();
        if (activity != null) {
            // 结果要求退出时关闭activity
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("exit", false)) {
                activity.finish();
                return;
            }

            if (requestCode == REQUEST_BIND_NEW_CARD && resultCode == Activity.RESULT_OK) {
                bindCardSuccess = true;
                requestData(buyerId, uss);
                return;
            } else if (requestCode == REQUEST_BIND_CARD_DETAIL && resultCode == Activity.RESULT_OK) {
                requestData(buyerId, uss);
                return;
            } else if (requestCode == REQUEST_MANAGE_PWD_FREE) {
                updatePwdFreeUI();
            } else if (requestCode == REQUEST_MANAGE_PWD) {
                requestData(buyerId, uss);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onVerifyUserIdSuccess(String ticket) {
        // Receives the ticket from a passed identity check. super runs first, then checkUserIdFor
        // selects the follow-up; any other value does nothing.
        super.onVerifyUserIdSuccess(ticket);
        if (checkUserIdFor == TYPE_FREE_PWD) {
            forwardManagePasswordFree(ticket);
        } else if (checkUserIdFor == TYPE_FINGERPRINT) {
            startOpenFingerPrint(ticket);
        }
    }

    /**
     * Opens the password management web page from pwdManageurl; its request code makes the list
     * reload on return.
     */
    class PasswordManageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, H5PaymentActivity.class);
            intent.putExtra("url", pwdManageurl);
            intent.putExtra("title", "密码管理");
            startActivityForResult(intent, REQUEST_MANAGE_PWD);
        }
    }

    /**
     * Starts card binding with the user's ids. The owner name is prefilled only once a response
     * with a non-empty name has arrived. An OK result sets bindCardSuccess and reloads.
     */
    class AddBankCardClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = IntentHelper.createIntent(getActivity(),
                    "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO",
                    InputBankcardNumberActivity.class);
            intent.putExtra("buyerId", buyerId);
            intent.putExtra("uss", uss);
            if (mResponse != null && mResponse.userInfo != null && !TextUtils.isEmpty(mResponse.userInfo.name))
                intent.putExtra("bankcardOwner", mResponse.userInfo.name);

            startActivityForResult(intent, REQUEST_BIND_NEW_CARD);
        }
    }
}
