/*
 * Declares the payment module's server endpoints as annotated interface methods.
 * ThorManager.getInstance().getService(PayThorApi.class) returns the object that sends them, as
 * PaySDK.getUserFinanceData shows. Every method but getFinanceInfo takes a parameter map and a
 * ThorCallback and returns a Cancellable. Each method's ThorApi annotation names the endpoint with
 * its scope and version, and every endpoint sets auth to true. Results mostly arrive as String,
 * which the caller parses itself, as PaySDK does with new JSONObject(response); getDegradeConf is
 * typed to InitConfModel instead.
 */
package com.fenvolin.payment.api;

import com.fenvolin.payment.model.InitConfModel;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;

import java.util.Map;

/**
 * Most endpoints use scope cashier and version 1.0. The exceptions are uploadVerifyError and
 * validateFingerPrint in scope mgs, getFinanceInfo in scope payfgs at version 2.0, and fastPay at
 * version 3.0. uploadVerifyError is also the only endpoint that sets callbackOnUI to false; the
 * others leave that attribute at the annotation's default.
 */
public interface PayThorApi {

    /**
     * password.set and the next endpoint both answer with a String body. The keys each one expects
     * come from whatever code fills the param map, not from this interface.
     */
    @ThorApi(auth = true, name = "password.set", scope = "cashier", tag = "", version = "1.0")
    Cancellable setPassword(Map<String, Object> param, ThorCallback<String> callback);
    /**
     * Checks the old password through its own endpoint name; like password.set it takes only the
     * map and a String callback.
     */
    @ThorApi(auth = true, name = "password.check.oldPwd", scope = "cashier", tag = "", version = "1.0")
    Cancellable checkOldPassword(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 获取初始化信息
     * {@link com.fenvolin.payment.model.InitConfModel}
     */
    @ThorApi(name = "common.degrade", auth = true, tag = "", version = "1.0", scope = "cashier")
    Cancellable getDegradeConf(Map<String, Object> param, ThorCallback<InitConfModel> callback);


    /**
     * 获取绑卡信息
     */
    @ThorApi(auth = true, name = "bank.card.info", scope = "cashier", tag = "", version = "1.0")
    Cancellable bindCardInfo(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 支持的银行卡列表
     */
    @ThorApi(auth = true, name = "bank.list.support", scope = "cashier", tag = "", version = "1.0")
    Cancellable bankSupport(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 绑定银行卡列表
     */
    @ThorApi(auth = true, name = "bank.list.user", scope = "cashier", tag = "", version = "1.0")
    Cancellable userBankList(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 支付银行卡列表
     */
    @ThorApi(auth = true, name = "bank.list.pay", scope = "cashier", tag = "", version = "1.0")
    Cancellable bankList(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 发送短信
     */
    @ThorApi(auth = true, name = "captcha.send", scope = "cashier", tag = "", version = "1.0")
    Cancellable captchaSend(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 校验银行卡信息
     */
    @ThorApi(auth = true, name = "bank.card.check", scope = "cashier", tag = "", version = "1.0")
    Cancellable bankcardCheck(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 绑卡
     */
    @ThorApi(auth = true, name = "bank.card.bind", scope = "cashier", tag = "", version = "1.0")
    Cancellable bindBank(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 获取支付渠道信息
     */
    @ThorApi(auth = true, name = "bank.channel.check", scope = "cashier", tag = "", version = "1.0")
    Cancellable checkChannel(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 密码支付
     */
    @ThorApi(auth = true, name = "pay.password", scope = "cashier", tag = "", version = "1.0")
    Cancellable payPassword(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * pay.free.pwd sits beside pay.password and pay.biometrics in the cashier scope, and all three
     * take only a param map and answer with a String.
     */
    @ThorApi(auth = true, name = "pay.free.pwd", scope = "cashier", tag = "", version = "1.0")
    Cancellable payFreePwd(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 快捷支付
     */
    @ThorApi(auth = true, name = "pay.fast.pay", scope = "cashier", tag = "", version = "3.0")
    Cancellable fastPay(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 初始化支付信息
     */
    @ThorApi(auth = true, name = "pay.query.init", scope = "cashier", tag = "", version = "1.0")
    Cancellable initPay(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 获取弹窗信息
     */
    @ThorApi(auth = true, name = "pay.query.popup.info", scope = "cashier", tag = "", version = "1.0")
    Cancellable popupInfo(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 预支付信息
     */
    @ThorApi(auth = true, name = "pay.pre", scope = "cashier", tag = "", version = "1.0")
    Cancellable prePay(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * pay.captcha is a separate endpoint from captcha.send and captcha.check, which share the same
     * cashier scope, so the three names must not be mixed up when wiring calls.
     */
    @ThorApi(auth = true, name = "pay.captcha", scope = "cashier", tag = "", version = "1.0")
    Cancellable captcha(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 获取质询因子
     */
    @ThorApi(auth = true, name = "biometrics.challenge.factor", scope = "cashier", tag = "", version = "1.0")
    Cancellable biometricsChallengeFactor(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 生物特征支付
     */
    @ThorApi(auth = true, name = "pay.biometrics", scope = "cashier", tag = "", version = "1.0")
    Cancellable payBiometrics(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 生物特征 开启 关闭
     */
    @ThorApi(auth = true, name = "biometrics.modify", scope = "cashier", tag = "", version = "1.0")
    Cancellable modifyBiometrics(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 上传authKey
     */
    @ThorApi(auth = true, name = "biometrics.auth.key.upload", scope = "cashier", tag = "", version = "1.0")
    Cancellable biometricsAuthKeyUpload(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 上传ask
     */
    @ThorApi(auth = true, name = "biometrics.ask.upload", scope = "cashier", tag = "", version = "1.0")
    Cancellable biometricsAskUpload(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 拒绝生物特征
     */
    @ThorApi(auth = true, name = "biometrics.reject", scope = "cashier", tag = "", version = "1.0")
    Cancellable biometricsReject(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 上报验证错误信息
     */
    @ThorApi(auth = true, callbackOnUI = false, name = "biometrics.check.result.upload", scope = "mgs", tag = "", version = "1.0")
    Cancellable uploadVerifyError(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 解绑银行卡
     */
    @ThorApi(auth = true, name = "bank.card.unbind", scope = "cashier", tag = "", version = "1.0")
    Cancellable unbindBank(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 验证指纹
     */
    @ThorApi(auth = true, name = "bio.validate", scope = "mgs", tag = "", version = "1.0")
    Cancellable validateFingerPrint(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 查询支付结果
     */
    @ThorApi(auth = true, name = "pay.query.result", scope = "cashier", tag = "", version = "1.0")
    Cancellable checkPayResult(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 查询小程序支付结果
     */
    @ThorApi(auth = true, name = "pay.query.tokenResult", scope = "cashier", tag = "", version = "1.0")
    Cancellable checkMiniPayResult(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 再次支付
     */
    @ThorApi(auth = true, name = "pay.again", scope = "cashier", tag = "", version = "1.0")
    Cancellable payAgain(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * This and the next three endpoints all start with password.free and share scope cashier,
     * version 1.0 and a String callback.
     */
    @ThorApi(auth = true, name = "password.free.detail", scope = "cashier", tag = "", version = "1.0")
    Cancellable passwordFreeDetail(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * Changes the password-free state through the password.free.modify endpoint, with its
     * parameters carried only in the map.
     */
    @ThorApi(auth = true, name = "password.free.modify", scope = "cashier", tag = "", version = "1.0")
    Cancellable modifyPasswordFreeState(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * Runs the password.free.condition.check endpoint; like its neighbours it returns the raw
     * String body for the caller to parse.
     */
    @ThorApi(auth = true, name = "password.free.condition.check", scope = "cashier", tag = "", version = "1.0")
    Cancellable passwordFreeConditionCheck(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 拒绝小额免密
     */
    @ThorApi(auth = true, name = "password.free.reject", scope = "cashier", tag = "", version = "1.0")
    Cancellable passwordFreeReject(Map<String, Object> param, ThorCallback<String> callback);

    /**
     * 校验验证码
     */
    @ThorApi(auth = true, name = "captcha.check", scope = "cashier", tag = "", version = "1.0")
    Cancellable captchaCheck(Map<String, Object> param, ThorCallback<String> callback);


    /*虚账户活动api*/
    @ThorApi(auth = true, name = "finance.member.brief", scope = "payfgs", tag = "", version = "2.0")
    Cancellable getFinanceInfo(ThorCallback<String> callback);

}
