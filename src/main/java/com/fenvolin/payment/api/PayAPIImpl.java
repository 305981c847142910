/*
 * Implements the payment SDK facade. It holds the app identifiers, tracks the foreground activity,
 * starts Soter biometric support, and turns each payment, card or biometric call into a parameter
 * map sent as a typed request. Every request method follows the same path: a build helper or
 * inline code fills a HashMap, shared device fields are usually merged in, a request object is
 * built around the service returned by getThorApi, and send hands back a Cancellable while the
 * result reaches the caller's ThorCallback. The payment appId and WeChat appId are static fields
 * shared by all instances. registerAppId or init must run before requests that copy appId into
 * their maps, or the initial empty string is sent. Values go in either by a direct put, which
 * keeps null and empty values as entries, or through putString, which drops them.
 */
package com.fenvolin.payment.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.Protocol;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.BindCardInfo;
import com.fenvolin.payment.model.BindCardResultModel;
import com.fenvolin.payment.model.CardBinInfoModel;
import com.fenvolin.payment.model.ChannelInfoModel;
import com.fenvolin.payment.model.CheckBankcardCodeResultModel;
import com.fenvolin.payment.model.CheckOldPwdResultBean;
import com.fenvolin.payment.model.FastPayInfo;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.model.GetUserBankListBean;
import com.fenvolin.payment.model.InitPayInfo;
import com.fenvolin.payment.model.PayBySmsCodeResult;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PaySubmitBean;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PayTypeListBean;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.model.PrePayInfo;
import com.fenvolin.payment.model.SendSmsCodeBean;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.model.ValidateInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.fenvolin.payment.soter.GetSupportNet;
import com.fenvolin.payment.soter.FingerprintHelper;
import com.fenvolin.payment.util.Constants;
import com.fenvolin.payment.util.DeviceUtil;
import com.fenvolin.payment.util.PayLogger;
import com.fenvolin.payment.util.PaymentPrefs;
import com.fenvolin.payment.util.TrackUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.soter.core.model.ISoterLogger;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import payment.request.ApiRequest;
import payment.request.PopupInfoRequest;
import payment.request.BiometricsRejectRequest;
import payment.request.PayAgainRequest;
import payment.request.SetPasswordRequest;
import payment.request.UnbindBankRequest;
import payment.request.BiometricsAskUploadRequest;
import payment.request.BiometricsAuthKeyUploadRequest;
import payment.request.UploadVerifyErrorRequest;
import payment.request.ValidateFingerPrintRequest;
import payment.request.BindBankRequest;
import payment.request.PayBiometricsRequest;
import payment.request.BankcardCheckRequest;
import payment.request.CheckMiniPayResultRequest;
import payment.request.CaptchaCheckRequest;
import payment.request.CheckOldPasswordRequest;
import payment.request.CheckPayResultRequest;
import payment.request.SmsCaptchaRequest;
import payment.request.ModifyBiometricsRequest;
import payment.request.ModifyBiometricsStatusRequest;
import payment.request.FastPayRequest;
import payment.request.BindCardInfoRequest;
import payment.request.BiometricsChallengeFactorRequest;
import payment.request.CheckChannelRequest;
import payment.request.InitPayRequest;
import payment.request.BankListRequest;
import payment.request.PrePayRequest;
import payment.request.SupportBanksRequest;
import payment.request.UserBankListRequest;
import payment.request.PayFreePwdRequest;
import payment.request.PayPasswordRequest;
import payment.request.CaptchaRequest;

/**
 * All instances share the static identifiers and the current-activity holder. Each constructed
 * instance registers its own lifecycle callback, so several instances all write to the same
 * holder.
 */
public class PayAPIImpl implements IPayAPI {
    /**
     * Starts as an empty string and changes only when registerWXAppId or init gets a non-empty id.
     * Instance methods assign it through this, but the field is static, so every instance sees the
     * latest value.
     */
    private static String wxAppId = "";// 微信appId
    /**
     * Copied into almost every request map by buildCommonParams and mirrored into
     * ApiRequest.defaultAppId by registerAppId and init. Until one of those runs, requests carry
     * an empty appId.
     */
    private static String appId = "";

    /**
     * Used for the device id, preferences, the WeChat API and Soter initialisation. It is held
     * strongly for as long as this instance lives.
     */
    private Context context;
    /**
     * May stay null when the lookup in the constructor throws. Read it only through getThorApi,
     * which retries the lookup on demand.
     */
    private PayThorApi thorApi;
    /**
     * Weak reference to the most recently resumed activity. Because it is weak, a finished
     * activity can still be garbage collected, so get() may return null even after a resume was
     * seen.
     */
    private static WeakReference<Activity> currentActivityHolder;

    /**
     * Activity tracking works only when the context is an Activity or an Application, because only
     * those two give access to the Application. Any other context, such as a Service, registers no
     * callback, and getCurrentActivity then returns whatever another instance recorded, or null.
     */
    public PayAPIImpl(Context context) {
        this.context = context;
        
        Application application = null;
        if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        }
        
        if (application != null) {
            // All lifecycle methods are overridden because the interface requires them, but only
            // onActivityResumed does any work. No method resets the holder, so it can still point
            // at an activity that has since been paused or stopped.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                        Bundle outState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Clearing the old reference before replacing it drops the previous activity
                    // from that WeakReference object, so anything still holding that object cannot
                    // reach the stale activity.
                    if (currentActivityHolder != null) {
                        currentActivityHolder.clear();
                    }

                    // Every resume replaces the holder. Example: activity A resumes, then B
                    // resumes; getCurrentActivity now returns B even if B is later paused and A is
                    // shown again without a new resume.
                    currentActivityHolder = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity,
                        Bundle savedInstanceState) {
                }
            });
        }
        // The service lookup may throw. The exception is caught so the constructor still
        // completes, thorApi stays null, and getThorApi repeats the lookup on the first request.
        try {
            thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        } catch (Exception e) {
            // The tracking parameters carry both static ids as they are at construction time. They
            // are empty strings unless an earlier instance already registered them.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("wxAppId", wxAppId);
            params.put("appId", appId);
            // The event records the exception message together with the ids, and the same fixed
            // text is then written to the debug log. No exception leaves the constructor.
            TrackUtils.trackEvent(110316, "thorApi", "pay", e.getMessage(), "\u7f51\u7edc\u5e93\u548c\u652f\u4ed8\u521d\u59cb\u5316\u65f6\u5e8f\u95ee\u9898", null, params);
            PayLogger.logDebug("\u7f51\u7edc\u5e93\u548c\u652f\u4ed8\u521d\u59cb\u5316\u65f6\u5e8f\u95ee\u9898");
        }
    }

    /**
     * 返回thorApi
     */
    public PayThorApi getThorApi() {
        // Lazy retry of the constructor's lookup. Unlike the constructor, this call does not catch
        // exceptions, so a failing getService propagates to the request method that called
        // getThorApi before any request object is built.
        if (thorApi == null) {
            thorApi = ThorManager.getInstance().getService(PayThorApi.class);
        }
        return thorApi;
    }
    
    @Override
    public Activity getCurrentActivity() {
        // Returns null when no activity has resumed since tracking began, or when the tracked
        // activity has been collected.
        if (currentActivityHolder != null) {
            return currentActivityHolder.get();
        }
        return null;
    }

    /**
     * 注册微信appId
     * 
     * @param wxAppId
     */
    @Override
    public void registerWXAppId(String wxAppId) {
        // A null or empty id is ignored and the previous value stays in place.
        if (!TextUtils.isEmpty(wxAppId)) {
            this.wxAppId = wxAppId;
            // A fresh IWXAPI is created with a null app id and then registerApp binds the given
            // id. The instance is not kept; getWXAPI later creates another one.
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(wxAppId);
        }
    }

    /**
     * 获取微信appid
     */
    @Override
    public String getWXAppId() {
        // Returns an empty string until a non-empty WeChat id has been registered through
        // registerWXAppId or init.
        return wxAppId;
    }

    /**
     * 获取支付appId
     */
    @Override
    public String getAPPId() {
        return appId;
    }

    /**
     * 切换测试/线上环境
     * 
     * @param isDebug 是否测试
     */
    @Override
    public void setDebug(boolean isDebug) {
        // The switch is delegated to the static Protocol methods, so it applies to Protocol as a
        // whole and is not tied to this facade instance.
        if (isDebug) {
            Protocol.changeToTest();
        } else {
            Protocol.changeToOnline();
        }
    }

    /**
     * 注册支付appId
     * 
     * @param appId
     */
    @Override
    public void registerAppId(String appId) {
        // Both copies of the id are set together so that this class and ApiRequest agree.
        // initSoter runs on every call, so registering again calls SoterWrapperApi.init again.
        PayAPIImpl.appId = appId;
        ApiRequest.defaultAppId = appId;
        initSoter(context);
    }

    /**
     * 注册支付appId和微信appId
     * 
     * @param appId
     * @param wxAppId
     */
    @Override
    public void init(String appId,String wxAppId) {
        // Does the work of registerAppId and registerWXAppId in one call. The payment appId is
        // assigned even when null or empty, while the WeChat id is skipped when empty.
        PayAPIImpl.appId = appId;
        ApiRequest.defaultAppId = appId;
        if (!TextUtils.isEmpty(wxAppId)) {
            this.wxAppId = wxAppId;
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(wxAppId);
        }
        // Soter starts only after both ids are stored, so any callback into GetSupportNet during
        // initialisation already sees the new values.
        initSoter(context);
    }

    /**
     * 初始化安全支付
     */
    private void initSoter(final Context context) {
        // The parameters give Soter this facade through GetSupportNet, the payment scene from
        // Constants, and a logger adapter that forwards every Soter log line to the default
        // LoggerFactory logger.
        InitializeParam param =
                new InitializeParam.InitializeParamBuilder()
                        .setGetSupportNetWrapper(new GetSupportNet(this))
                        .setScenes(Constants.SCENE_PAYMENT)
                        .setSoterLogger(new ISoterLogger() {
                            // Each level method ignores the tag and skips an empty format. A
                            // format that does not match its arguments makes String.format throw;
                            // the exception is caught and logged at error level under "soter log",
                            // so logging never throws into Soter.
                            @Override
                            public void v(String tag, String format, Object... obj) {
                                if (!TextUtils.isEmpty(format)) {
                                    try {
                                        LoggerFactory.getDefaultLogger().v(String.format(format, obj));
                                    } catch (Exception e) {
                                        LoggerFactory.getDefaultLogger().e("soter log", e);
                                    }
                                }
                            }

                            // Same pattern as the verbose method, at debug level.
                            @Override
                            public void d(String tag, String format, Object... obj) {
                                if (!TextUtils.isEmpty(format)) {
                                    try {
                                        LoggerFactory.getDefaultLogger().d(String.format(format, obj));
                                    } catch (Exception e) {
                                        LoggerFactory.getDefaultLogger().e("soter log", e);
                                    }
                                }
                            }

                            // Same pattern, at info level.
                            @Override
                            public void i(String tag, String format, Object... obj) {
                                if (!TextUtils.isEmpty(format)) {
                                    try {
                                        LoggerFactory.getDefaultLogger().i(String.format(format, obj));
                                    } catch (Exception e) {
                                        LoggerFactory.getDefaultLogger().e("soter log", e);
                                    }
                                }
                            }

                            // Same pattern, at warning level.
                            @Override
                            public void w(String tag, String format, Object... obj) {
                                if (!TextUtils.isEmpty(format)) {
                                    try {
                                        LoggerFactory.getDefaultLogger().w(String.format(format, obj));
                                    } catch (Exception e) {
                                        LoggerFactory.getDefaultLogger().e("soter log", e);
                                    }
                                }
                            }

                            // Same pattern, at error level. A formatting failure here produces a
                            // second error entry under "soter log" instead of the intended
                            // message.
                            @Override
                            public void e(String tag, String format, Object... obj) {
                                if (!TextUtils.isEmpty(format)) {
                                    try {
                                        LoggerFactory.getDefaultLogger().e(String.format(format, obj));
                                    } catch (Exception e) {
                                        LoggerFactory.getDefaultLogger().e("soter log", e);
                                    }
                                }
                            }

                            // Logs only when a throwable is present. The format text is used as
                            // the message as is, without String.format, so placeholders stay
                            // unexpanded.
                            @Override
                            public void printErrStackTrace(String tag, Throwable tr,
                                    String format) {
                                if (tr != null) {
                                    LoggerFactory.getDefaultLogger().e(format, tr);
                                }
                            }
                        }).build();

        // SoterWrapperApi.init receives this.context, while the callback reads preferences through
        // the context parameter. Both callers pass the same field, so they are the same object.
        SoterWrapperApi.init(this.context,
                new SoterProcessCallback<SoterProcessNoExtResult>() {

                    @Override
                    public void onResult(SoterProcessNoExtResult result) {
                        // The outcome is logged for both success and failure before any further
                        // handling.
                        LoggerFactory.getDefaultLogger().d("soter init "
                                + (result.isSuccess() ? "success" : "fail"));
                        // One-time key cleanup. On the first successful initialisation, judged by
                        // the persisted flag, fingerprint keys are cleared with the reason
                        // "initSoter" and the flag is set. Example: on a fresh install the first
                        // success clears the keys and stores true; later successes skip the
                        // cleanup. A failed init leaves the flag unset, so the cleanup waits for
                        // the next success.
                        if (result.isSuccess() && !PaymentPrefs.isInited(context)) {
                            FingerprintHelper.clearFingerprintKeys("initSoter");
                            PaymentPrefs.setInited(context, true);
                        }
                    }
                }, param);
    }


    /**
     * 获取context
     */
    @Override
    public Context getContext() {
        // Returns the context given to the constructor, an Activity or Application in the tracked
        // cases.
        return context;
    }

    /**
     * 获取IWXAPI
     */
    @Override
    public IWXAPI getWXAPI() {
        // Creates a new IWXAPI on each call with a null app id; the id registration from
        // registerWXAppId was made on a separate instance.
        return WXAPIFactory.createWXAPI(this.context, null);
    }

    /**
     * 请求预付单
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     * @param action
     * @param orderAmount 订单金额
     * @param promotionCode 营销平台
     * @param info 选中的支付方式Type
     */
    @Override
    public Cancellable requestPrePayInfo(String buyerId, String uss, String token, String ct, String action,String orderAmount,
        String promotionCode, PayTypeInfo info,ThorCallback<PrePayInfo> listener) {
        // Pre-pay request for an already chosen pay type. The map comes from
        // buildRequestPrePayParams and goes out as a PrePayRequest.
        Map<String, Object> mParams = buildRequestPrePayParams(
                buyerId, uss, token, ct, action, orderAmount, promotionCode, info);
        PrePayRequest request = new PrePayRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Picks keys from the PayTypeInfo subtype. BankCardTypeInfo adds bankCardId. PayChanelTypeInfo
     * adds instId only when id is above zero and instCode only when code is non-empty. Example: a
     * channel with id 0 and a code sends instCode without instId, and one with id 12 sends instId
     * "12". Other subtypes add only dbcr and platForm.
     */
    Map<String, Object> buildRequestPrePayParams(String buyerId, String uss, String token,
            String ct, String action,String orderAmount,String promotionCode, PayTypeInfo info) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        if(info!=null) {
            if(info instanceof BankCardTypeInfo) {
                mParams.put("bankCardId", ((BankCardTypeInfo)info).bankCardId);
            } else if(info instanceof PayChanelTypeInfo) {
                PayChanelTypeInfo chanelTypeInfo = (PayChanelTypeInfo)info;
                if(chanelTypeInfo.id>0)
                mParams.put("instId", String.valueOf(chanelTypeInfo.id));
                if(!TextUtils.isEmpty(chanelTypeInfo.code))
                mParams.put("instCode", chanelTypeInfo.code);
            }
            // dbcr and platForm are put directly, so they are present, possibly null, whenever
            // info is non-null.
            mParams.put("dbcr", info.dbcr);
            mParams.put("platForm", info.platform);
        }
        if(!TextUtils.isEmpty(promotionCode)) {
            mParams.put("promotionCode", promotionCode);
        }
        // Identity fields use direct puts, so a null buyerId, uss, token or ct stays in the map as
        // a null value instead of being dropped as putString would.
        mParams.put("buyerId", buyerId);
        mParams.put("uss", uss);
        mParams.put("token",token);
        mParams.put("ct", ct);
        // Only this pre-pay builder adds the app version name read from PaymentPrefs.
        mParams.put("appVersion", PaymentPrefs.getVersionName(context));
        buildCommonParams(mParams);
        // action and orderAmount go in only when non-empty and use keys that buildCommonParams
        // never writes, so adding them after the common fields does not affect either.
        if(!TextUtils.isEmpty(action)){
            mParams.put("action", action);
        }
        if(!TextUtils.isEmpty(orderAmount)) {
            mParams.put("orderAmount", orderAmount);
        }
        return mParams;
    }

    /**
     * Pre-pay request that combines a chosen pay type with new card details. It also sends a
     * PrePayRequest.
     */
    @Override
    public Cancellable requestPrePayInfo(String buyerId, String uss, String token, String ct,
            String promotionCode, PayTypeInfo info, BindCardInfo bindCardInfo,
            ThorCallback<PrePayInfo> listener) {
        Map<String, Object> mParams = buildPrePayInfoParams(
                buyerId, uss, token, ct, promotionCode, info, bindCardInfo);
        PrePayRequest request = new PrePayRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Same pay-type key selection as buildRequestPrePayParams, but identity and card fields go
     * through putString, so empty values are left out instead of sent as null.
     */
    Map<String, Object> buildPrePayInfoParams(String buyerId, String uss, String token, String ct,
            String promotionCode, PayTypeInfo info, BindCardInfo bindCardInfo) {
        Map<String, Object> mParams = new HashMap<>();
        if (info != null) {
            if (info instanceof BankCardTypeInfo) {
                // 快捷支付方式--传bankCardId
                mParams.put("bankCardId", ((BankCardTypeInfo) info).bankCardId);
            } else if (info instanceof PayChanelTypeInfo) {
                // 网关支付方式--传instId或instCode
                PayChanelTypeInfo chanelTypeInfo = (PayChanelTypeInfo) info;
                if (chanelTypeInfo.id > 0) {
                    mParams.put("instId", String.valueOf(chanelTypeInfo.id));
                }
                if (!TextUtils.isEmpty(chanelTypeInfo.code)) {
                    mParams.put("instCode", chanelTypeInfo.code);
                }
            }
            // dbcr from the pay type is put first; the card's dbcr at the putString below replaces
            // it only when the card value is non-empty. Example: pay type dbcr "A" with an empty
            // card dbcr sends "A", and card dbcr "B" sends "B".
            mParams.put("dbcr", info.dbcr);
            mParams.put("platForm", info.platform);
        }
        if (!TextUtils.isEmpty(promotionCode)) {
            mParams.put("promotionCode", promotionCode);
        }
        // info may be null, but bindCardInfo must not be: its fields are read with no null check.
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "token", token);
        putString(mParams, "ct", ct);
        // The card object's credentialNumber and phoneNumber go out under the keys credentialNum
        // and phoneNum.
        putString(mParams, "cardNo", bindCardInfo.cardNo);
        putString(mParams, "bankName", bindCardInfo.bankName);
        putString(mParams, "bankCode", bindCardInfo.bankCode);
        putString(mParams, "dbcr", bindCardInfo.dbcr);
        putString(mParams, "userName", bindCardInfo.userName);
        putString(mParams, "credentialType", bindCardInfo.credentialType);
        putString(mParams, "credentialNum", bindCardInfo.credentialNumber);
        putString(mParams, "validityDate", bindCardInfo.validityDate);
        putString(mParams, "cvvNum", bindCardInfo.cvvNum);
        putString(mParams, "phoneNum", bindCardInfo.phoneNumber);
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * Pre-pay request with new card details only. The builder call resolves to the seven-argument
     * overload whose sixth parameter is a String, because promotionCode is a String while the
     * other overload expects a PayTypeInfo there.
     */
    @Override
    public Cancellable requestPrePayInfo(String buyerId, String uss, String token, String ct,
            String orderAmount, String promotionCode, BindCardInfo info,
            ThorCallback<PrePayInfo> listener) {
        Map<String, Object> mParams = buildPrePayInfoParams(
                buyerId, uss, token, ct, orderAmount, promotionCode, info);
        PrePayRequest request = new PrePayRequest(getThorApi(), mParams);
        return request.send(listener);
    }



    /**
     * No pay-type keys are produced here. info must be non-null because its fields are read
     * directly.
     */
    Map<String, Object> buildPrePayInfoParams(String buyerId, String uss, String token,
            String ct, String orderAmount,String promotionCode, BindCardInfo info) {
        Map<String, Object> mParams = new HashMap<>();
        if(!TextUtils.isEmpty(promotionCode)) {
            // String.valueOf has no effect at this point because promotionCode was just checked to
            // be non-empty.
            mParams.put("promotionCode", String.valueOf(promotionCode));
        }
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "token", token);
        putString(mParams, "ct", ct);
        putString(mParams, "cardNo",info.cardNo);
        putString(mParams, "bankName",info.bankName);
        putString(mParams, "bankCode",info.bankCode);
        putString(mParams, "dbcr",info.dbcr);
        putString(mParams, "userName",info.userName);
        putString(mParams, "credentialType",info.credentialType);
        putString(mParams, "credentialNum",info.credentialNumber);
        putString(mParams, "validityDate",info.validityDate);
        putString(mParams, "cvvNum",info.cvvNum);
        putString(mParams, "phoneNum",info.phoneNumber);
        buildCommonParams(mParams);
        // orderAmount is added after the common fields. The emptiness check repeats what putString
        // already does.
        if(!TextUtils.isEmpty(orderAmount)){
            putString(mParams, "orderAmount",orderAmount);
        }
        return mParams;
    }

    /**
     * 请求支付方式列表
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     * @param seType 支付来源入口
     */
    @Override
    public Cancellable requestPayTypeListInfo(String buyerId, String uss, String token, String ct,
            String seType, ThorCallback<PayTypeListBean> listener) {
        // Fetches the list of pay types and sends it as a BankListRequest.
        Map<String, Object> mParams = buildPayTypeListInfoParams(buyerId, uss, token, ct, seType);
        BankListRequest request = new BankListRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * apiVersion is fixed at "2", and seType is put directly, so a null source entry is still sent
     * as a null value.
     */
    Map<String, Object> buildPayTypeListInfoParams(String buyerId, String uss, String token,
            String ct, String seType) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("buyerId", buyerId);
        mParams.put("uss", uss);
        mParams.put("token", token);
        mParams.put("ct", ct);
        mParams.put("apiVersion", "2");
        mParams.put("seType", seType);
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 为公共参数进行赋值
     * 
     * @param params
     */
    private void buildCommonParams(Map<String, Object> params) {
         // Adds the device id, the fixed device type, brand, model and the static appId. Because
         // these are plain puts, any earlier value under the same keys is overwritten, and appId
         // is an empty string before registration.
         params.put("cuid", DeviceUtil.getCuid(context));
        params.put("deviceType", "Android");
        params.put("brand", DeviceUtil.getBrand());
        params.put("machine_model", DeviceUtil.getModel());
        params.put("appId",appId);
    }
    /**
     * Same device fields without appId. In this class only the two payment-state checks use it.
     */
    private void buildCommonParamsObject(Map<String, Object> params) {
        params.put("cuid", DeviceUtil.getCuid(context));
        params.put("deviceType", "Android");
        params.put("brand", DeviceUtil.getBrand());
        params.put("machine_model", DeviceUtil.getModel());
    }


    /**
     * 根据银行卡ID、用户输入密码请求支付
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     * @param orderAmount 订单金额(可选)
     * @param pwd 支付密码
     * @param promotionCode 营销平台
     * @param bankCardType 选中的支付方式Type
     */
    @Override
    public Cancellable requestPayWithPassword(String buyerId, String uss, String token, String ct, String orderAmount,
           String pwd, String promotionCode, BankCardTypeInfo bankCardType, ThorCallback<PaySubmitBean> listener) {
        // Password payment: the map from buildPayWithPasswordParams is sent as a
        // PayPasswordRequest.
        Map<String, Object> mParams = buildPayWithPasswordParams(
                buyerId, uss, token, ct, orderAmount, pwd, promotionCode, bankCardType);
        PayPasswordRequest request = new PayPasswordRequest(getThorApi(), mParams);
        return request.send(listener);
    }
    /**
     * Free-password payment uses the same builder with a null password, so no pwd key is sent, and
     * the map goes out as a PayFreePwdRequest.
     */
    @Override
    public Cancellable requestPayByFreePassword(String buyerId, String uss, String token, String ct, String orderAmount,
            String promotionCode, BankCardTypeInfo bankCardType, ThorCallback<PaySubmitBean> listener) {
        Map<String, Object> mParams = buildPayWithPasswordParams(
                buyerId, uss, token, ct, orderAmount, null, promotionCode, bankCardType);
        PayFreePwdRequest request = new PayFreePwdRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * bankCardType must be non-null because bankCardId is read from it with no check. The password
     * goes in only when non-empty, so a null password from the free-password path and "" from the
     * biometric path give the same map without pwd.
     */
    Map<String, Object> buildPayWithPasswordParams(String buyerId, String uss, String token,
            String ct, String orderAmount,String pwd,String promotionCode, BankCardTypeInfo bankCardType) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        // These fields use direct puts, so nulls are kept as values, unlike the putString-based
        // builders.
        mParams.put("buyerId", buyerId);
        mParams.put("uss", uss);
        mParams.put("ct", ct);
        if(!TextUtils.isEmpty(orderAmount)) {
            mParams.put("orderAmount", orderAmount);
        }
        if(!TextUtils.isEmpty(promotionCode)) {
            mParams.put("promotionCode", promotionCode);
        }
        mParams.put("token", token);
        mParams.put("bankCardId", bankCardType.bankCardId);
        if(!TextUtils.isEmpty(pwd)){
            mParams.put("pwd", pwd);
        }
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 根据银行卡ID、用户输入验证码请求支付
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     * @param notifyToken 判断步骤成功与否的ID
     * @param message 短信验证码
     * @param promotionCode 营销平台
     */
    @Override
    public Cancellable requestPayWithSmsCode(String buyerId, String uss, String token, String ct,
            String notifyToken, String message,String promotionCode, ThorCallback<PayBySmsCodeResult> listener) {
        // SMS-code payment: the map is sent as a CaptchaRequest.
        Map<String, Object> mParams = buildPayWithSmsCodeParams(
                buyerId, uss, token, ct, notifyToken, message, promotionCode);
        CaptchaRequest request = new CaptchaRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * message and notifyToken are dropped when empty, so a blank code is never sent as an empty
     * value.
     */
    Map<String, Object> buildPayWithSmsCodeParams(String buyerId, String uss, String token,
            String ct, String notifyToken,String message,String promotionCode) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        putString(mParams, "message", message);
        putString(mParams, "notifyToken", notifyToken);
        if(!TextUtils.isEmpty(promotionCode)) {
            mParams.put("promotionCode", promotionCode);
        }
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 根据银行卡ID请求发送验证码
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     * @param bankCardId 银行卡ID
     * @param promotionCode 营销平台
     */
    @Override
    public Cancellable requestSendSmsCode(String buyerId, String uss, String token, String ct,
            String bankCardId,String promotionCode, ThorCallback<SendSmsCodeBean> listener) {
        // Requests an SMS code for a saved card by id and sends it as a PayAgainRequest.
        Map<String, Object> mParams = buildSendSmsCodeParams(
                buyerId, uss, token, ct, bankCardId, promotionCode);
        PayAgainRequest request = new PayAgainRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    Map<String, Object> buildSendSmsCodeParams(String buyerId, String uss, String token,
            String ct, String bankCardId,String promotionCode) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        putString(mParams, "bankCardId", bankCardId);
        if(!TextUtils.isEmpty(promotionCode)) {
            // String.valueOf has no effect here because promotionCode is already known to be
            // non-empty.
            mParams.put("promotionCode", String.valueOf(promotionCode));
        }
        buildCommonParams(mParams);
        return mParams;
    }


    @Override
    public Cancellable requestSendSmsCode(String buyerId, String uss, String token, String ct,
                                          BindCardInfo bindCardInfo, String promotionCode,
                                          ThorCallback<SendSmsCodeBean> listener) {
        // SMS code request for a card that is not yet saved. It uses the same PayAgainRequest with
        // card details in place of bankCardId.
        Map<String, Object> mParams = buildSendSmsCodeParams(buyerId, uss, token, ct,
                bindCardInfo,promotionCode);
        PayAgainRequest request = new PayAgainRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * info must be non-null. The card fields match buildBindCardParams except that bankName is not
     * included here.
     */
    Map<String, Object> buildSendSmsCodeParams(String buyerId, String uss, String token,
            String ct, BindCardInfo info, String promotionCode) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        putString(mParams, "cardNo", info.cardNo);
        putString(mParams, "bankCode", info.bankCode);
        putString(mParams, "dbcr", info.dbcr);
        putString(mParams, "userName", info.userName);
        putString(mParams, "credentialNum", info.credentialNumber);
        putString(mParams, "credentialType", info.credentialType);
        putString(mParams, "validityDate", info.validityDate);
        putString(mParams, "cvvNum", info.cvvNum);
        putString(mParams, "phoneNum", info.phoneNumber);
        if(!TextUtils.isEmpty(promotionCode)) {
            mParams.put("promotionCode", promotionCode);
        }
        buildCommonParams(mParams);
        return mParams;
    }


    /**
     * 支付结果查询
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param ct 登录时间戳
     * @param token 支付token
     * @param notifyToken 判断步骤成功与否的ID
     */
    @Override
    public Cancellable checkPaymentState(String buyerId, String uss, String token, String ct,
            String notifyToken, String nextFlow, ThorCallback<PayResultModel> listener) {
        // Queries the payment result with the notifyToken from an earlier step, using a
        // CheckPayResultRequest.
        Map<String, Object> mParams = buildCheckPaymentStateParams(buyerId, uss, token, ct, notifyToken, nextFlow);
        CheckPayResultRequest request = new CheckPayResultRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Every field is a direct put, so a null nextFlow or notifyToken is still sent as a key. The
     * device fields come from buildCommonParamsObject, so no appId is added.
     */
    Map<String, Object> buildCheckPaymentStateParams(String buyerId, String uss, String token, String ct,
                                          String notifyToken,String nextFlow) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("buyerId", buyerId);
        mParams.put("uss", uss);
        mParams.put("ct", ct);
        mParams.put("token", token);
        mParams.put("notifyToken", notifyToken);
        mParams.put("nextFlow", nextFlow);
        buildCommonParamsObject(mParams);
        return mParams;
    }

    /**
     * 小程序收银台支付结果查询
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     */
    @Override
    public Cancellable checkMiNiPaymentState(String buyerId, String uss, String token, String ct, ThorCallback<PayResultModel> listener) {
        // Result check for the mini-program checkout. It takes no notifyToken or nextFlow and is
        // sent as a CheckMiniPayResultRequest.
        Map<String, Object> mParams = buildCheckMiNiPaymentStateParams(buyerId, uss, token, ct);
        CheckMiniPayResultRequest request = new CheckMiniPayResultRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Direct puts as in buildCheckPaymentStateParams, with the same device fields and no appId.
     */
    Map<String, Object> buildCheckMiNiPaymentStateParams(String buyerId, String uss, String token, String ct) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("buyerId", buyerId);
        mParams.put("uss", uss);
        mParams.put("ct", ct);
        mParams.put("token", token);
        buildCommonParamsObject(mParams);
        return mParams;
    }

    /**
     * 初始化收银台请求接口
     * @param buyerId 买家id
     * @param uss 登录信息
     * @param token 支付token
     * @param ct 登录时间戳
     */
    @Override
    public Cancellable requestInitPayInfo(String buyerId, String uss, String token, String ct,
            ThorCallback<InitPayInfo> listener) {
        // Initialises the checkout and sends the map as an InitPayRequest.
        Map<String, Object> mParams = buildInitPayInfoParams(buyerId, uss, token, ct);
        InitPayRequest request = new InitPayRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Empty identity values are dropped, and the common fields, appId included, are added.
     */
    Map<String, Object> buildInitPayInfoParams(String buyerId, String uss,
            String token, String ct) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "token", token);
        putString(mParams, "ct", ct);
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 获取用户绑定银行卡列表请求接口
     * @param buyerId 买家id
     * @param uss 登录信息
     */
    @Override
    public Cancellable requestUserBankList(String buyerId, String uss , String token, int bioType, String technicalParty,
            ThorCallback<GetUserBankListBean> listener) {
        // The builder returns only buyerId and uss; bioType, technicalParty and the common fields
        // are added here. bioType is always present because String.valueOf of an int is never
        // empty, while an empty technicalParty is left out.
        Map<String, Object> mParams = buildUserBankListParams(buyerId, uss);
        putString(mParams, "bioType", String.valueOf(bioType));
        putString(mParams, "technicalParty", technicalParty);
        buildCommonParams(mParams);
        UserBankListRequest request = new UserBankListRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Holds only the identity keys; callers add anything else they need.
     */
    Map<String, Object> buildUserBankListParams(String buyerId, String uss) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        return mParams;
    }

    @Override
    public Cancellable requestUnbindBank(String buyerId, String uss, String cardId,
            ThorCallback<Boolean> listener) {
        // Unbinds a saved card and sends the map as an UnbindBankRequest with a Boolean result.
        Map<String, Object> mParams = buildUnbindBankParams(buyerId, uss, cardId);
        UnbindBankRequest request = new UnbindBankRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * The card id goes out under bankCardId. The map holds only these three keys, with no device
     * fields.
     */
    Map<String, Object> buildUnbindBankParams(String buyerId, String uss, String cardId) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "bankCardId", cardId);
        return mParams;
    }

    @Override
    public Cancellable requestCheckOldPwd(String buyerId, String uss, String pwd,
            ThorCallback<CheckOldPwdResultBean> listener) {
        // Checks the current payment password and sends it as a CheckOldPasswordRequest.
        Map<String, Object> mParams = buildCheckOldPwdParams(buyerId, uss, pwd);
        CheckOldPasswordRequest request = new CheckOldPasswordRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * The password goes under oldPwd and is dropped when empty. No device fields are added.
     */
    Map<String, Object> buildCheckOldPwdParams(String buyerId, String uss, String pwd) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "oldPwd", pwd);
        return mParams;
    }

    @Override
    public Cancellable requestSetPaymentPwd(String buyerId, String uss, String ticket, String newPwd,
            ThorCallback<Boolean> listener) {
        // Sets a new payment password with a ticket obtained earlier, using a SetPasswordRequest.
        Map<String, Object> mParams = buildSetPaymentPwdParams(buyerId, uss, ticket, newPwd);
        SetPasswordRequest request = new SetPasswordRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * ticket and newPwd are both omitted when empty, and the common fields are added.
     */
    Map<String, Object> buildSetPaymentPwdParams(String buyerId, String uss, String ticket,
            String newPwd) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "ticket", ticket);
        putString(mParams, "newPwd", newPwd);
        buildCommonParams(mParams);
        return mParams;
    }

    @Override
    public Cancellable requestSupportBanks(String buyerId, String uss,
            ThorCallback<GetSupportBanksBean> listener) {
        // Fetches the supported banks and sends the map as a SupportBanksRequest.
        Map<String, Object> mParams = buildSupportBanksParams(buyerId, uss);
        SupportBanksRequest request = new SupportBanksRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Only buyerId and uss are sent, each dropped when empty.
     */
    Map<String, Object> buildSupportBanksParams(String buyerId, String uss) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        return mParams;
    }

    @Override
    public Cancellable requestCardBinInfo(String payToken,String buyerId, String uss, String cardNo,
            String expcode, ThorCallback<CardBinInfoModel> listener) {
        // Looks up card information from the card number and sends it as a BindCardInfoRequest.
        Map<String, Object> mParams = buildCardBinInfoParams(payToken,buyerId, uss, cardNo, expcode);
        BindCardInfoRequest request = new BindCardInfoRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * apiVersion is fixed at "2". expcode goes out as promotionCode and payToken as token, each
     * only when non-empty.
     */
    Map<String, Object> buildCardBinInfoParams(String payToken,String buyerId, String uss, String cardNo,
                                  String expcode) {
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "cardNo", cardNo);
        putString(mParams, "apiVersion", "2");
        if(!TextUtils.isEmpty(expcode)){
            putString(mParams, "promotionCode", expcode);
        }
        if(!TextUtils.isEmpty(payToken)){
            putString(mParams, "token", payToken);
        }
        buildCommonParams(mParams);
        return mParams;
    }

    @Override
    public Cancellable requestBindCard(String buyerId, String uss, BindCardInfo bindCardInfo,
            ThorCallback<BindCardResultModel> listener) {
        // Binds a new card and sends the map as a BindBankRequest.
        Map<String, Object> mParams = buildBindCardParams(buyerId, uss, bindCardInfo);
        BindBankRequest request = new BindBankRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * bindCardInfo must be non-null. Field names are mapped as in the pre-pay builders, for
     * example credentialNumber goes to credentialNum.
     */
    Map<String, Object> buildBindCardParams(String buyerId, String uss, BindCardInfo bindCardInfo) {
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "cardNo", bindCardInfo.cardNo);
        putString(mParams, "bankName", bindCardInfo.bankName);
        putString(mParams, "bankCode", bindCardInfo.bankCode);
        putString(mParams, "dbcr", bindCardInfo.dbcr);
        putString(mParams, "userName", bindCardInfo.userName);
        putString(mParams, "credentialType", bindCardInfo.credentialType);
        putString(mParams, "credentialNum", bindCardInfo.credentialNumber);
        putString(mParams, "validityDate", bindCardInfo.validityDate);
        putString(mParams, "cvvNum", bindCardInfo.cvvNum);
        putString(mParams, "phoneNum", bindCardInfo.phoneNumber);
        buildCommonParams(mParams);
        return mParams;
    }

    @Override
    public Cancellable requestCheckBindCardInfo(String buyerId, String uss,
            String cardNo, String userName, String userCardNo, String validDate,
            String phoneNumber, ThorCallback<SmsResult> listener) {
        // Checks card details before binding, using a BankcardCheckRequest whose result is an
        // SmsResult.
        Map<String, Object> mParams = buildCheckBindCardInfoParams(buyerId, uss, cardNo, userName,
                userCardNo,validDate,phoneNumber);
        BankcardCheckRequest request = new BankcardCheckRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * The card number is sent under bankCardId and the holder's id number under credentialNum. Any
     * empty argument is left out.
     */
    Map<String, Object> buildCheckBindCardInfoParams(String buyerId, String uss,
            String cardNo, String userName,String userCardNo, String validDate,String phoneNumber) {
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "userName", userName);
        putString(mParams, "credentialNum", userCardNo);
        putString(mParams, "bankCardId", cardNo);
        putString(mParams, "validityDate", validDate);
        putString(mParams, "phoneNum", phoneNumber);
        buildCommonParams(mParams);
        return mParams;
    }

    @Override
    public Cancellable requestSubmitCheckBandcardCode(String buyerId, String uss, String telephone,
            String captcha, int type, ThorCallback<CheckBankcardCodeResultModel> listener) {
        // Submits the SMS code for a card check as a CaptchaCheckRequest.
        Map<String, Object> mParams = buildSubmitCheckBandcardCodeParams(buyerId, uss, telephone, captcha, type);
        CaptchaCheckRequest request = new CaptchaCheckRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * type is converted to a string, so it is always present, even when zero.
     */
    Map<String, Object> buildSubmitCheckBandcardCodeParams(String buyerId, String uss, String telephone,
            String captcha, int type) {
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "telephone", telephone);
        putString(mParams, "captcha", captcha);
        putString(mParams, "type", String.valueOf(type));
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 根据银行卡号获取渠道信息.
     */
    @Override
    public Cancellable requestChannelInfoByBank(String token, String payMode,
            String cardNo, String bankCode, String dbcr, ThorCallback<ChannelInfoModel> listener) {
        // Looks up channel information by card number and bank code, using a CheckChannelRequest.
        Map<String, Object> mParams = buildChannelInfoByBankParams(token, payMode, cardNo, bankCode, dbcr);
        CheckChannelRequest request = new CheckChannelRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    Map<String, Object> buildChannelInfoByBankParams(String token, String payMode,
            String cardNo, String bankCode, String dbcr) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "token", token);
        putString(mParams, "payMode", payMode);
        putString(mParams, "cardNo", cardNo);
        putString(mParams, "bankCode", bankCode);
        putString(mParams, "dbcr", dbcr);
        // instCode and platForm are put directly as empty strings so the keys are always present;
        // putString would have dropped them.
        mParams.put("instCode", "");
        mParams.put("platForm", "");
        buildCommonParams(mParams);
        return mParams;
    }

    /**
     * 获取渠道信息根据银行卡Id
     * @param bankCardId
     */
    @Override
    public Cancellable requestChannelInfoById(String token, String payMode, String bankCardId,
            ThorCallback<ChannelInfoModel> listener) {
        // Looks up channel information by saved card id, also using a CheckChannelRequest.
        Map<String, Object> mParams = buildChannelInfoByIdParams(token, payMode, bankCardId);
        CheckChannelRequest request = new CheckChannelRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Same empty instCode and platForm entries as the by-bank builder, but no device fields or
     * appId are added, so the map holds at most these five keys.
     */
    private Map<String, Object> buildChannelInfoByIdParams(String token, String payMode, String bankCardId) {
        Map<String, Object> mParams = new HashMap<String, Object>();
        putString(mParams, "token", token);
        putString(mParams, "payMode", payMode);
        putString(mParams, "bankCardId", bankCardId);
        mParams.put("instCode", "");
        mParams.put("platForm", "");
        return mParams;
    }

    @Override
    public Cancellable requestCheckUserSms(String buyerId, String uss, int type,
            ThorCallback<SmsResult> listener) {
        // type is stored as an Integer object, not a string, unlike the other type fields in this
        // class. buyerId and uss are dropped when empty.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        mParams.put("type", type);
        buildCommonParams(mParams);
        SmsCaptchaRequest request = new SmsCaptchaRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * Uploads the Soter ASK JSON under askJson with the signature and biometric type, using a
     * BiometricsAskUploadRequest.
     */
    @Override
    public Cancellable uploadASK( String buyerId, String uss, String generateId,String uploadASKJSON,String bioSign, int type, ThorCallback<Boolean> listener) {
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "askJson", uploadASKJSON);
        putString(mParams, "bioSign", bioSign);
        putString(mParams, "bioType", String.valueOf(type));
        buildCommonParams(mParams);
        BiometricsAskUploadRequest request = new BiometricsAskUploadRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable uploadAuthKey(String buyerId, String uss, String token, String authKey, String bioSign, int type, ThorCallback<Boolean> listener) {
        // Uploads the auth key with its signature and biometric type, using a
        // BiometricsAuthKeyUploadRequest. The key and signature are each dropped when empty.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "authKey", authKey);
        putString(mParams, "bioSign", bioSign);
        putString(mParams, "bioType", String.valueOf(type));
        buildCommonParams(mParams);
        BiometricsAuthKeyUploadRequest request = new BiometricsAuthKeyUploadRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable getChallengeFactor(String buyerId, String uss, int type, String token, ThorCallback<String> listener) {
        // Requests the challenge factor for the biometric type; the result arrives as a String.
        // The map carries identity, bioType and the common fields.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "bioType", String.valueOf(type));
        buildCommonParams(mParams);

        BiometricsChallengeFactorRequest request = new BiometricsChallengeFactorRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable enableBiometricsStatus(String buyerId, String uss, int type, String token,
                                              String technicalParty, String challengeFactor, String bioSign,String authJson, int signatureSaltLength, ThorCallback<Boolean> listener) {
        // type is fixed at "1" here and "2" in disableBiometricsStatus, and the challenge factor
        // is sent under the ticket key. The salt length is always present because it is converted
        // from an int.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "type", "1");
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "bioType", String.valueOf(type));
        putString(mParams, "technicalParty", technicalParty);
        putString(mParams, "ticket", challengeFactor);
        putString(mParams, "bioSign", bioSign);
        putString(mParams, "authJson", authJson);
        putString(mParams, "signatureSaltLength", String.valueOf(signatureSaltLength));
        buildCommonParams(mParams);

        // Enabling uses ModifyBiometricsStatusRequest, while disabling uses the separate
        // ModifyBiometricsRequest class.
        ModifyBiometricsStatusRequest request = new ModifyBiometricsStatusRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable disableBiometricsStatus(String buyerId, String uss, int type, String technicalParty,ThorCallback<Boolean> listener) {
        // Disabling sends only the fixed type "2", identity, bioType and technicalParty, with no
        // signature or challenge.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "type", "2");
        putString(mParams, "buyerId", buyerId);
        putString(mParams, "uss", uss);
        putString(mParams, "bioType", String.valueOf(type));
        putString(mParams, "technicalParty", technicalParty);
        buildCommonParams(mParams);
        ModifyBiometricsRequest request = new ModifyBiometricsRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable requestPayByBiometrics(String buyerId, String uss, String token,
                                              String ct, String orderAmont, String promotionCode, int type, String sign,
                                              String authData, int signatureSaltLength,
                                              BankCardTypeInfo bankCardType, ThorCallback<PaySubmitBean> listener) {
        // Reuses the password builder with an empty password, so no pwd key is sent while buyerId,
        // bankCardId, amount and promotion handling stay the same. bankCardType must be non-null.
        Map<String, Object> mParams = buildPayWithPasswordParams(
                buyerId, uss, token, ct, orderAmont, "", promotionCode, bankCardType);
        putString(mParams, "bioType", String.valueOf(type));
        putString(mParams, "bioSign", sign);
        putString(mParams, "authJson", authData);
        // technicalParty is fixed at "soter" here, while the status calls take it from the caller.
        putString(mParams, "technicalParty", "soter");
        putString(mParams, "signatureSaltLength", String.valueOf(signatureSaltLength));
        buildCommonParams(mParams);
        PayBiometricsRequest request = new PayBiometricsRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable rejectBiometrics(String uss, int type, ThorCallback<Void> listener) {
        // The reject call carries only uss, bioType and the common fields, with no buyerId.
        Map<String, Object> params = new HashMap<>();
        putString(params, "uss", uss);
        putString(params, "bioType", String.valueOf(type));
        buildCommonParams(params);
        BiometricsRejectRequest request = new BiometricsRejectRequest(getThorApi(), params);
        return request.send(listener);
    }

    /**
     * 快速支付接口
     * @param ct 时间戳
     * @param token 支付token
     * @param ticket 免密支付凭证
     */
    @Override
    public Cancellable fastPay(String ct, String token, String ticket,
            ThorCallback<FastPayInfo> listener) {
        // Fast payment identifies the order by ct, token and the password-free ticket only; no
        // buyer identity is sent. Empty values are dropped.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        putString(mParams, "ticket", ticket);
        buildCommonParams(mParams);
        FastPayRequest request = new FastPayRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    /**
     * 支付工具按钮弹窗接口
     * @param token 支付token
     */
    @Override
    public Cancellable popupInfo(String ct, String token, ThorCallback<PopupInfo> listener) {
        // Popup lookup for the payment tool button, sending ct, token and the common fields as a
        // PopupInfoRequest.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        buildCommonParams(mParams);
        PopupInfoRequest request = new PopupInfoRequest(getThorApi(), mParams);
        return request.send(listener);
    }


    @Override
    public Cancellable bioValidate(String buyerId, String uss, String token, String ct, int bioType, String biosign,
                                   String bioSignData, int signatureSaltLength, ThorCallback<ValidateInfo> listener) {
        // The signature goes under the lowercase key biosign and the signed data under
        // bioSignData, while the payment and enable calls use bioSign and authJson.
        Map<String, Object> mParams = new HashMap<>();
        putString(mParams, "ct", ct);
        putString(mParams, "token", token);
        putString(mParams, "uss", uss);
        putString(mParams, "buyerId",buyerId);
        putString(mParams, "bioType",String.valueOf(bioType));
        putString(mParams, "biosign", biosign);
        putString(mParams, "bioSignData", bioSignData);
        putString(mParams, "signatureSaltLength",String.valueOf(signatureSaltLength));
        buildCommonParams(mParams);
        ValidateFingerPrintRequest request = new ValidateFingerPrintRequest(getThorApi(), mParams);
        return request.send(listener);
    }

    @Override
    public Cancellable uploadVerifyError(String ct, String token, int bioType, String instCode, long time, String errorCode, ThorCallback<Boolean> listener) {
        // Direct puts throughout. bioType is stored as an Integer and validateTime as a Long, and
        // null strings such as instCode stay as null values.
        Map<String, Object> params = new HashMap<>();
        params.put("ct", ct);
        params.put("token", token);
        params.put("bioType", bioType);
        params.put("instCode", instCode);
        params.put("validateTime", time);
        params.put("errorInfo", errorCode);

        buildCommonParams(params);
        UploadVerifyErrorRequest request = new UploadVerifyErrorRequest(getThorApi(), params);
        return request.send(listener);
    }

    /**
     * Skips the put when the map is null, the key is empty, or the value is null or empty. An
     * empty value therefore never overwrites an earlier entry. Example: after putting token "t1",
     * putString(map, "token", "") leaves "t1" in place.
     */
    private void putString(Map<String, Object> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        map.put(key, value);
    }

    @Override
    public String getSDKVersion() {
        // The SDK version is a fixed literal in code, so it changes only when this line is edited.
        return "5.6.0";
    }
}
