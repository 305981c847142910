/*
 * Runs a native checkout screen for one order. It reads session strings and optional preloaded
 * data from the fragment arguments, fetches the order details and the list of payment methods, and
 * then renders the price, the banner and the method list. When pay is tapped, startPay picks a
 * route: all-cent order, new card entry, card info update, fingerprint, password or free-password,
 * or a pre-pay request that dispatches to Alipay, WeChat, a WeChat mini program, UnionPay or SMS
 * code. Results come back through network callbacks, onActivityResult, the Alipay listener and a
 * local broadcast receiver, and end in exitPayWithResult, a dialog or a status check by notify
 * token. Shared fields such as mPrePayInfo, payType and abnormalBack carry state between these
 * steps.
 */
package com.fenvolin.payment.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.InputBankcardNumberActivity;
import com.fenvolin.payment.activity.PayByPasswordActivity;
import com.fenvolin.payment.activity.PayResultProcessingActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.PayThirdPartHelper;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.BannerItem;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.ChannelInfoModel;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.InitPayInfo;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.model.PaySubmitBean;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PayTypeListBean;
import com.fenvolin.payment.model.PayTypeResolver;
import com.fenvolin.payment.model.PrePayInfo;
import com.fenvolin.payment.model.RiskInfo;
import com.fenvolin.payment.model.UserInfo;
import com.fenvolin.payment.net.NetUtils;
import com.fenvolin.payment.request.AbsPaymentRequest;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.request.ResponseHandler;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.soter.GetChallengeStrNet;
import com.fenvolin.payment.soter.PayByBiometricsNet;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.util.PayConfig;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.util.TrackUtils;
import com.fenvolin.payment.widget.PasswordInputEditText;
import com.fenvolin.payment.widget.banner.Banner;
import com.fenvolin.payment.widget.banner.BannerPagerAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_task.SoterTaskManager;
import com.unionpay.UPPayAssistEx;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.imagehunter.ImageHunter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessErrCode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import payment.adapter.PayTypeAdapter;
import payment.resolver.AlipayCallbacks;
import payment.resolver.AlipayPayHelper;
import payment.dialog.WarnDialog;
import payment.handler.ResponseError;

/**
 * Implements the Alipay result listener so that the AlipayPayHelper created in startPayByAlipay
 * reports back here. The success, failure and unknown callbacks all run the same status check with
 * the notify token from the last pre-pay response, so the server's status decides the outcome
 * rather than the SDK's report.
 */
public class PaymentCenterFragment extends BaseErrorReloadFragment implements AlipayCallbacks.AlipayResultListener {

    /**
     * Bits recorded in requestFlag. The pay type list ORs in 1 and the init info ORs in 2, so the
     * screen renders only when requestFlag equals 3 (1 | 2), that is, after both responses of one
     * load have succeeded, in either order.
     */
    private static final int FLAG_REQUEST_INIT_PAY_INFO = 2;
    private static final int FLAG_REQUEST_PAY_TYPE_LIST = 1;
    private static final int FLAG_REQUEST_PAY_TYPE_LIST_AND_INIT_PAY_ALL_DONE_MASK = 3;

    /**
     * Request codes passed to startActivityForResult. In onActivityResult only the H5, processing
     * and Alipay H5 codes get their own handling; the others rely on the shared "result" extra and
     * resultCode checks that run first.
     */
    private static final int REQUEST_PAY_WITH_BIND_BANKCARD = 1002;        //输入银行卡信息、绑卡支付
    private static final int REQUEST_MODIFY_CARD_INFO = 1003;              //完善并更新卡信息
    private static final int REQUEST_H5_PAY = 1001;                        //H5支付
    private static final int REQUEST_PROCESSING = 1004;                    // 支付过程中错误信息处理
    private static final int REQUEST_PAY_BY_PASSWORD = 1005;               // 密码支付
    private static final int REQUEST_PAY_BY_SMS_CODE = 1006;               // 验证码支付
    private static final int REQUEST_ALIPAY_H5 = 10007;                    // 支付宝H5支付
    private static final int REQUEST_SUPPLY_CARD_INFO = 10008;             // 补充银行卡信息
    private static final int REQUEST_VERIFY_SMS_CODE = 10009;              // 风控发送验证码

    /**
     * Values stored in payType when a route is launched. forwardProcessing passes payType on, and
     * the card info screens get "is_password" only when it equals TYPE_PASSWORD. The UnionPay and
     * mini program branches store the literals 10, 11 and 12, which fall outside this set.
     */
    private static final int TYPE_ALIPAY = 1;
    private static final int TYPE_WXPAY = 2;
    private static final int TYPE_PASSWORD = 3;
    private static final int TYPE_SMS_CODE = 4;
    private static final int TYPE_H5 = 5;
    private static final int TYPE_BIND_CARD = 6;

    /**
     * Argument keys read in onCreate. KEY_PRE_PAY_INFO and KEY_INIT_PAY_INFO are also the keys
     * used to save and restore instance state.
     */
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CT = "ct";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USS = "uss";
    public static final String KEY_IS_SELLER = "isSeller";
    public static final String KEY_PAY_TYPE_LIST = "payTypeList";
    public static final String KEY_PRE_PAY_INFO = "prePayInfo";
    public static final String KEY_INIT_PAY_INFO = "initPayInfo";
    /**
     * Width-to-height ratio of the banner. On a screen 1080 px wide the banner gets 1080 / 4.6875
     * = 230.4, cut to 230 px.
     */
    public static final float LENGTH_RATE = 4.6875f;  // banner图片宽高比
    private static final String RESULT_WECHAT_PAY_OK = "0";
    private BaseActivity mActivity;
    private String token;
    private String ct;
    private String userId;
    private String uss;
    /**
     * Completion bitmask for the combined load. loadInitPayData resets it to 0 so that results
     * from an earlier load cannot count toward the new one.
     */
    private int requestFlag = 0;
    private UserInfo userInfo;
    private ArrayList<PayTypeInfo> payTypeList;
    private InitPayInfo initPayInfo;
    private boolean isSeller;
    /**
     * Set to true just before the WeChat app is launched and cleared by every WeChat response
     * path. If it is still true in onResume, the user came back without a delivered result, so the
     * payment state is checked by notify token instead.
     */
    private boolean abnormalBack;
    /**
     * Phone number from the latest pre-pay risk info. It is overwritten only by a non-empty value,
     * so an earlier number survives a later response that has none. The SMS code route uses it as
     * the mobile number.
     */
    private String cachedPhoneNumber;
    /**
     * The last pre-pay response. Alipay, WeChat, UnionPay and H5 result handling read its
     * notifyToken, so it must be stored before any third-party payment is launched. It is saved
     * across process recreation.
     */
    private PrePayInfo mPrePayInfo;
    /**
     * Payment route last launched, using the TYPE_* values or the literals 10, 11 and 12. It is
     * read when building the processing and card info intents.
     */
    private int payType = 0;
    private Banner banner;
    /**
     * Method that was selected when pay was tapped. After a reload, updateData reselects the item
     * of the new list that equals it and then clears it, so the choice survives a refresh of the
     * list.
     */
    private PayTypeInfo selectedPayTypeBefore;
    private BannerPagerAdapter<BannerItem> bannerAdapter;
    private ArrayList<BannerItem> bannerItems;
    /**
     * Handles of in-flight requests, all cancelled in onDestroy. Several starters also cancel
     * their previous handle before issuing a new request, which keeps a single request of that
     * kind running.
     */
    private Cancellable payTypeInfoHandle;
    private Cancellable payInitInfoHandle;
    private Cancellable paymentInfoHandle;
    private Cancellable checkPaymentHandle;
    private Cancellable payWithPasswordHandle;
    private Cancellable channelInfoHandle;
    private Cancellable payByFreePwdHandle;
    private Cancellable closeFingerPrintHandler;
    /**
     * Dialogs kept in fields so that onDestroy can dismiss any that are still showing.
     */
    private WarnDialog mUpdateCardInfoDialog;
    private WarnDialog mChangedCardInfoDialog;
    private WarnDialog mPwdFreeDialog;
    private FingerprintHelper fingerprintHelper;

    private ScrollView container;
    private View containerUp;
    private View containerDown;
    private TextView textPrice;
    private TextView textOriginalPrice;
    private TextView textGoodsName;
    private ListView listTypes;
    private Button btnPay;
    private TextView textPayFAQ;
    private PayTypeAdapter payTypeListAdapter;

    /**
     * The bundle must carry non-empty token, ct, uss and userId strings. Otherwise onCreate ends
     * the payment at once with an invalid-params result.
     */
    public static PaymentCenterFragment newInstance(Bundle bundle) {
        PaymentCenterFragment fragment = new PaymentCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; the loading dialogs, selection dialogs and
        // setResult/finish calls all go through this reference.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing can be requested, so the payment ends with invalid params
        // before any state is set up.
        if (bundle == null) {
            exitPayWithResult(new WDPayResult(getActivity(), WDPayResult.RESULT_ERROR_INVALID_PARAMS));
            return;
        }
        this.token = bundle.getString(KEY_TOKEN);
        try {
            // A missing ct key or a bad escape throws inside decode. The catch tracks the error
            // and leaves ct null, and the emptiness check below then ends the payment.
            this.ct = URLDecoder.decode(bundle.getString(KEY_CT), "UTF-8");
        } catch (Exception e) {
            TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.native.payCenter", "Native收银台首页-CT异常", null, new String[]{"error", e.getMessage()});
            e.printStackTrace();
        }
        this.userId = bundle.getString(KEY_USER_ID);
        this.isSeller = bundle.getBoolean(KEY_IS_SELLER, false);
        this.uss = bundle.getString(KEY_USS);
        // The pay type list, user info and init info are optional. When init info arrives here or
        // from saved state, onViewCreated renders at once and fetches nothing.
        this.payTypeList = bundle.getParcelableArrayList(KEY_PAY_TYPE_LIST);
        this.userInfo = bundle.getParcelable(KEY_USER_INFO);
        this.initPayInfo = bundle.getParcelable(KEY_INIT_PAY_INFO);
        if (TextUtils.isEmpty(this.token)
                || TextUtils.isEmpty(this.ct)
                || TextUtils.isEmpty(this.uss)
                || TextUtils.isEmpty(this.userId)) {
            exitPayWithResult(new WDPayResult(getActivity(), WDPayResult.RESULT_ERROR_INVALID_PARAMS));
            return;
        }
        // Runs after the arguments are read, so saved pre-pay and init info replace whatever the
        // arguments held.
        this.onRestoreData(savedInstanceState);
        payTypeListAdapter = new PayTypeAdapter(mActivity);
        // WeChat results arrive as local broadcasts with these two actions. The receiver tells app
        // payment apart from mini program payment by the action and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_SDK");
        filter.addAction("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_MINIAPP");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);

        fingerprintHelper = new FingerprintHelper(mActivity);
        TrackUtils.trackPageLoad(mActivity, "a68b3f.pay_index.load.0", "收银台首页", null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pre-pay response and the order info across recreation, so a notify token is
        // still at hand when the user returns from a third-party app.
        outState.putParcelable(KEY_PRE_PAY_INFO, mPrePayInfo);
        outState.putParcelable(KEY_INIT_PAY_INFO, initPayInfo);
    }

    /**
     * Each field is replaced only when its key is present, so a bundle missing one key leaves that
     * field as the arguments set it.
     */
    private void onRestoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_PRE_PAY_INFO)) {
                mPrePayInfo = savedInstanceState.getParcelable(KEY_PRE_PAY_INFO);
            }

            if (savedInstanceState.containsKey(KEY_INIT_PAY_INFO)) {
                initPayInfo = savedInstanceState.getParcelable(KEY_INIT_PAY_INFO);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every outstanding request so that no callback touches the views or the activity
        // after the fragment is gone.
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        if (paymentInfoHandle != null) {
            paymentInfoHandle.cancel();
        }
        if (checkPaymentHandle != null) {
            checkPaymentHandle.cancel();
        }
        if (payWithPasswordHandle != null) {
            payWithPasswordHandle.cancel();
        }
        if (channelInfoHandle != null) {
            channelInfoHandle.cancel();
        }
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
        if (payByFreePwdHandle != null) {
            payByFreePwdHandle.cancel();
        }
        if (closeFingerPrintHandler != null) {
            closeFingerPrintHandler.cancel();
        }
        if (mUpdateCardInfoDialog != null && mUpdateCardInfoDialog.isShowing()) {
            mUpdateCardInfoDialog.dismiss();
        }
        if (mChangedCardInfoDialog != null && mChangedCardInfoDialog.isShowing()) {
            mChangedCardInfoDialog.dismiss();
        }
        if (mPwdFreeDialog != null && mPwdFreeDialog.isShowing()) {
            mPwdFreeDialog.dismiss();
        }

        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.container = (ScrollView) view.findViewById(R.id.container_payment_scroll);
        this.containerUp = view.findViewById(R.id.container_up);
        this.containerDown = view.findViewById(R.id.container_down);
        this.textPrice = (TextView) view.findViewById(R.id.text_price);
        this.textOriginalPrice = (TextView) view.findViewById(R.id.text_original_price);
        // The original price is drawn struck through next to the discounted price set in
        // updatePaymentInfo.
        this.textOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        this.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
        this.listTypes = (ListView) view.findViewById(R.id.list_pay_types);
        this.btnPay = (Button) view.findViewById(R.id.btn_pay);
        textPayFAQ = (TextView) view.findViewById(R.id.text_pay_faq);
        textPayFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardFAQPage();
            }
        });

        banner = (Banner) view.findViewById(R.id.payment_banner);
        // Banner height follows the screen width through LENGTH_RATE, so the image keeps its
        // aspect ratio on any device.
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = (int) (DeviceUtil.getScreenWidth(mActivity) / LENGTH_RATE);
        banner.setLayoutParams(params);
        listTypes.setAdapter(payTypeListAdapter);
        listTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // View type 1 is the expand row: tapping it shows all methods instead of the
                // limited count set from showNum.
                int itemViewType = payTypeListAdapter.getItemViewType(position);
                if (itemViewType == 1) {
                    payTypeListAdapter.setShowAll();
                    payTypeListAdapter.notifyDataSetChanged();
                } else {
                    PayTypeInfo info = payTypeListAdapter.getPayType(position);
                    // Grayed methods cannot be selected. A valid pick updates the price and the
                    // pay button through updatePaymentInfo before the list is redrawn.
                    if (info != null && info.status != PayTypeInfo.STATUS_SHOW_GRAY) {
                        payTypeListAdapter.setSelectedInfo(info);
                        updatePaymentInfo();
                        payTypeListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });

        banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the item from the adapter's list; items without a detail URL are not
                // clickable.
                BannerItem item = bannerAdapter.getDataList().get(position);
                if (!TextUtils.isEmpty(item.getDetailUrl())) {
                    forwordBannerLink(item);
                }
            }
        });

        banner.setSelectionChangeListener(new Banner.OnBannerSelectionChangeListener() {
            @Override
            public void onSelect(int position) {
                sendShowBannerEvent(position);
            }
        });

        // Preloaded order info skips the network entirely; otherwise both requests start and
        // rendering waits for both.
        if (this.initPayInfo == null) {
            loadInitPayData();
        } else {
            setupBannerData();
            updateData();
        }

    }

    /**
     * Needs initPayInfo to be set. With no banner items the banner is hidden, and a single item is
     * shown without looping.
     */
    private void setupBannerData() {
        if (initPayInfo.bannerItems != null && initPayInfo.bannerItems.size() > 0) {
            bannerItems = initPayInfo.bannerItems;
            bannerAdapter = new BannerPagerAdapter<BannerItem>(bannerItems) {
                @Override
                public void bindImage(ImageView image, BannerItem item) {
                    ImageHunter.with(mActivity).centerCrop().error(R.mipmap.bg_default_banner).placeholder(R.mipmap.bg_default_banner)
                            .load(item.getImageUrl()).into(image);

                }

                @Override
                protected void bindTips(TextView tv, BannerItem item) {

                }
            };
            banner.setBannerAdapter(bannerAdapter);
            banner.setVisibility(View.VISIBLE);
            banner.setLoopTime(initPayInfo.loopTime, initPayInfo.durationTime);
            // The first item is logged as shown here; later positions are logged through the
            // selection listener set in onViewCreated.
            sendShowBannerEvent(0);
            banner.notifyDataChanged();
            // Looping needs at least two items. With one item the loop is stopped so the page does
            // not cycle onto itself.
            if (bannerItems.size() <= 1) {
                banner.stopLoop();
            } else {
                banner.startLoop();
            }

        } else {
            banner.setVisibility(View.GONE);
        }

    }

    private void sendShowBannerEvent(int position) {
        // Guards against positions outside the current item list and against the list not being
        // set yet.
        if ((bannerItems != null) && (position >= 0 && position < bannerItems.size())) {

            BannerItem item = bannerItems.get(position);


            HashMap<String, String> valueMap = new HashMap<>();
            valueMap.put("id", "a68b3f.shouyintai.banner_show.0");
            valueMap.put("activityName", item.getName());

            LoggerFactory.getDefaultLogger().d("PaymentCenterFragment:" + item.getName());
        }
    }

    /**
     * Opens the banner's detail URL in the H5 screen as a GET request.
     */
    private void forwordBannerLink(BannerItem item) {
        Intent intent = new Intent(mActivity, H5PaymentActivity.class);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("url", item.getDetailUrl());
        startActivity(intent);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_fragment_payment, container, false);
    }

    @Override
    protected void onReload() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerFactory.getDefaultLogger().d("PaymentPresenter:onResume()");
        // The flag is cleared first so that a second resume does not run the check again.
        if (abnormalBack) {
            LoggerFactory.getDefaultLogger().d("PaymentPresenter:check pay result");
            abnormalBack = false;
            // A status check needs the notify token. Without one the outcome cannot be known and
            // the payment ends with the generic error result.
            if (mPrePayInfo != null && !TextUtils.isEmpty(mPrePayInfo.notifyToken)) {
                startCheckPaymentStateAfterAbnormalBack(mPrePayInfo.notifyToken);
            } else {
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS));
            }
        }

        // The banner loops only while it is visible; it is paused in onPause.
        if (banner.getVisibility() == View.VISIBLE) {
            banner.resumeLoop();
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        if (banner.getVisibility() == View.VISIBLE) {
            banner.pauseLoop();
        }

    }

    /**
     * The adapter owns the selection, so every route reads the current method from it at the
     * moment it runs.
     */
    private PayTypeInfo getSelectedPayTypeInfo() {
        return payTypeListAdapter.getSelectedInfo();
    }


    private void loadData() {
        // Hides the content while only the pay type list is fetched. Promotion errors, reload and
        // the promotion-ended result code use this path.
        containerUp.setVisibility(View.INVISIBLE);
        containerDown.setVisibility(View.INVISIBLE);
        startGetPayTypeList(true);
    }

    // 同时请求初始化支付信息和支付类型列表
    private void loadInitPayData() {
        containerUp.setVisibility(View.INVISIBLE);
        containerDown.setVisibility(View.INVISIBLE);
        // Reset so that rendering waits for both fresh responses.
        requestFlag = 0;
        startGetInitPayInfo();
        startGetPayTypeList(false);
    }

    /**
     * Fetches the pay methods and user info. With payTypeOnly true it renders as soon as they
     * arrive; otherwise it sets its bit and waits for the init info. Any earlier list request is
     * cancelled first.
     */
    public void startGetPayTypeList(final boolean payTypeOnly) {
        if (payTypeInfoHandle != null) {
            payTypeInfoHandle.cancel();
        }
        this.payTypeInfoHandle = payAPI.requestPayTypeListInfo(userId, uss, token, ct, PayConfig.seType, new ThorCallback<PayTypeListBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PayTypeListBean payTypeListBean) {
                // In the combined load the loading dialog is tied to this request's handle, so it
                // is hidden here even when the init info is still pending.
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // Marks the list as done for the combined load.
                    requestFlag = requestFlag | FLAG_REQUEST_PAY_TYPE_LIST;
                    payTypeList = payTypeListBean.payTypeInfoList;
                    userInfo = payTypeListBean.userInfo;
                    // An empty or missing list leaves no way to pay, so the payment is ended with
                    // a request error.
                    if (payTypeList == null || payTypeList.size() == 0) {
                        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_REQUEST_ERROR));
                    }
                    if (payTypeOnly) {
                        updateData();
                    } else {
                        checkAndHandlePayInfoResult();
                    }
                } else if (!checkCommonError(thorStatus.getCode())) {
                    handlePayInfoAndTypeResultError(thorStatus.getCode(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    handlePayInfoAndTypeResultError(e.getCode(), e.getMessage());
                }
            }
        });
        // The loading dialog is bound to this request. Cancelling it from the dialog ends the
        // whole payment as a user cancel.
        mActivity.showLoading(payTypeInfoHandle, new BaseActivity.ProgressCallback() {
            @Override
            public void onAfterCancel() {
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL));
            }
        });
    }

    /**
     * Fetches the order info. It shows no loading dialog of its own and relies on the one from the
     * pay type list request started beside it.
     */
    private void startGetInitPayInfo() {
        LoggerFactory.getDefaultLogger().d("paymentCenterFragment startGetInitPayInfo" + " ct=" + this.ct);
        if (payInitInfoHandle != null) {
            payInitInfoHandle.cancel();
        }
        this.payInitInfoHandle = payAPI.requestInitPayInfo(userId, uss, token, ct, new ThorCallback<InitPayInfo>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, InitPayInfo initPayInfo) {
                if (thorStatus.getCode() == 0) {
                    // Marks the order info as done for the combined load.
                    requestFlag = requestFlag | FLAG_REQUEST_INIT_PAY_INFO;
                    PaymentCenterFragment.this.initPayInfo = initPayInfo;
                    if (PaymentCenterFragment.this.initPayInfo != null && PaymentCenterFragment.this.initPayInfo.paymentInfo != null) {
                        // The order ids are published to a shared static so they are reachable
                        // outside this fragment.
                        GlobalInfo.outOrderIds = PaymentCenterFragment.this.initPayInfo.paymentInfo.outOrderIds;
                    }
                    checkAndHandlePayInfoResult();
                    // The public key is stored in a static field of the password input widget,
                    // which applies to every instance of that widget.
                    PasswordInputEditText.key = initPayInfo.publicKey;
                } else {
                    handlePayInfoAndTypeResultError(thorStatus.getCode(), thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                handlePayInfoAndTypeResultError(e.getCode(), e.getMessage());
            }
        });
    }

    public void checkAndHandlePayInfoResult() {
        // Renders only when both bits are set, 3 in total; the first of the two responses to
        // arrive does nothing here.
        if (this.requestFlag == FLAG_REQUEST_PAY_TYPE_LIST_AND_INIT_PAY_ALL_DONE_MASK) {
            mActivity.hideLoading();

            setupBannerData();

            updateData();
        }
    }

    /**
     * Renders one of two layouts. An all-cent order shows just the goods name, price and an
     * enabled pay button; any other order fills the method list, restores the earlier selection,
     * applies the visible count and refreshes price and button.
     */
    private void updateData() {
        // All-cent orders skip method selection, so the list is hidden and startPay sends them
        // straight to startPayByAllCent.
        if (initPayInfo != null && initPayInfo.paymentInfo != null && initPayInfo.paymentInfo.isAllCent(mActivity)) { // 一分钱支付
            containerUp.setVisibility(View.VISIBLE);
            containerDown.setVisibility(View.VISIBLE);
            listTypes.setVisibility(View.GONE);
            textGoodsName.setText(initPayInfo.paymentInfo.detail);
            textPrice.setText(initPayInfo.paymentInfo.finalPriceText);
            btnPay.setText(R.string.pay_now);
            btnPay.setEnabled(true);
        } else { // 非一分钱支付
            containerUp.setVisibility(View.VISIBLE);
            containerDown.setVisibility(View.VISIBLE);
            payTypeListAdapter.setItems(payTypeList);

            // Matching uses equals, so the new list's item is selected when it equals the saved
            // one; if none matches, the adapter keeps whatever selection it had.
            if (selectedPayTypeBefore != null && payTypeList != null && payTypeList.size() > 0) {
                for (PayTypeInfo info : payTypeList) {
                    if (info.equals(selectedPayTypeBefore)) {
                        payTypeListAdapter.setSelectedInfo(info);
                    }
                }
            }
            selectedPayTypeBefore = null;

            // Only a non-negative showNum limits the visible count; a negative value leaves the
            // adapter's default.
            if (initPayInfo != null && initPayInfo.showNum >= 0) {
                payTypeListAdapter.setVisibleCount(initPayInfo.showNum);
            }

            payTypeListAdapter.notifyDataSetChanged();

            // Scrolls back to the top so that a reloaded list is seen from its first item.
            container.scrollTo(0, 0);
            updatePaymentInfo();
        }
    }

    /**
     * Sets the goods name, price and pay button from the selected method. A method with a discount
     * price shows that price plus the order price struck through; otherwise only the order price
     * is shown.
     */
    protected void updatePaymentInfo() {
        PayTypeInfo currentPayInfo = getSelectedPayTypeInfo();
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            textGoodsName.setText(initPayInfo.paymentInfo.detail);
            if (currentPayInfo != null && !TextUtils.isEmpty(currentPayInfo.discountFinalPriceText)) {
                textPrice.setText(currentPayInfo.discountFinalPriceText);
                textOriginalPrice.setText(initPayInfo.paymentInfo.finalPriceText);
                textOriginalPrice.setVisibility(View.VISIBLE);
            } else {
                textOriginalPrice.setText("");
                textOriginalPrice.setVisibility(View.GONE);
                if (initPayInfo != null && initPayInfo.paymentInfo != null) {
                    textPrice.setText(initPayInfo.paymentInfo.finalPriceText);
                }
            }
        }
        // Label order matters: an outdated card asks for a card info update first, then a card
        // with free-password enabled gets the free-password label, and anything else reads pay
        // now.
        if (currentPayInfo != null && currentPayInfo instanceof BankCardTypeInfo && ((BankCardTypeInfo) currentPayInfo).outdate) {
            btnPay.setText(R.string.pay_change_card_info);
        } else if (currentPayInfo != null && currentPayInfo instanceof BankCardTypeInfo && ((BankCardTypeInfo) currentPayInfo).enablePwdFree) {
            btnPay.setText(R.string.pay_by_password_free);
        } else {
            btnPay.setText(R.string.pay_now);
        }

        // Pay stays disabled until a selectable method is chosen.
        if (currentPayInfo == null || currentPayInfo.status == PayTypeInfo.STATUS_SHOW_GRAY) {
            btnPay.setEnabled(false);
        } else {
            btnPay.setEnabled(true);
        }
    }

    /**
     * Always toasts the message. An invalid token ends the payment and returns. A repeat payment
     * also ends it but then falls through to the error view.
     */
    private void handlePayInfoAndTypeResultError(int code, String message) {
        ToastUtils.showToast(mActivity, message);

        switch (code) {
            case AbsPaymentRequest.ERR_CODE_TOKEN_INVALID:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INVALID_TOKEN));
                return;
            case AbsPaymentRequest.ERR_CODE_REPEAT_PAY:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT));
                break;

        }

        showErrorView();
    }

    /**
     * Routes a tap on pay. All-cent orders go to startPayByAllCent. For other orders the selection
     * is remembered for a later reload, and the method type picks new card entry, card info
     * update, fingerprint, password, or the pre-pay request.
     */
    private void startPay() {
        // 一分钱支付
        if (initPayInfo != null && initPayInfo.paymentInfo.isAllCent(mActivity)) {
            // The order total is covered entirely, so no method choice applies and the fixed
            // all-cent submit is used.
            startPayByAllCent();
        } else {
            PayTypeInfo currentPayTypeInfo = getSelectedPayTypeInfo();
            // Saved before any route starts so that updateData can reselect it after a reload.
            selectedPayTypeBefore = currentPayTypeInfo;
            if (currentPayTypeInfo instanceof PayChanelTypeInfo) { // 绑定银行卡
                // Only the "newCard" channel opens card entry; other channel types fall through to
                // the pre-pay request.
                if ("newCard".equals(((PayChanelTypeInfo) currentPayTypeInfo).code)) {
                    startPayByBankcard((PayChanelTypeInfo) currentPayTypeInfo);
                    return;
                }
            } else { // 已绑定银行卡
                //推荐更新银行卡要素,不需要走指纹和免密码
                if (((BankCardTypeInfo) currentPayTypeInfo).outdate) {
                    // An outdated card must be updated first, so fingerprint and password are
                    // skipped.
                    startPayByChangeCardInfo(currentPayTypeInfo, currentPayTypeInfo.promotionCode);
                    return;
                } else if (((BankCardTypeInfo) currentPayTypeInfo).recommendPayType == 1) {
                    //如果能走指纹支付,就不走免密码
                    if (SoterWrapperApi.isSupportSoter()) {//指纹支付
                        // Fingerprint is tried only when the device supports Soter and the helper
                        // confirms it is enabled for this scene.
                        if (FingerprintHelper.checkFingerprintEnabled(mActivity, "payByBioInfoNative")) {
                            startPayByFingerprint((BankCardTypeInfo) currentPayTypeInfo, currentPayTypeInfo.promotionCode);
                            return;
                        } else {
                            // When the local fingerprint state is no longer usable, the stored
                            // keys are cleared and the server is told to disable biometrics. The
                            // flow then continues to password or pre-pay.
                            FingerprintHelper.clearFingerprintKeys("payByBioInfoNative");
                            startRequestCloseFingerprint();
                        }
                    }

                }
                // The resolver decides from the method and whether the user has a password. A
                // password route returns here; everything else falls through to the pre-pay
                // request.
                if (initPayInfo != null && PayTypeResolver.getPayType(currentPayTypeInfo, initPayInfo.havePwd) == PayTypeResolver.TYPE_PASSWORD) {
                    // 密码支付
                    startPayByPassword((BankCardTypeInfo) currentPayTypeInfo, currentPayTypeInfo.promotionCode);
                    return;
                }
            }
            // Remaining methods, such as third-party apps, SMS code and new-card channels other
            // than "newCard", start with a pre-pay request that decides how to continue.
            startGetPrePayInfo(currentPayTypeInfo, currentPayTypeInfo.promotionCode);
            TrackUtils.trackEvent(mActivity, "a68b3f.zpvdfo6s.pay.0", "收银台首页－立即支付", "", new String[]{"way", getSelectedPayTypeInfo() != null ? getSelectedPayTypeInfo().getShortTitle() : ""});
        }
    }

    private void startRequestCloseFingerprint() {
        // Fire-and-forget: the response is not inspected, and both outcomes only hide the loading
        // dialog.
        closeFingerPrintHandler = payAPI.disableBiometricsStatus(userId, uss, Constants.TYPE_FINGERPRINT, "soter", new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                mActivity.hideLoading();
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
            }
        });

    }

    /**
     * 一分钱支付
     */
    public void startPayByAllCent() {
        // Only one password-style submit runs at a time; the previous one is cancelled.
        if (payWithPasswordHandle != null) {
            payWithPasswordHandle.cancel();
        }
        // A stand-alone card info whose id is "0" is sent as the method for the all-cent submit.
        BankCardTypeInfo payTypeInfo = new BankCardTypeInfo();
        payTypeInfo.bankCardId = "0";
        String orderAmount = "";
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            orderAmount = initPayInfo.paymentInfo.money;
        }
        // Submits through requestPayWithPassword with the order amount, the fixed string argument
        // shown and an empty promotion code. A successful call goes to handlePaySubmitResult;
        // other codes toast unless checkCommonError handles them.
        payWithPasswordHandle = payAPI.requestPayWithPassword(userId, uss, token, ct, orderAmount, "hqlkkZhNSs7MZWFB0v+Uug5KBNuqjvbIqCkz1zvx8NhY2tk9+yvjcW5poBG8t6brVA8pt6fzk6s0EFOYtXA8T7N3v4/OZ/0tNl0sYr6lSefN9dVtd8sTQbma0Rh458vrXgRIFjxd8Y0H7DyYmEEkUvzQn85sLnccbF9dpx6xfrd=", "", payTypeInfo, new ThorCallback<PaySubmitBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PaySubmitBean paySubmitBean) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // 处理密码支付结果
                    handlePaySubmitResult(paySubmitBean, "");
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showToast(mActivity, thorStatus.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    ToastUtils.showToast(mActivity, e.getMessage());
                }
            }
        });
        // This loading dialog has no handle, so no cancel-to-exit callback is attached to it.
        mActivity.showLoading(false);
    }

    /**
     * Asks the server how to pay with the chosen method. It stores the response in mPrePayInfo,
     * handles promotion errors 10100 and 10101 with a reload or retry dialog, and otherwise hands
     * over to handlePrePayInfoResult. promotionCode null means a retry without the promotion.
     */
    public void startGetPrePayInfo(final PayTypeInfo currentPayTypeInfo, final String promotionCode) {
        if (paymentInfoHandle != null) {
            paymentInfoHandle.cancel();
        }
        String orderAmount = "";
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            orderAmount = initPayInfo.paymentInfo.money;
        }
        // Mini program payment sends "risk" as the risk flag; every other method sends an empty
        // string.
        boolean isMiniApp = (PayTypeResolver.getPayType(currentPayTypeInfo, initPayInfo == null ? false : initPayInfo.havePwd) == PayTypeResolver.TYPE_WEIXIN_MINIAPP);
        String riskFlag = "";
        if (isMiniApp) {
            riskFlag = "risk";
        }
        paymentInfoHandle = payAPI.requestPrePayInfo(userId, uss, token, ct, riskFlag, orderAmount, promotionCode, currentPayTypeInfo, new ThorCallback<PrePayInfo>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PrePayInfo prePayInfo) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    // A promotion failure can arrive inside a successful response. It is handled
                    // before mPrePayInfo is replaced, so the earlier response stays in place.
                    if (prePayInfo.payResultInfo != null && prePayInfo.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL
                            && (prePayInfo.payResultInfo.errorCode == 10100
                            || prePayInfo.payResultInfo.errorCode == 10101)) {
                        handlePromotionError(prePayInfo.payResultInfo.errorCode, prePayInfo.payResultInfo.errorDesc);
                        return;
                    }
                    // Stored before dispatch because the third-party launchers and their result
                    // handlers read mPrePayInfo.
                    mPrePayInfo = prePayInfo;
                    handlePrePayInfoResult(currentPayTypeInfo, promotionCode);
                    // Tracking uses "P" as the status code and "0" as the risk level when those
                    // parts are missing.
                    TrackUtils.trackPayRequest(mActivity, currentPayTypeInfo.getShortTitle(), new String[]{"request", "prePay.do", "code", "0", "desc", "",
                            "riskLevel", prePayInfo.riskInfo != null ? String.valueOf(prePayInfo.riskInfo.riskLevel) : "0",
                            "payStatusCode", prePayInfo.payResultInfo != null ? prePayInfo.payResultInfo.getPayStatusCodeString() : "P",
                            "payErrorCode", prePayInfo.payResultInfo != null ? String.valueOf(prePayInfo.payResultInfo.errorCode) : "",
                            "payErrorDesc", prePayInfo.payResultInfo != null ? String.valueOf(prePayInfo.payResultInfo.errorDesc) : ""});
                } else {
                    if (!checkCommonError(thorStatus.getCode())) {
                        // The promotion codes 10100 and 10101 get the same dialog whether they
                        // come as the response status, a failure or a result inside the data.
                        if (thorStatus.getCode() == 10100 || thorStatus.getCode() == 10101) {
                            handlePromotionError(thorStatus.getCode(), thorStatus.getMessage());
                        } else {
                            ToastUtils.showToast(mActivity, thorStatus.getMessage());
                        }
                    }
                    TrackUtils.trackPayRequest(mActivity, currentPayTypeInfo.getShortTitle(), new String[]{"request", "prePay.do", "code", String.valueOf(thorStatus.getCode()), "desc", thorStatus.getMessage(),
                            "riskLevel", "", "payStatusCode", "", "payErrorCode", "", "payErrorDesc", ""});
                }

            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) {
                    if (e.getCode() == 10100 || e.getCode() == 10101) {
                        handlePromotionError(e.getCode(), e.getMessage());
                    } else {
                        ToastUtils.showToast(mActivity, e.getMessage());
                    }
                }

                TrackUtils.trackPayRequest(mActivity, currentPayTypeInfo.getShortTitle(), new String[]{"request", "prePay.do", "code", String.valueOf(e.getCode()), "desc", e.getMessage(),
                        "riskLevel", "", "payStatusCode", "", "payErrorCode", "", "payErrorDesc", ""});
            }

            // The first button reloads the pay type list. The second retries pre-pay for the same
            // method with a null promotion code, that is, without the promotion.
            private void handlePromotionError(int errorCode, String errorMessage) {
                mActivity.showSelectionDialog(errorMessage, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        loadData();
                    }
                }, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        startGetPrePayInfo(currentPayTypeInfo, null);
                    }
                });
            }
        });
        // Binds the loading dialog to this request so that cancelling it cancels the request.
        mActivity.showLoading(paymentInfoHandle);
    }


    /**
     * Any status other than success, processing included, goes to handlePayError. Otherwise the
     * risk level decides: warning asks the user whether to continue, rejection ends the payment,
     * and any other level or no risk info pays directly.
     */
    private void handlePrePayInfoResult(PayTypeInfo currentPayTypeInfo, String promotionCode) {
        if (mPrePayInfo != null && mPrePayInfo.payResultInfo != null && mPrePayInfo.payResultInfo.payStatusCode != PayResultInfo.RESULT_SUCCESS) {
            handlePayError(mPrePayInfo.payResultInfo.errorCode, mPrePayInfo.payResultInfo.errorDesc, "", promotionCode);
            return;
        }
        if (mPrePayInfo != null && mPrePayInfo.riskInfo != null) {
            // Only a non-empty phone number replaces the cached one, so an earlier number stays
            // for the SMS route.
            if (!TextUtils.isEmpty(mPrePayInfo.riskInfo.telePhone)) {
                cachedPhoneNumber = mPrePayInfo.riskInfo.telePhone;
            }
            switch (mPrePayInfo.riskInfo.riskLevel) {
                case RiskInfo.LEVEL_WORNNING:
                    // 弹出询问对话框，是否继续以当前支付类型进行支付
                    mActivity.showSelectionDialog(mPrePayInfo.riskInfo.description, R.string.pay_cancel, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                        }
                    }, R.string.pay_continue_pay, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            // Continuing after the warning pays with the same method and promotion
                            // code.
                            handlePayWithPayType(currentPayTypeInfo, promotionCode);
                        }
                    });
                    break;
                case RiskInfo.LEVEL_REJECTION: // 拒绝支付
                    // Alert提示框提示用户并退出支付
                    mActivity.showPromptMessage(mPrePayInfo.riskInfo.description, 0, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REJECT));
                        }
                    });
                    break;
                default:
                    // 进行支付
                    handlePayWithPayType(currentPayTypeInfo, promotionCode);
                    break;
            }
        } else {
            handlePayWithPayType(currentPayTypeInfo, promotionCode);
        }

    }

    public void handlePayWithPayType(final PayTypeInfo currentPayTypeInfo, String promotionCode) {
        // Without order info the method cannot be resolved, so the payment ends as an unsupported
        // way.
        if (initPayInfo == null) {
            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_WAY_UNSUPPORTED));
            return;
        }
        // The resolver maps the method and the havePwd flag to a route; any route not listed ends
        // the payment as unsupported.
        switch (PayTypeResolver.getPayType(currentPayTypeInfo, initPayInfo.havePwd)) {
            case PayTypeResolver.TYPE_ALIPAY:
                // 支付宝支付
                payType = TYPE_ALIPAY;
                // The Alipay URL from pre-pay is passed as the order string to the Alipay SDK.
                startPayByAlipay(mPrePayInfo.aliPayInfo.url);
                break;
            case PayTypeResolver.TYPE_WEIXIN:
            case PayTypeResolver.TYPE_WEIXIN_HLB:
                // 微信支付
                payType = TYPE_WXPAY;
                startPayByWX(mActivity, mPrePayInfo.wxPayInfo);
                break;
            case PayTypeResolver.TYPE_SMS_VERIFY:
                // 短信验证码支付
                payType = TYPE_SMS_CODE;
                // Uses the notify token inside payResultInfo, not the top-level one, together with
                // the cached phone number.
                startPayBySmsCode(currentPayTypeInfo, cachedPhoneNumber, mPrePayInfo.payResultInfo.notifyToken, promotionCode);
                break;
            case PayTypeResolver.TYPE_UNIONPAY:
                payType = 10;
                // Without UnionPay info from pre-pay nothing is launched, and payType is already
                // set.
                if (mPrePayInfo.unionPayInfo != null) {
                    startPayByUnionPay(mActivity, mPrePayInfo.unionPayInfo);
                }
                break;
            case PayTypeResolver.TYPE_UNIONPAY_HUAWEI:
            case PayTypeResolver.TYPE_UNIONPAY_XIAOMI:
            case PayTypeResolver.TYPE_UNIONPAY_MEIZU:
            case PayTypeResolver.TYPE_UNIONPAY_SANXING:
            case PayTypeResolver.TYPE_UNIONPAY_VIVO:
            case PayTypeResolver.TYPE_UNIONPAY_OPPO:
                payType = 11;
                if (mPrePayInfo.unionPayInfo != null) {
                    // Phone-vendor payments pass the seType from the pre-pay response to the
                    // UnionPay SE payment entry.
                    startPayByUnionMobilePay(mActivity, mPrePayInfo.unionPayInfo, mPrePayInfo.unionPayInfo.seType);
                }
                break;
            case PayTypeResolver.TYPE_WEIXIN_MINIAPP:
                payType = 12;
                startWxMiNiAppPay(mActivity, currentPayTypeInfo, mPrePayInfo);
                break;
            default:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_WAY_UNSUPPORTED));
                break;
        }
    }

    private void startPayByUnionPay(BaseActivity activity, PrePayInfo.UnionPayInfo unionPayInfo) {
        //"00"代表线上环境
        UPPayAssistEx.startPay(activity, "", "", unionPayInfo.tn, "00");
        // Logs the plain UnionPay start with an empty seType.
        PayLogger.logDebug("startPayByUnionPay", "seType", "", "scene", "native");
    }

    private void startPayByUnionMobilePay(BaseActivity activity, PrePayInfo.UnionPayInfo unionPayInfo, String seType) {
        //"00"代表线上环境
        UPPayAssistEx.startSEPay(activity, null, null, unionPayInfo.tn, "00", seType);

        PayLogger.logDebug("startPayByUnionPay", "seType", seType, "scene", "native");
    }

    /**
     * Checks whether the bound card needs extra details before paying. Only BankCardTypeInfo is
     * handled; for any other type nothing happens and the callback is never called.
     */
    private void startCheckChannelInfo(PayTypeInfo payTypeInfo, final String promotionCode, final CheckChannelCallback callback) {
        if (payTypeInfo != null && payTypeInfo instanceof BankCardTypeInfo) {
            final BankCardTypeInfo bankCardTypeInfo = (BankCardTypeInfo) payTypeInfo;
            this.channelInfoHandle = payAPI.requestChannelInfoById(token, payTypeInfo.payMode, bankCardTypeInfo.bankCardId, new ThorCallback<ChannelInfoModel>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, ChannelInfoModel channelInfoModel) {
                    mActivity.hideLoading();
                    if (thorStatus.getCode() == 0) {
                        // If any item must be verified (real name, bound phone, certificate types,
                        // CVV, expiry or card number), the supply screen opens instead of the
                        // callback.
                        if (channelInfoModel.checkRealName ||
                                channelInfoModel.checkBindPhoneNumber ||
                                (channelInfoModel.checkCertType != null && channelInfoModel.checkCertType.length > 0) ||
                                channelInfoModel.checkCvv ||
                                channelInfoModel.checkExpiryDate ||
                                channelInfoModel.checkCardNo) {
                            // 跳转补充银行卡信息
                            startSupplyCardInfo(bankCardTypeInfo, channelInfoModel, promotionCode);
                        } else {
                            callback.onCheckPassed();
                        }
                    } else {
                        ToastUtils.showToast(mActivity, thorStatus.getMessage());
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    mActivity.hideLoading();
                    // A failed channel request shows an empty toast message and does not call the
                    // callback.
                    ToastUtils.showToast(mActivity, "");
                }
            });
            // Binds the loading dialog to the channel request.
            mActivity.showLoading(channelInfoHandle);
        }
    }

    /**
     * Opens card info entry with the card's type, bank and channel requirements. The screen is
     * asked to collect CVV and expiry, and the action type 1007 is passed on.
     */
    private void startSupplyCardInfo(BankCardTypeInfo payTypeInfo, ChannelInfoModel channelInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        CardBinInfoModel cardInfoModel = new CardBinInfoModel();
        cardInfoModel.cardType = payTypeInfo.dbcr;
        cardInfoModel.cardTypeName = payTypeInfo.dbcrDesc;
        cardInfoModel.bankCode = payTypeInfo.bankNo;
        cardInfoModel.bankName = payTypeInfo.bankName;
        cardInfoModel.needCvv = true;
        cardInfoModel.needDate = true;
        cardInfoModel.channelInfo = channelInfo;

        if ((userInfo != null) && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("userName", userInfo.name);
        }
        intent.putExtra("bankcardInfo", cardInfoModel);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", 1007);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        // Reflects the route set before the check; startPayByPassword sets TYPE_PASSWORD first, so
        // its supply screen receives true.
        intent.putExtra("is_password", (payType == TYPE_PASSWORD));
        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        intent.putExtra("supplyCardInfo", channelInfo);
        startActivityForResult(intent, REQUEST_SUPPLY_CARD_INFO);
    }

    //密码支付
    private void startPayByPassword(final BankCardTypeInfo payTypeInfo, final String promotionCode) {
        // Set before the channel check so that a supply card info screen opened by the check knows
        // a password route is in progress.
        payType = TYPE_PASSWORD;
        startCheckChannelInfo(payTypeInfo, promotionCode, new CheckChannelCallback() {
            @Override
            public void onCheckPassed() {
                // A recommendPayType of 3 pays without a password; any other value opens the
                // password screen.
                if (payTypeInfo.recommendPayType == 3) {//推荐免密支付
                    startPayByFreePwd(payTypeInfo, promotionCode);
                } else {
                    forwardPayByPassword(payTypeInfo, promotionCode);
                }
            }
        });
    }

    /**
     * Submits a payment without entering a password. Promotion errors 10100 and 10101 offer a
     * reload or a retry without the promotion; other results go to handlePaySubmitResult, which
     * may still ask for a password or an SMS code.
     */
    private void startPayByFreePwd(final BankCardTypeInfo payTypeInfo, final String promotionCode) {
        TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.no_password_pay.0", "收银台首页－免密支付", "", new String[0]);
        String orderAmount = "";
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            orderAmount = initPayInfo.paymentInfo.money;
        }

        payByFreePwdHandle = payAPI.requestPayByFreePassword(userId, uss, token, ct, orderAmount, promotionCode, payTypeInfo, new ThorCallback<PaySubmitBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, PaySubmitBean paySubmitBean) {
                mActivity.hideLoading();
                if (thorStatus.getCode() == 0) {
                    if (paySubmitBean.payResultInfo != null && paySubmitBean.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL
                            && (paySubmitBean.payResultInfo.errorCode == 10100
                            || paySubmitBean.payResultInfo.errorCode == 10101)) {
                        handlePromotionError(paySubmitBean.payResultInfo.errorCode, paySubmitBean.payResultInfo.errorDesc);
                        return;
                    }
                    // 处理密码支付结果
                    handlePaySubmitResult(paySubmitBean, promotionCode);
                    // A successful call is tracked under the free-password label, while failures
                    // below are tracked under the password label.
                    TrackUtils.trackPayRequest(mActivity, "小额免密支付", new String[]{"request", "payByPwd.do", "code", "0", "desc", "",
                            "riskLevel", paySubmitBean.riskInfo != null ? String.valueOf(paySubmitBean.riskInfo.riskLevel) : "0",
                            "payStatusCode", paySubmitBean.payResultInfo != null ? paySubmitBean.payResultInfo.getPayStatusCodeString() : "P",
                            "payErrorCode", paySubmitBean.payResultInfo != null ? String.valueOf(paySubmitBean.payResultInfo.errorCode) : "",
                            "payErrorDesc", paySubmitBean.payResultInfo != null ? String.valueOf(paySubmitBean.payResultInfo.errorDesc) : ""});
                } else {
                    TrackUtils.trackPayRequest(mActivity, "密码支付", new String[]{"request", "payByPwd.do", "code", String.valueOf(thorStatus.getCode()), "desc", thorStatus.getMessage(),
                            "riskLevel", "", "payStatusCode", "", "payErrorCode", "", "payErrorDesc", ""});
                    if (!checkCommonError(thorStatus.getCode())) {
                        if (thorStatus.getCode() == 10100 || thorStatus.getCode() == 10101) {
                            handlePromotionError(thorStatus.getCode(), thorStatus.getMessage());
                        } else {
                            ToastUtils.showToast(mActivity, thorStatus.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                TrackUtils.trackPayRequest(mActivity, "密码支付", new String[]{"request", "payByPwd.do", "code", String.valueOf(e.getCode()), "desc", e.getMessage(),
                        "riskLevel", "", "payStatusCode", "", "payErrorCode", "", "payErrorDesc", ""});
                if (!checkCommonError(e.getCode())) {
                    if (e.getCode() == 10100 || e.getCode() == 10101) {
                        handlePromotionError(e.getCode(), e.getMessage());
                    } else {
                        ToastUtils.showToast(mActivity, e.getMessage());
                    }
                }
            }

            private void handlePromotionError(int errorCode, String errorMessage) {
                mActivity.showSelectionDialog(errorMessage, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        loadData();
                    }
                }, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        startPayByFreePwd(payTypeInfo, null);
                    }
                });
            }
        });
        // Shown without a handle, so this dialog cannot cancel the request.
        mActivity.showLoading(false);
    }

    //指纹支付
    private void startPayByFingerprint(final BankCardTypeInfo payTypeInfo, final String promotionCode) {
        GetChallengeStrNet getChallengeStrNet = new GetChallengeStrNet(mActivity, payAPI, userId, uss, DeviceUtil.getDeviceId(mActivity), "payByBioInfoNative");
        String orderAmount = "";
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            orderAmount = initPayInfo.paymentInfo.money;
        }
        PayByBiometricsNet payByBiometricsNet = new PayByBiometricsNet(payAPI, userId, uss, token, ct, orderAmount, promotionCode, 1, payTypeInfo, new PayByBiometricsNet.PayCallback() {
            @Override
            public void onSuccess(PaySubmitBean paySubmitBean) {
                mActivity.hideLoading();
                if (paySubmitBean.payResultInfo != null && paySubmitBean.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL
                        && (paySubmitBean.payResultInfo.errorCode == 10100
                        || paySubmitBean.payResultInfo.errorCode == 10101)) {
                    // As on the other routes, a promotion failure offers a reload or a retry
                    // without the promotion, here by fingerprint again.
                    handlePromotionError(paySubmitBean.payResultInfo.errorCode, paySubmitBean.payResultInfo.errorDesc);
                    return;
                }
                // A completed biometric submit goes through the same result handling as the
                // password routes.
                handlePaySubmitResult(paySubmitBean, promotionCode);
                TrackUtils.trackPayRequest(mActivity, "指纹支付", new String[]{"request", "payByBioInfo.do", "code", "0", "desc", "",
                        "riskLevel", paySubmitBean.riskInfo != null ? String.valueOf(paySubmitBean.riskInfo.riskLevel) : "0",
                        "payStatusCode", paySubmitBean.payResultInfo != null ? paySubmitBean.payResultInfo.getPayStatusCodeString() : "P",
                        "payErrorCode", paySubmitBean.payResultInfo != null ? String.valueOf(paySubmitBean.payResultInfo.errorCode) : "",
                        "payErrorDesc", paySubmitBean.payResultInfo != null ? String.valueOf(paySubmitBean.payResultInfo.errorDesc) : ""});
            }

            @Override
            public void onFail(int code, String message) {
                mActivity.hideLoading();
                if (!checkCommonError(code)) {
                    if (code == 10100 || code == 10101) {
                        handlePromotionError(code, message);
                    } else {
                        ToastUtils.showToast(mActivity, message);
                    }
                }
                TrackUtils.trackPayRequest(mActivity, "指纹支付", new String[]{"request", "payByBioInfo.do", "code", String.valueOf(code), "desc", message,
                        "riskLevel", "", "payStatusCode", "", "payErrorCode", "", "payErrorDesc", ""});
            }

            private void handlePromotionError(int errorCode, String errorMessage) {
                mActivity.showSelectionDialog(errorMessage, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        loadData();
                    }
                }, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        startPayByFingerprint(payTypeInfo, null);
                    }
                });
            }
        });
        // Passed to the helper so the authentication can be cancelled.
        SoterFingerprintCanceller canceller = new SoterFingerprintCanceller();

        fingerprintHelper.prepareAuthenticate(mActivity.getString(R.string.pay_verify_fingerprint_for_pay), canceller, getChallengeStrNet
                , payByBiometricsNet, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
                    @Override
                    public void onResult(SoterProcessAuthenticationResult result) {
                        LoggerFactory.getDefaultLogger().d(result.toString());
                        // The helper's dialog is closed before any failure dialog is shown.
                        fingerprintHelper.dismissCurrentDialog();
                        if (!result.isSuccess()) {
                            // A user cancel shows nothing; any other failure offers to pay another
                            // way.
                            if (result.errCode != SoterProcessErrCode.ERR_USER_CANCELLED) {
                                downgradePay(FingerprintHelper.getPayFailMessage(mActivity, result.errCode));
                            }

                            PayLogger.logError("fingerprintAuthenticate",
                                    "code", "" + result.errCode, "desc", result.errMsg, "scene", "payByBioInfoNative");
                            // On a same-task error every queued Soter task is cancelled.
                            if (result.errCode == SoterProcessErrCode.ERR_SAME_TASK) {
                                SoterTaskManager.getInstance().cancelAllTask();
                            }
                        } else {
                            // On success a JSON record with the result code and message is sent
                            // through uploadVerifyError, with the current time in milliseconds.
                            JSONObject json = new JSONObject();
                            json.put("code", result.errCode);
                            json.put("msg", result.errMsg);
                            json.put("desc", "");
                            payAPI.uploadVerifyError(ct, token, Constants.TYPE_FINGERPRINT, payTypeInfo.code, new Date().getTime(), json.toJSONString(), null);
                            PayLogger.logDebug("fingerprintAuthenticate",
                                    "code", "", "desc", "", "scene", "payByBioInfoNative");
                        }
                    }

                    private void downgradePay(String strPayError) {
                        mActivity.showSelectionDialog(strPayError, R.string.pay_cancel, new WarnDialog.WarnListener() {
                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                                TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.zhiwen_pay.close", "收银台首页－指纹支付输入密码弹窗－取消", "", new String[0]);
                            }
                        }, R.string.pay_pay_by_password, new WarnDialog.WarnListener() {
                            @Override
                            public void onClick(WarnDialog dialog) {
                                dialog.dismiss();
                                // With a payment password set, the fallback is the password route;
                                // without one it is the pre-pay request.
                                if (initPayInfo.havePwd) {
                                    startPayByPassword(payTypeInfo, promotionCode);
                                } else {
                                    startGetPrePayInfo(payTypeInfo, promotionCode);
                                }
                                TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.zhiwen_pay.pay", "收银台首页－指纹支付输入密码弹窗－密码支付", "", new String[0]);
                            }
                        });
                    }
                });
    }


    /**
     * Opens the password screen for a result. This screen takes snake_case extra keys, unlike the
     * camelCase keys of the card and SMS screens.
     */
    private void forwardPayByPassword(PayTypeInfo payTypeInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PAY_BY_PASSWORD", PayByPasswordActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("user_id", userId);
        intent.putExtra("uss", uss);
        // The promotion extra is added only when a code exists.
        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotion_code", promotionCode);
        }
        intent.putExtra("pay_type_info", payTypeInfo);
        intent.putExtra("init_pay_info", initPayInfo);
        intent.putExtra("user_info", userInfo);
        startActivityForResult(intent, REQUEST_PAY_BY_PASSWORD);
    }

    private void startPayBySmsCode(PayTypeInfo payTypeInfo, String phoneNumber, String notifyToken, String promotionCode) {
        // The SMS screen opens only once the card passes the channel check.
        startCheckChannelInfo(payTypeInfo, promotionCode, new CheckChannelCallback() {
            @Override
            public void onCheckPassed() {
                forwardPayBySmsCode(payTypeInfo, phoneNumber, notifyToken, promotionCode);
            }
        });
    }

    private void forwardPayBySmsCode(PayTypeInfo payTypeInfo, String phoneNumber, String notifyToken, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PAY_BY_SMS_CODE", SmsCodeVerifyActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("mobile", phoneNumber);
        // Reads userInfo.name directly, so userInfo must already be set from the arguments or the
        // pay type list.
        intent.putExtra("userName", userInfo.name);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("actionType", BaseSmsCodeFragment.TYPE_PAY_BY_SMS_CODE);
        startActivityForResult(intent, REQUEST_PAY_BY_SMS_CODE);
    }

    /**
     * Opens new card entry with the session values, the order amount when known, the method's own
     * promotion code and the plural-bank flag. Its result is handled only through the shared
     * "result" extra.
     */
    private void startPayByBankcard(PayTypeInfo payTypeInfo) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_NUMBER", InputBankcardNumberActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        if (initPayInfo != null && initPayInfo.paymentInfo != null) {
            intent.putExtra("orderAmount", initPayInfo.paymentInfo.money);
        }
        if (!TextUtils.isEmpty(payTypeInfo.promotionCode)) {
            intent.putExtra("promotionCode", payTypeInfo.promotionCode);
        }
        if (payTypeInfo instanceof PayChanelTypeInfo) {
            intent.putExtra("isPluralBank", ((PayChanelTypeInfo) payTypeInfo).isPluralBank);
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("bankcardOwner", userInfo.name);
        }
        startActivityForResult(intent, REQUEST_PAY_WITH_BIND_BANKCARD);
    }

    private void forwardFAQPage() {
        // Opens the payment FAQ page in the H5 screen as a GET request.
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_USE_H5", H5PaymentActivity.class);
        intent.putExtra("url", "https://pay.example/cashier/faq/list.html?isApp=true");
        intent.putExtra("isGetRequesst", true);
        startActivity(intent);
    }

    /**
     * 接入支付宝支付
     */
    private void startPayByAlipay(String orderString) {
        // The helper reports back through the AlipayResultListener methods of this fragment.
        AlipayPayHelper helper = new AlipayPayHelper(mActivity, this);
        helper.pay(orderString);
    }

    // 支付宝支付结果回调
    @Override
    public void onPaySuccess() {
        // The SDK's report is not trusted as final; the server status is looked up by the pre-pay
        // notify token.
        handleCheckPayResult(mPrePayInfo.notifyToken, null, userId, uss, token, ct);
    }

    @Override
    public void onPayFail(String message) {
        // Failure is also confirmed with the server.
        handleCheckPayResult(mPrePayInfo.notifyToken, null, userId, uss, token, ct);
    }

    @Override
    public void onPayResultUnknown(String message) {
        // An unknown outcome is confirmed the same way.
        handleCheckPayResult(mPrePayInfo.notifyToken, null, userId, uss, token, ct);
    }

    /**
     * A cancel leaves the user on the checkout with no status check.
     */
    @Override
    public void onUserCancel() {

    }

    // 支付宝H5支付
    public void onStartPayByH5(String url) {
        // Opens the Alipay H5 page, whose result comes back under REQUEST_ALIPAY_H5.
        startPayByAlipayH5(url);
    }

    // 接入微信支付
    public void startPayByWX(Context context, PrePayInfo.WXPayInfo wxPayInfo) {
        // If WeChat is not installed only a toast is shown and abnormalBack stays unchanged.
        IWXAPI iwxapi = payAPI.getWXAPI();
        if (iwxapi.isWXAppInstalled()) {
            // Set before leaving the app so that onResume checks the status if no WeChat response
            // arrives.
            abnormalBack = true;
            PayReq request = new PayReq();
            request.appId = wxPayInfo.appId;
            request.partnerId = wxPayInfo.parterId;
            request.prepayId = wxPayInfo.prepayId;
            request.packageValue = wxPayInfo.pkg;
            request.nonceStr = wxPayInfo.nonceStr;
            request.timeStamp = wxPayInfo.timeStamp;
            request.sign = wxPayInfo.sign;
            // Path 2 is set here and before a mini program launch.
            PayThirdPartHelper.getInstance().setWxPayPath(2);
            // The result comes back as a local broadcast handled by receiver.
            iwxapi.sendReq(request);
        } else {
            ToastUtils.showToastResId(mActivity, R.string.pay_wx_is_not_installed);
        }
    }

    /**
     * Opens card info entry to update the card's details. It differs from startPayByRebindCard
     * only in the action type, and both return under REQUEST_MODIFY_CARD_INFO.
     */
    public void startPayByChangeCardInfo(PayTypeInfo payTypeInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        CardBinInfoModel cardInfoModel = new CardBinInfoModel();
        // Card fields are filled only for bound cards; any other method sends an empty card model.
        if (payTypeInfo instanceof BankCardTypeInfo) {
            cardInfoModel.cardType = ((BankCardTypeInfo) payTypeInfo).dbcr;
            cardInfoModel.cardTypeName = ((BankCardTypeInfo) payTypeInfo).dbcrDesc;
            cardInfoModel.bankCode = ((BankCardTypeInfo) payTypeInfo).bankNo;
            cardInfoModel.bankName = ((BankCardTypeInfo) payTypeInfo).bankName;
            cardInfoModel.needCvv = true;
            cardInfoModel.needDate = true;
        }

        if ((userInfo != null) && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("userName", userInfo.name);
        }
        intent.putExtra("bankcardInfo", cardInfoModel);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_CHANGE_CARD_INFO);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("is_password", (payType == TYPE_PASSWORD));
        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    /**
     * Opens card info entry to bind the card again, with the same extras as
     * startPayByChangeCardInfo apart from the action type.
     */
    public void startPayByRebindCard(PayTypeInfo payTypeInfo, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_INPUT_BANKCARD_INFO", InputBankcardInfoActivity.class);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        CardBinInfoModel cardInfoModel = new CardBinInfoModel();
        if (payTypeInfo instanceof BankCardTypeInfo) {
            cardInfoModel.cardType = ((BankCardTypeInfo) payTypeInfo).dbcr;
            cardInfoModel.cardTypeName = ((BankCardTypeInfo) payTypeInfo).dbcrDesc;
            cardInfoModel.bankCode = ((BankCardTypeInfo) payTypeInfo).bankNo;
            cardInfoModel.bankName = ((BankCardTypeInfo) payTypeInfo).bankName;
            cardInfoModel.needCvv = true;
            cardInfoModel.needDate = true;
        }

        if ((userInfo != null) && !TextUtils.isEmpty(userInfo.name)) {
            intent.putExtra("userName", userInfo.name);
        }
        intent.putExtra("bankcardInfo", cardInfoModel);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("actionType", InputBankCardInfoFragment.ACTION_REBIND_CARD);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("is_password", (payType == TYPE_PASSWORD));
        if (!TextUtils.isEmpty(promotionCode)) {
            intent.putExtra("promotionCode", promotionCode);
        }
        startActivityForResult(intent, REQUEST_MODIFY_CARD_INFO);
    }

    public void startPayByH5(String session) {
        // Opens H5 payment only while the fragment is visible; otherwise the call does nothing.
        if (isVisible()) {
            Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_H5", H5PaymentActivity.class);
            intent.putExtra("service_type", 2);
            intent.putExtra("url", session);
            intent.putExtra("isGetRequesst", true);
            intent.putExtra("buyerId", userId);
            intent.putExtra("uss", uss);
            intent.putExtra("token", token);
            startActivityForResult(intent, REQUEST_H5_PAY);
        }
    }

    public void startPayByAlipayH5(String session) {
        // Same extras as startPayByH5 but no visibility check, and a different request code so
        // that onActivityResult reads only a notify token from it.
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_H5", H5PaymentActivity.class);
        intent.putExtra("service_type", 2);
        intent.putExtra("url", session);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("token", token);
        startActivityForResult(intent, REQUEST_ALIPAY_H5);
    }

    //对应对应不同错误码进行处理
    public void handlePayError(int code, String message, String extra, final String promotionCode) {
        switch (code) {
            case PayResultInfo.PAY_STATUS_INVALID_PAY_WAY:
                handleChangePayType(message);
                break;
            case PayResultInfo.PAY_STATUS_INVALID_CARD_INFO:
                // Kept in a field so that onDestroy can dismiss it.
                mChangedCardInfoDialog = mActivity.showSelectionDialog(message, R.string.pay_retry_later, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                    }
                }, R.string.pay_change_message, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // Uses the current selection, not the method that was submitted, when
                        // opening the update screen.
                        startPayByChangeCardInfo(getSelectedPayTypeInfo(), promotionCode);
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_REPEATE_ORDER:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_REPEAT, extra));
                break;
            case PayResultInfo.PAY_STATUS_PWD_FREE_FAIL:
                mPwdFreeDialog = mActivity.showSelectionDialog(message, R.string.pay_cancel, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                    }
                }, R.string.pay_go_to_pay, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // 前往密码支付
                        forwardPayByPassword(getSelectedPayTypeInfo(), promotionCode);
                    }
                });
                break;
            // A changed price invalidates the order info, so both the order info and the method
            // list are fetched again.
            case PayResultInfo.PAY_STATUS_ORDER_PRICE_CHANGED:
                mActivity.showPromptMessage(message, R.string.pay_confirm, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        loadInitPayData();
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_CHANGE_CARD_INFO:
                mUpdateCardInfoDialog = mActivity.showSelectionDialog(message, R.string.pay_cancel, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.cancel.0", "收银台首页-更新银行卡信息引导弹窗－取消", null, new String[0]);
                    }
                }, R.string.pay_rebind_card, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        // 重新绑卡
                        startPayByRebindCard(getSelectedPayTypeInfo(), promotionCode);
                        TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.re_bind.0", "收银台首面-更新银行卡信息引导弹窗－重新绑卡", null, new String[0]);
                    }
                });
                break;
            case PayResultInfo.PAY_STATUS_INSUFFICIENT_CENT: // 账户余额不足
                // Alert提示用户OK退出支付
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.pay_error_insufficient_cent);
                }
                mActivity.showPromptMessage(message, 0, new WarnDialog.WarnListener() {
                    @Override
                    public void onClick(WarnDialog dialog) {
                        dialog.dismiss();
                        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_INSUFFICIENT_CENT));
                    }
                });
                break;
            default:
                ToastUtils.showToast(mActivity, message);
                break;
        }
    }

    private void forwardProcessing(String notifyToken, String nextFlow) {
        // Called from asynchronous callbacks; a detached fragment cannot start an activity, so it
        // returns.
        if (!isAdded()) {
            return;
        }
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PAY_PROCESSING", PayResultProcessingActivity.class);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("nextFlow", nextFlow);
        intent.putExtra("payType", payType);
        // The processing screen's result is read under REQUEST_PROCESSING in onActivityResult.
        startActivityForResult(intent, REQUEST_PROCESSING);
    }

    private void forwardSetPassword(String ticket) {
        // Started without expecting a result, alongside the exit with a success result.
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_SET_PASSWORD", PaymentPasswordSetActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        startActivity(intent);
    }

    /**
     * Success ends the payment, failure goes to handlePayError, and processing checks the status
     * by notify token. Any other status code does nothing.
     */
    public void handlePayResult(PayResultInfo payResultInfo, String message, String promotionCode) {
        switch (payResultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS: // 支付成功
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra));
                break;
            case PayResultInfo.RESULT_FAIL: // 支付失败, 进行详细错误处理
                handlePayError(payResultInfo.errorCode, payResultInfo.errorDesc, payResultInfo.extra, promotionCode);
                break;
            case PayResultInfo.RESULT_PROCESSING: // 支付中
                handleCheckPayResult(payResultInfo.notifyToken, message, userId, uss, token, ct);
                break;
        }
    }

    public void handlePayResultFromH5(PayResultInfo payResultInfo) {
        // A missing H5 result ends the payment with the generic error.
        if (payResultInfo == null) {
            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_OTHERS));
            return;
        }
        switch (payResultInfo.payStatusCode) {
            case PayResultInfo.RESULT_SUCCESS: // 支付成功
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultInfo.extra));
                break;
            case PayResultInfo.RESULT_FAIL: // 支付失败
                // H5 failures end the payment at once with the error code and description, rather
                // than going through handlePayError.
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_ERROR, String.valueOf(payResultInfo.errorCode), payResultInfo.errorDesc, payResultInfo.extra));
                break;
            default:
                exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
                break;
        }
    }

    public void handleUnionPayResult(int requestCode, Intent data) {
        // 支付控件返回字符串，success、fail、cancel分别代表支付成功，支付失败，支付取消
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("pay_result")) {
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                PayLogger.logDebug("unionPayResult", "result", "success", "desc", "", "scene", "native");
                handleCheckPayResult(mPrePayInfo.notifyToken, null, userId, uss, token, ct);
            } else if (result.equalsIgnoreCase("fail")) {
                PayLogger.logError("unionPayResult", "result", "fail", "desc", data.getExtras().toString(), "scene", "native");
                ToastUtils.showToast(mActivity, " 支付失败! ");
            } else if (result.equalsIgnoreCase("cancel")) {
                PayLogger.logWarn("unionPayResult", "result", "cancel", "desc", "", "scene", "native");
            }
        } else {
            PayLogger.logError("unionPayResult", "result", "fail", "desc", "no pay_result", "scene", "native");
        }
    }

    public void onUnionPayResult(int requestCode, Intent data) {
        // Entry point for UnionPay results delivered from outside this fragment.
        handleUnionPayResult(requestCode, data);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen returning RESULT_OK with a "result" extra ends the payment: the data is
        // passed to the host as its result and the host finishes, whatever the request code.
        if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("result")) {
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
            return;
        } else {
            // Result codes for an ended promotion and a changed price trigger a reload for any
            // request code, before the request-specific handling below.
            switch (resultCode) {
                case RESULT_CODE_PROMOTION_END_FAIL:
                    loadData();
                    break;
                case RESULT_ORDER_PRICE_CHANGED:
                    loadInitPayData();
                    break;
            }
            switch (requestCode) {
                case REQUEST_H5_PAY:
                    if (resultCode == Activity.RESULT_OK) {
                        // H5 results are checked in a fixed order: processing, then a pay result,
                        // then a "result" extra, then a notify token. An OK result without any of
                        // these does nothing.
                        if (data.hasExtra("isProcessing") && data.getBooleanExtra("isProcessing", false)) {
                            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
                        } else if (data.hasExtra("payResult")) {
                            PayResultInfo payResultInfo = data.getParcelableExtra("payResult");
                            handlePayResultFromH5(payResultInfo);
                        } else if (data.hasExtra("result")) {
                            WDPayResult wdPayResult = (WDPayResult) data.getSerializableExtra("result");
                            exitPayWithResult(wdPayResult);
                            return;
                        } else if (data.hasExtra("notifyToken")) {
                            String notifyToken = data.getStringExtra("notifyToken");
                            handleCheckPayResult(notifyToken, null, userId, uss, token, ct);
                        }
                    } else {
                        // Leaving H5 without OK means the outcome is unknown, so the pre-pay
                        // notify token is checked.
                        startCheckPaymentStateAfterAbnormalBack(mPrePayInfo.notifyToken);
                    }
                    break;
                case REQUEST_PAY_WITH_BIND_BANKCARD:
                // These results need nothing beyond the shared "result" check above.
                case REQUEST_MODIFY_CARD_INFO:
                    break;
                case REQUEST_PROCESSING:
                    // A missing action extra defaults to the payment-state action, so an OK result
                    // without it is still read as a state.
                    if (resultCode == Activity.RESULT_OK && data.getIntExtra("action", PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) == PayResultProcessingFragment.ACTION_RESULT_PAYMENT_STATE) {
                        PayResultModel state = data.getParcelableExtra("paymentState");
                        if (state == null) {
                            exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
                            break;
                        } else {
                            // 支付成功、且收到ticket，则进行设置密码逻辑
                            if (!TextUtils.isEmpty(state.ticket) && (state.payResultInfo.payStatusCode == PayResultInfo.RESULT_SUCCESS)) {
                                forwardSetPassword(state.ticket);
                            }

                            handlePayResult(state.payResultInfo, null, null);
                            return;
                        }
                    }
                    // Any other processing outcome, including a non-OK result, ends the payment as
                    // status unknown.
                    exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_PAY_STATUS_UNKNOWN));
                    break;
                case REQUEST_ALIPAY_H5:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data.hasExtra("notifyToken")) {
                            String notifyToken = data.getStringExtra("notifyToken");
                            handleCheckPayResult(notifyToken, null, userId, uss, token, ct);
                        }
                    } else {
                        // Unlike the plain H5 case, the status is checked only when a pre-pay
                        // response exists.
                        if (mPrePayInfo != null) {
                            startCheckPaymentStateAfterAbnormalBack(mPrePayInfo.notifyToken);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks the payment state when the user returns without a result. Only a confirmed success
     * ends the payment; any other status keeps the user on the checkout. An earlier check is
     * cancelled first.
     */
    public void startCheckPaymentStateAfterAbnormalBack(String notifyToken) {
        if (checkPaymentHandle != null) {
            checkPaymentHandle.cancel();
        }
        checkPaymentHandle = payAPI.checkPaymentState(userId, uss, token, ct, notifyToken, null, new ThorCallback<PayResultModel>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, PayResultModel payResultModel) {
                mActivity.hideLoading();
                // A null status is ignored with no toast.
                if (thorStatus == null) {
                    return;
                }
                if (thorStatus.getCode() == 0) {
                    if (payResultModel.payResultInfo.payStatusCode == PayResultInfo.RESULT_SUCCESS) {
                        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, payResultModel.payResultInfo.extra));
                    }
                } else if (!checkCommonError(thorStatus.getCode())) {
                    ToastUtils.showPayResultToast(mActivity, new ResponseError(null, thorStatus.getCode(), thorStatus.getMessage()));
                }
            }

            @Override
            public void onFailure(ThorException e) {
                mActivity.hideLoading();
                if (!checkCommonError(e.getCode())) { // 通用错误处理
                    ToastUtils.showPayResultToast(mActivity, new ResponseError(null, e.getCode(), e.getMessage()));
                }
            }
        });
        // Shown without a handle, so this dialog cannot cancel the check.
        mActivity.showLoading();
    }

    /**
     * Handles a mini program result. The flag is cleared so onResume does not check again. Without
     * a pre-pay response, or on a user cancel, nothing more happens; other codes run the mini
     * program status check.
     */
    public void onWXMiNiAppResponse(int result) {
        LoggerFactory.getDefaultLogger().d("PaymentPresenter:onWXMiNiAppResponse" + result);
        abnormalBack = false;
        if (mPrePayInfo == null) {
            return;
        }
        // Tracks the raw result code before the cancel check, so cancels are tracked too.
        TrackUtils.trackEvent(mActivity, "a68b3f.0615.0419", "Native收银台首页-小程序支付-onWXMiNiAppResponse", null, new String[]{"code", String.valueOf(result)});
        if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return;
        }
        handleCheckMINIPayResult(userId, uss, token, ct, true);
    }

    /**
     * Handles a WeChat app result the same way, but checks the status by the pre-pay notify token.
     */
    public void onWXResponse(int result) {
        LoggerFactory.getDefaultLogger().d("PaymentPresenter:onWXResponse" + result);
        abnormalBack = false;
        if (mPrePayInfo == null) {
            return;
        }
        if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return;
        }
        handleCheckPayResult(mPrePayInfo.notifyToken, null, userId, uss, token, ct);
    }

    /**
     * Reads "errorCode" with a default of 0. The mini program action goes to onWXMiNiAppResponse,
     * and any other delivered action goes to onWXResponse.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            abnormalBack = false;
            int result = intent.getIntExtra("errorCode", 0);

            String action = intent.getAction();
            if ("com.fenvolin.payment.ACTION_WX_PAY_RESULT_TO_MINIAPP".equals(action)) {
                onWXMiNiAppResponse(result);
            } else {
                onWXResponse(result);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back always ends the payment as a user cancel and consumes the event.
        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_ERROR_USER_CANCEL));
        return true;
    }

    @Override
    protected void onProcessFail(PayResultModel model) {
        super.onProcessFail(model);
        // A failed processing result goes through the same error mapping, without a promotion
        // code.
        handlePayError(model.payResultInfo.errorCode, model.payResultInfo.errorDesc, model.payResultInfo.extra, null);
    }

    @Override
    protected void onProcessSuccess(PayResultModel model) {
        super.onProcessSuccess(model);
        // A returned ticket opens password setup before the payment ends with success.
        if (!TextUtils.isEmpty(model.ticket)) {
            forwardSetPassword(model.ticket);
        }
        LoggerFactory.getDefaultLogger().d("onProcessSuccess");
        exitPayWithResult(new WDPayResult(mActivity, WDPayResult.RESULT_SUCCESS, model.payResultInfo.extra));
    }

    @Override
    protected void onProcessForward(PayResultModel model, String notifyToken, String nextFlow) {
        super.onProcessForward(model, notifyToken, nextFlow);
        // The next step is shown on the processing screen, whose result returns under
        // REQUEST_PROCESSING.
        forwardProcessing(notifyToken, nextFlow);
    }

    @Override
    protected void onProcessError(ResponseHandler.RequestError2 error, String notifyToken, String nextFlow) {
        super.onProcessError(error, notifyToken, nextFlow);
        // The error is toasted and the processing screen still opens with the same token and next
        // flow.
        ToastUtils.showPayResultToast(mActivity, error.error);
        forwardProcessing(notifyToken, nextFlow);
    }

    /**
     * Handles the response of a password-style submit. Failure goes to handlePayError. Otherwise
     * the risk level decides: rejection, SMS verification, a password prompt, or for any other
     * level, or none, the normal result handling.
     */
    private void handlePaySubmitResult(PaySubmitBean paySubmitBean, String promotionCode) {
        if (paySubmitBean.payResultInfo != null && paySubmitBean.payResultInfo.payStatusCode == PayResultInfo.RESULT_FAIL) {
            handlePayError(paySubmitBean.payResultInfo.errorCode, paySubmitBean.payResultInfo.errorDesc, paySubmitBean.payResultInfo.extra, promotionCode);

            return;
        }
        if (paySubmitBean.riskInfo != null) { // 可能为空
            switch (paySubmitBean.riskInfo.riskLevel) {
                case RiskInfo.LEVEL_REJECTION: // 风控结果为拒绝支付
                    // Rejection is handled by handleChannelRiskRefuse with the risk description.
                    handleChannelRiskRefuse(paySubmitBean.riskInfo.description);
                    break;
                case RiskInfo.LEVEL_NEED_VERIFY: // 风控短信验证
                    // The notify token defaults to an empty string when no pay result is present.
                    String notifyToken = "";
                    if (paySubmitBean.payResultInfo != null) {
                        notifyToken = paySubmitBean.payResultInfo.notifyToken;
                    }
                    forwardVerifySmsCode(getSelectedPayTypeInfo(), paySubmitBean.riskInfo.telePhone, notifyToken, promotionCode);
                    break;
                case RiskInfo.LEVEL_NEED_PWD:
                    String riskDesc = paySubmitBean.riskInfo.description;
                    if (TextUtils.isEmpty(riskDesc)) {
                        // Falls back to a local description when the server sends none.
                        riskDesc = mActivity.getString(R.string.pay_pwd_risk_desc);
                    }
                    // Stored in mPwdFreeDialog so onDestroy can dismiss it.
                    mPwdFreeDialog = mActivity.showSelectionDialog(riskDesc, R.string.pay_cancel, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.no_password_pay.close", "收银台首页－免密支付－输入支付密码－取消", null, new String[0]);
                        }
                    }, R.string.pay_go_to_pay, new WarnDialog.WarnListener() {
                        @Override
                        public void onClick(WarnDialog dialog) {
                            dialog.dismiss();
                            forwardPayByPassword(getSelectedPayTypeInfo(), promotionCode);
                            TrackUtils.trackEvent(mActivity, "a68b3f.pay_index.no_password_pay.pay", "收银台首页－免密支付－输入支付密码－去支付", null, new String[0]);
                        }
                    });
                    break;
                default:
                    handlePayResult(paySubmitBean.payResultInfo, null, promotionCode);
                    break;
            }
        } else { // riskInfo does not exists
            handlePayResult(paySubmitBean.payResultInfo, null, promotionCode);
        }
    }

    /**
     * Same screen as forwardPayBySmsCode, but always puts the promotion code, even null, and
     * returns under REQUEST_VERIFY_SMS_CODE.
     */
    private void forwardVerifySmsCode(PayTypeInfo payTypeInfo, String phoneNumber, String notifyToken, String promotionCode) {
        Intent intent = IntentHelper.createIntent(mActivity, "com.fenvolin.payment.ACTION_PAY_BY_SMS_CODE", SmsCodeVerifyActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("ct", ct);
        intent.putExtra("buyerId", userId);
        intent.putExtra("uss", uss);
        intent.putExtra("promotionCode", promotionCode);
        intent.putExtra("payTypeInfo", payTypeInfo);
        intent.putExtra("mobile", phoneNumber);
        intent.putExtra("userName", userInfo.name);
        intent.putExtra("notifyToken", notifyToken);
        intent.putExtra("actionType", BaseSmsCodeFragment.TYPE_PAY_BY_SMS_CODE);
        startActivityForResult(intent, REQUEST_VERIFY_SMS_CODE);
    }

    private void sendErrorEvent(int code, String msg) {
    }


    /**
     * Called by startCheckChannelInfo only when the card needs no extra details.
     */
    public interface CheckChannelCallback {
        void onCheckPassed();
    }

    /**
     * Launches a WeChat mini program to pay. The program type follows the network env: env 1 gives
     * 1, env 2 keeps 2, and any other value, such as 3, gives 0. The path carries URL-encoded ct,
     * token and bank JSON, then uid, ticket, the first order id and the amount appended unencoded.
     */
    private void startWxMiNiAppPay(Context context, PayTypeInfo currentPayTypeInfo, PrePayInfo prePayInfo) {
        String wxMiniAppUserName;
        String wxMiniAppPath = null;
        int wxMiniAppType = 2;
        generateId();
        if (payAPI.getWXAPI().isWXAppInstalled()) {
            int env = ThorManager.getInstance().getEnv();
            if (env == 1) {
                wxMiniAppType = 1;
            } else if (ThorManager.getInstance().getEnv() != 2) {
                wxMiniAppType = 0;
            }
            try {
                // Needs at least one order id in paymentInfo.outOrderIds; get(0) takes the first
                // one.
                wxMiniAppPath = "lib/wdpay/dist/pages/appwxpay/appwxpay" + "?ct=" + URLEncoder.encode(ct, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8") + "&bank=" + URLEncoder.encode("{\"instCode\":\"" + currentPayTypeInfo.code + "\",\"dbcr\":\"" + currentPayTypeInfo.dbcr + "\"}", "UTF-8") + "&uid=" + userId + "&ticket=" + prePayInfo.ticket + "&orderId=" + initPayInfo.paymentInfo.outOrderIds.get(0) + "&payAmount=" + initPayInfo.paymentInfo.money + "&ffr=cashier";
                PayLogger.logDebug("wxPath=" + wxMiniAppPath);
            } catch (UnsupportedEncodingException e) {
                // If encoding fails the path stays null, and launchMiniProgram then shows the
                // common error instead of launching.
                ToastUtils.showToastResId(mActivity, R.string.pay_error);
            }
            // The mini program name comes from the method's "jumpWxAppIdCode" entry.
            wxMiniAppUserName = currentPayTypeInfo.extMap.get("jumpWxAppIdCode");
            launchMiniProgram(wxMiniAppUserName, wxMiniAppPath, wxMiniAppType);
        } else {
            ToastUtils.showToastResId(mActivity, R.string.pay_wx_is_not_installed);
        }
    }

    private void launchMiniProgram(String userName, String path, int miniAppType) {
        // Both a name and a path are required; if either is empty, nothing is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            ToastUtils.showToastResId(mActivity, R.string.pay_common_error_tips);
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, payAPI.getWXAppId(), false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniAppType;
        // Same path value as app payment; the result comes back through the mini program broadcast
        // action.
        PayThirdPartHelper.getInstance().setWxPayPath(2);
        wxapi.sendReq(req);
    }

    /**
     * 生成唯一ID
     */
    private static String generateId() {
        // Math.round(Math.random()) yields only 0 or 1, and that value is passed to setSeed. The
        // id is the MD5 of a random UUID, a SecureRandom int and the current time in milliseconds,
        // joined in that order.
        long rand = Math.round(Math.random());
        SecureRandom secureRand = new SecureRandom();
        secureRand.setSeed(rand);
        int randid = secureRand.nextInt();
        long timeid = System.currentTimeMillis();
        StringBuilder data = new StringBuilder(UUID.randomUUID().toString());
        data.append(String.valueOf(randid));
        data.append(String.valueOf(timeid));
        return NetUtils.md5(data.toString());
    }

}
