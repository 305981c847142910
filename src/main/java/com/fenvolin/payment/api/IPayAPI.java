/*
 * Declares the payment SDK contract in two groups. The first is setup and accessor methods for the
 * app id, the WeChat app id, the SDK version, the WeChat API handle, the context and the current
 * activity. The second is asynchronous server requests for payment status, passwords, biometrics,
 * bank cards, pre-pay, SMS codes and payment submission. Each request returns a Cancellable for
 * stopping it and delivers its outcome through the ThorCallback passed as its last parameter,
 * typed to the result model. Most requests start with appId and accessToken; the pre-pay, SMS and
 * pay requests all take bizId and bizToken, and most of them also take payId and attachToken.
 */
package com.fenvolin.payment.api;

import android.app.Activity;
import android.content.Context;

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
import com.fenvolin.payment.model.PaySubmitBean;
import com.fenvolin.payment.model.PayTypeInfo;
import com.fenvolin.payment.model.PayTypeListBean;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.model.PrePayInfo;
import com.fenvolin.payment.model.SendSmsCodeBean;
import com.fenvolin.payment.model.SmsResult;
import com.fenvolin.payment.model.ValidateInfo;
import com.fenvolin.payment.request.PayResultModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

/**
 * 支付sdk API调用入口
 */
public interface IPayAPI {
    /**
     * 初始化PaySdk
     */
    void init(String appId, String systemType);

    /**
     * 设置debug模式
     */
    void setDebug(boolean debug);

    /**
     * registerAppId and registerWXAppId take only an id; the systemType that init also receives
     * has no setter of its own here.
     */
    void registerAppId(String appId);

    void registerWXAppId(String appId);

    String getAPPId();

    String getWXAppId();

    String getSDKVersion();

    /**
     * Exposes the WeChat open SDK IWXAPI type, so any caller of this interface compiles against
     * that SDK.
     */
    IWXAPI getWXAPI();

    /**
     * PaySDK.syncPaymentWeexPageConfig passes this context on to WeexManager.syncConfig.
     */
    Context getContext();

    /**
     * PaySDK.getCurrentActivity forwards here only once init has set its instance; before that it
     * returns null without calling this.
     */
    Activity getCurrentActivity();

    /**
     * 检查支付status
     */
    Cancellable checkPaymentState(String appId, String tradeNo, String payId, String origin, String origin1, String origin2, ThorCallback<PayResultModel> callback);

    /**
     * Unlike checkPaymentState, this takes no payId and only one origin value. It has both an
     * appId and an appid parameter, so the arguments must follow the declared order exactly.
     */
    Cancellable checkMiNiPaymentState(String appId, String tradeNo, String origin, String appid, ThorCallback<PayResultModel> callback);

    /**
     * 校验旧密码
     */
    Cancellable requestCheckOldPwd(String appId, String accessToken, String oldPwd, ThorCallback<CheckOldPwdResultBean> callback);

    /**
     * 设置支付密码
     */
    Cancellable requestSetPaymentPwd(String appId, String accessToken, String tkn, String pwd, ThorCallback<Boolean> callback);

    /**
     * 检测用户手机号
     */
    Cancellable requestCheckUserSms(String appId, String accessToken, int type, ThorCallback<SmsResult> callback);

    /**
     * 生物特征 获取质询因子
     */
    Cancellable getChallengeFactor(String appId, String accessToken, int type, String deviceId, ThorCallback<String> callback);

    /**
     * 生物特征 上报验证错误信息
     */
    Cancellable uploadVerifyError(String appId, String accessToken, int type, String deviceId, long timestamp, String clientId, ThorCallback<Boolean> callback);

    /**
     * 生物特征 上传vendor ask
     */
    Cancellable uploadASK(String appId, String accessToken, String deviceId, String publicKey, String ask, int type, ThorCallback<Boolean> callback);

    /**
     * 生物特征 上传vendor authkey
     */
    Cancellable uploadAuthKey(String appId, String accessToken, String deviceId, String publicKey, String signature, int type, ThorCallback<Boolean> callback);

    /**
     * 生物特征 校验
     */
    Cancellable bioValidate(String appId, String accessToken, String authToken, String deviceId, int type, String publicKey, String biosignature, int status, ThorCallback<ValidateInfo> callback);

    /**
     * 生物特征 开启
     */
    Cancellable enableBiometricsStatus(String appId, String accessToken, int type, String deviceId, String challenge, String appSign, String signature, String extra, int biologicalType, ThorCallback<Boolean> callback);

    /**
     * 生物特征 关闭
     */
    Cancellable disableBiometricsStatus(String appId, String accessToken, int type, String appSign, ThorCallback<Boolean> callback);

    /**
     * 拒绝生物特征
     */
    Cancellable rejectBiometrics(String accessToken, int type, ThorCallback<Void> callback);

    /**
     * Reports through an SmsResult, the same model requestCheckUserSms returns, and takes bank,
     * bankName and cardLastInfo as separate strings.
     */
    Cancellable requestCheckBindCardInfo(String appId, String accessToken, String bankCardId, String mobileNo, String bank,
                                         String bankName, String cardLastInfo, ThorCallback<SmsResult> callback);

    /**
     * Authenticates with a token argument rather than accessToken, alongside userId, userType and
     * clientType.
     */
    Cancellable requestUserBankList(String appId, String token, String userId, int userType, String clientType, ThorCallback<GetUserBankListBean> callback);

    /**
     * Takes no access token at all, only appId and userId.
     */
    Cancellable requestSupportBanks(String appId, String userId, ThorCallback<GetSupportBanksBean> callback);

    /** 提交校验验证码**/
    Cancellable requestSubmitCheckBandcardCode(String appId, String userId, String bankCardId, String smsCode, int status, ThorCallback<CheckBankcardCodeResultModel> callback);

    /** 绑定银行卡**/
    Cancellable requestBindCard(String appId, String userId, BindCardInfo bindCardInfo,ThorCallback<BindCardResultModel> callback);

    /**
     * Takes bizId and origin but no bizToken or payId, unlike the pre-pay and pay requests below.
     */
    Cancellable requestInitPayInfo(String appId, String accessToken, String bizId, String origin, ThorCallback<InitPayInfo> callback);

    Cancellable requestPayTypeListInfo(String appId, String accessToken, String payId, String token, String channelId, ThorCallback<PayTypeListBean> callback);

    /**
     * The three requestPrePayInfo overloads differ in how the payment means is given: a payToken
     * string with BindCardInfo, a PayTypeInfo with BindCardInfo, or an existing bankCardId with
     * attachToken and PayTypeInfo. The first two have the same arity, so a literal null as the
     * sixth argument does not compile without a cast, e.g. (PayTypeInfo) null.
     */
    Cancellable requestPrePayInfo(String appId, String accessToken, String bizId, String bizToken, String payId,
                                  String payToken, BindCardInfo bindCardInfo, ThorCallback<PrePayInfo> callback);

    Cancellable requestPrePayInfo(String appId, String accessToken, String bizId, String bizToken, String payId,
                                  PayTypeInfo payTypeInfo, BindCardInfo bindCardInfo, ThorCallback<PrePayInfo> callback);
    /**
     * This overload has nine parameters, one more than the other two, so it is picked by argument
     * count alone.
     */
    Cancellable requestPrePayInfo(String appId, String accessToken, String bizId, String bizToken, String payId,
                                  String bankCardId, String attachToken, PayTypeInfo payTypeInfo, ThorCallback<PrePayInfo> callback);

    /**
     * Both requestSendSmsCode overloads take seven parameters and differ only in the fifth,
     * BindCardInfo versus a bankCardId string. Passing null there therefore needs a cast to choose
     * one.
     */
    Cancellable requestSendSmsCode(String appId, String accessToken, String bizId, String bizToken,
                                   BindCardInfo bindCardInfo, String attachToken, ThorCallback<SendSmsCodeBean> callback);
    Cancellable requestSendSmsCode(String appId, String accessToken, String bizId, String bizToken, String bankCardId, String attachToken, ThorCallback<SendSmsCodeBean> callback);
    /**
     * Passes janus and signature together with the type and status ints. The result is a
     * PaySubmitBean, like the password and password-free pay requests.
     */
    Cancellable requestPayByBiometrics(String appId, String accessToken, String bizId, String bizToken, String payId,String attachToken, int type, String janus, String signature,
                                       int status, BankCardTypeInfo bankCardTypeInfo, ThorCallback<PaySubmitBean> callback);

    /**
     * The only pay request that returns PayBySmsCodeResult rather than PaySubmitBean, and the only
     * one that takes no BankCardTypeInfo.
     */
    Cancellable requestPayWithSmsCode(String appId, String accessToken, String bizId, String bizToken, String payId, String tokenSmsCode, String attachToken,
            ThorCallback<PayBySmsCodeResult> callback);

    Cancellable requestPayWithPassword(String appId, String accessToken, String bizId, String bizToken, String payId, String payCode, String attachToken,
                                       BankCardTypeInfo bankCardTypeInfo, ThorCallback<PaySubmitBean> callback);

    Cancellable requestPayByFreePassword(String appId, String accessToken, String bizId, String bizToken, String payId,String attachToken,
                                         BankCardTypeInfo bankCardTypeInfo, ThorCallback<PaySubmitBean> callback);

    Cancellable requestUnbindBank(String appId, String accessToken, String bankCardId, ThorCallback<Boolean> callback);

    /**
     * Fetches ChannelInfoModel by a bound card's id; the next method reaches the same model from
     * bank type, card type and amount instead.
     */
    Cancellable requestChannelInfoById(String appId, String accessToken, String bankCardId, ThorCallback<ChannelInfoModel> callback);

    /**
     * orderAmount is passed as a String, so any formatting of the amount is left to the caller.
     */
    Cancellable requestChannelInfoByBank(String appId, String accessToken, String bankType, String cardType, String orderAmount, ThorCallback<ChannelInfoModel> callback);

    Cancellable requestCardBinInfo(String appId, String accessToken, String cardno, String param1, String param2, ThorCallback<CardBinInfoModel> callback);

    /**
     * Takes a bizOrderId instead of the bizId and bizToken pair used by the other pay requests.
     */
    Cancellable fastPay(String appId, String accessToken, String bizOrderId, ThorCallback<FastPayInfo> callback);

    Cancellable popupInfo(String appId, String accessToken, ThorCallback<PopupInfo> callback);

}
