package com.fenvolin.payment;

import static com.fenvolin.payment.TestHost.back;
import static com.fenvolin.payment.TestHost.cashier;
import static com.fenvolin.payment.TestHost.dialogButton;
import static com.fenvolin.payment.TestHost.idleUntil;
import static com.fenvolin.payment.TestHost.idleUntilFinished;
import static com.fenvolin.payment.TestHost.idleUntilToast;
import static com.fenvolin.payment.TestHost.next;
import static com.fenvolin.payment.TestHost.result;
import static com.fenvolin.payment.TestHost.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayByPasswordActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PayPwdFreeQuickCheckActivity;
import com.fenvolin.payment.activity.PayResultProcessingActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.fragment.BaseFragment;
import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cashier.CashierServer;
import cashier.Order;

/** Password-free, SMS code, processing, fast pay, the after-payment offer and fingerprint payment. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowsTest {
    /**
     * The buyer, card and order are added fresh for every test in setUp, so each test starts from
     * b1 with one card, the password 135790 and an unpaid 12.50 order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CashierServer server;
    private Order order;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800000000");
        server.addCard("b1", server.newCardNumber("ICBC", "DC"), "13800000000");
        order = server.addOrder("b1", "12.50", "咖啡");
        // a device with a fingerprint sensor and one enrolled finger
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        PaySDK.init(app, "appId", "wxAppId");
        later(0); // Soter's init answers (a first init clears old keys) before a test makes keys
        // clockStep is a static on TestHost, so it stays set across test classes in the same JVM
        // until tearDown puts it back to 0.
        TestHost.clockStep = 250;
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so nothing still showing sends a request to
        // a stopped server.
        TestHost.closeScreens();
        TestHost.clockStep = 0;
        server.stop();
    }

    private Activity pay(String buyer, Order order, int type) {
        // type is passed through unchanged: 0 opens the cashier, 7 is fast pay.
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("userId", buyer).putExtra("uss", server.buyer(buyer).uss)
                .putExtra("token", order.token).putExtra("ct", order.ct).putExtra("type", type);
        return TestHost.show(PaymentActivity.class, intent).get();
    }

    /** Runs the main looper with its clock moved on (timers, polls, delayed closes). */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The result the host gets when the screens started from it hand theirs back in turn. */
    private static int hostResult(Activity payment, Activity... screens) throws Exception {
        for (int i = screens.length - 1; i > 0; i--) {
            back(screens[i - 1], screens[i]);
        }
        back(payment, screens[0]);
        return result(payment);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Password-free on and the amount within the limit: Pay sends pay.free.pwd, no password screen. */
    @Test
    public void payPasswordFree() throws Exception {
        server.setPasswordFree("b1", true, 200);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        TextView btn = center.findViewById(R.id.btn_pay);
        assertEquals(center.getString(R.string.pay_by_password_free), btn.getText().toString());
        btn.performClick();
        assertEquals(10000, result(center));
        assertEquals(10000, hostResult(payment, center));
        assertEquals(Order.PAID, server.order(order.token).state);
        assertEquals(server.buyer("b1").cards.get(0).bankCardId, server.lastRequest("pay.free.pwd").getString("bankCardId"));
    }

    /** Above the limit the server asks for the password; after a risk level 3 refusal's OK the cashier closes and the host gets 20001. */
    @Test
    public void passwordFreeAboveTheLimitOrRefused() throws Exception {
        server.setPasswordFree("b1", true, 200);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        // The cashier opened under the 200 limit and offers password-free. Lowering the limit to
        // 10, below 12.50, makes the server ask for the password only once Pay is pressed.
        server.setPasswordFree("b1", true, 10);
        center.findViewById(R.id.btn_pay).performClick();
        // Goes past the server's prompt so the password screen can open.
        dialogButton(R.id.dlg_right_btn).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        assertEquals(10000, hostResult(payment, center, password));

        Order second = server.addOrder("b1", "5.00", "茶");
        // Risk level 3 is set after the first order is paid, so only the second order meets the
        // refusal.
        server.setRiskLevel("b1", 3);
        payment = pay("b1", second, 0);
        center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        dialogButton(R.id.dlg_right_btn).performClick();
        assertEquals(20001, hostResult(payment, center));
        // The cashier closes with RESULT_CHANNEL_RISK_REFUSE, while the host sees 20001.
        assertEquals(BaseFragment.RESULT_CHANNEL_RISK_REFUSE, shadowOf(center).getResultCode());
        assertEquals(Order.UNPAID, server.order(second.token).state);
    }

    private SmsCodeVerifyActivity sms(Activity caller) throws Exception {
        SmsCodeVerifyActivity sms = next(caller, SmsCodeVerifyActivity.class);
        // Moves the clock 1.5 s so the work the SMS screen starts on opening has run before the
        // test reads it.
        later(1500);
        return sms;
    }

    private static void submit(SmsCodeVerifyActivity sms, String code) {
        ((EditText) sms.findViewById(R.id.edit_sms_code)).setText(code);
        sms.findViewById(R.id.btn_next_step).performClick();
        // Moves the clock 1.1 s so the submit's answer and any toast it raises have arrived before
        // the caller checks them.
        later(1100);
    }

    /** Send again once the minute is over: pay.again sends a new code, which the phone shows. */
    private String resend(SmsCodeVerifyActivity sms, final String phone) throws Exception {
        // This is the code sent when the screen opened, so it must not be null here.
        final String before = server.lastSmsCode(phone);
        // The send-again button is blocked for the first minute, so the clock is moved a full 60 s
        // before clicking it.
        later(60000);
        sms.findViewById(R.id.btn_send_sms_code).performClick();
        // Waits until the server holds a code different from the one sent on opening.
        idleUntil("a new code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(server.lastSmsCode(phone));
            }
        });
        return server.lastSmsCode(phone);
    }

    /** No password set: pay.pre, the SMS screen (type 5), a new code by pay.again, typed, pay.captcha pays. */
    @Test
    public void payBySmsCode() throws Exception {
        // A null password makes b2 a buyer with no password set, so Pay goes the SMS way.
        server.addBuyer("b2", "uss2", null, "李四", "110101199202021234", "13900000000");
        server.addCard("b2", server.newCardNumber("ICBC", "DC"), "13900000000");
        Order mine = server.addOrder("b2", "8.00", "面包");
        Activity payment = pay("b2", mine, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        SmsCodeVerifyActivity sms = sms(center);
        assertEquals(5, sms.getIntent().getIntExtra("actionType", 0));
        // The phone is shown masked: 13900000000 becomes 139****0000, with the first 3 and last 4
        // digits kept.
        assertEquals("验证码已发送至手机 139****0000", ((TextView) sms.findViewById(R.id.text_send_sms_code_tips)).getText().toString());
        submit(sms, resend(sms, "13900000000"));
        assertEquals(10000, result(sms));
        // Once paid, a buyer with no password is sent on to set one.
        assertEquals(PaymentPasswordSetActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10000, hostResult(payment, center, sms));
        assertEquals(Order.PAID, server.order(mine.token).state);
    }

    /** Risk level 2 after the password asks for the SMS code; a wrong code gives the verify error and blocks until a new one. */
    @Test
    public void riskSmsWrongCode() throws Exception {
        server.setRiskLevel("b1", 2);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        SmsCodeVerifyActivity sms = sms(password);
        String code = server.lastSmsCode("13800000000");
        // Swaps the first digit between 1 and 2, so the code always differs from the real one but
        // keeps its length.
        submit(sms, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        idleUntilToast("验证码错误，请重新输入");
        // After a wrong try, the right code is refused too. Only a newly sent code works, which is
        // why the resend comes next.
        submit(sms, code);
        assertEquals(sms.getString(R.string.pay_sms_code_not_invalid), toast());
        assertEquals(Order.UNPAID, server.order(order.token).state);
        submit(sms, resend(sms, "13800000000"));
        assertEquals(10000, hostResult(payment, center, password, sms));
    }

    /** Pay.password answers P: polls, the processing screen, refresh after it went through: 10000. */
    @Test
    public void paymentStillProcessing() throws Exception {
        // While processing is set, pay.password answers P instead of a paid state.
        server.setProcessing(order.token, true);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        PayResultProcessingActivity processing = next(password, PayResultProcessingActivity.class);
        // The server is switched to through before the refresh, so the refresh finds the order
        // paid.
        server.setProcessing(order.token, false);
        processing.findViewById(R.id.pay_result_refresh).performClick();
        assertEquals(10000, hostResult(payment, center, password, processing));
        assertEquals(Order.PAID, server.order(order.token).state);
    }

    /** A refresh while still processing stays with "retry later"; closing gives the host 99999. */
    @Test
    public void processingRefreshTooEarlyThenClose() throws Exception {
        server.setPasswordFree("b1", true, 200);
        server.setProcessing(order.token, true);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        PayResultProcessingActivity processing = next(center, PayResultProcessingActivity.class);
        // Processing is still set, so the refresh only toasts and the screen stays open.
        processing.findViewById(R.id.pay_result_refresh).performClick();
        idleUntilToast(processing.getString(R.string.pay_retry_later));
        assertTrue(!processing.isFinishing());
        processing.findViewById(R.id.pay_btn_back).performClick();
        // The back button on the processing screen gives the host 99999, not 20001.
        assertEquals(99999, hostResult(payment, center, processing));
    }

    /** Fast pay (type 7) with password-free on: popup info, pay.fast.pay, 10000 without a cashier. */
    @Test
    public void fastPay() throws Exception {
        server.setPasswordFree("b1", true, 200);
        Activity payment = pay("b1", order, 7);
        // Fast pay returns its result on PaymentActivity itself; no cashier is opened.
        assertEquals(10000, result(payment));
        assertEquals(Order.PAID, server.order(order.token).state);
        assertEquals(order.token, server.lastRequest("pay.query.popup.info").getString("token"));
    }

    /** Fast pay the server cannot do: its popup leads to the cashier; a refusal's toast leads there too. */
    @Test
    public void fastPayPopupsToTheCashier() throws Exception {
        Activity payment = pay("b1", order, 7);
        // Without password-free, the server cannot fast pay and shows a popup whose confirm opens
        // the cashier.
        dialogButton(R.id.btn_confirm).performClick();
        cashier(payment);

        // The order is still unpaid from the first half, so it is reused for the refusal.
        server.setRiskLevel("b1", 3);
        payment = pay("b1", order, 7);
        cashier(payment);
        assertEquals("本次交易存在风险，已被拒绝", toast());
    }

    /** Fast pay still processing: polled; once through 10000, while still processing the H5 cashier. */
    @Test
    public void fastPayStillProcessing() throws Exception {
        server.setPasswordFree("b1", true, 200);
        server.setProcessing(order.token, true);
        Activity payment = pay("b1", order, 7);
        // Processing is cleared only after the first poll has gone out, so the poll after it sees
        // the payment through.
        idleUntil("a poll", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("pay.query.result") != null;
            }
        });
        server.setProcessing(order.token, false);
        assertEquals(10000, result(payment));

        Order second = server.addOrder("b1", "5.00", "茶");
        // The second order is left processing, so fast pay gives up polling and opens the H5
        // cashier for that token.
        server.setProcessing(second.token, true);
        payment = pay("b1", second, 7);
        Intent h5 = next(payment, H5PaymentActivity.class).getIntent();
        assertTrue(h5.getStringExtra("url").contains("token=" + second.token));
    }

    /** The offer after a payment that went through late: enabling sends password.free.modify type 1, then 10000. */
    @Test
    public void passwordFreeOffer() throws Exception {
        server.setAfterPayOffer("b1", 1);
        server.setProcessing(order.token, true);
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        PayResultProcessingActivity processing = next(password, PayResultProcessingActivity.class);
        server.setProcessing(order.token, false);
        processing.findViewById(R.id.pay_result_refresh).performClick();
        // The processing screen hands its result to the password screen before the offer opens
        // from that same screen.
        back(password, processing);
        PayPwdFreeQuickCheckActivity offer = next(password, PayPwdFreeQuickCheckActivity.class);
        offer.findViewById(R.id.btn_enable).performClick();
        assertEquals(10000, hostResult(payment, center, password, offer));
        assertEquals("1", server.lastRequest("password.free.modify").getString("type"));
        assertTrue(server.buyer("b1").passwordFree);
        assertEquals(200, server.buyer("b1").passwordFreeLimit);
    }

    /** Closing the offer (the intent its callers use) sends password.free.reject and returns cancelled. */
    @Test
    public void passwordFreeOfferClosed() throws Exception {
        // The offer is opened directly, so the buyer is logged in first to get an identity ticket
        // for it.
        server.login("b1");
        Intent intent = new Intent(app, PayPwdFreeQuickCheckActivity.class).putExtra("key_type", 1)
                .putExtra("key_buyer_id", "b1").putExtra("key_uss", "uss1").putExtra("key_ticket", server.identityTicket("b1"))
                .putExtra("key_pwd_default_limit", 500).putExtra("key_agreement_url", server.baseUrl() + "/h5/agreement");
        Activity offer = Robolectric.buildActivity(PayPwdFreeQuickCheckActivity.class, intent).setup().get();
        offer.findViewById(R.id.iv_close).performClick();
        idleUntilFinished(offer);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offer).getResultCode());
        assertTrue(server.buyer("b1").passwordFreeRejected);
        assertTrue(!server.buyer("b1").passwordFree);
    }

    /** The device's Soter keys (new ones with renew), made as fingerprint payment on makes them; the auth key JSON. */
    private static String deviceKeys(boolean renew) throws Exception {
        // A one-slot array lets the anonymous callback hand its result out to the method.
        final String[] authKey = new String[1];
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(SoterProcessKeyPreparationResult result) {
                authKey[0] = result.getExtData();
            }
        }, renew, true, 1001, null, null);
        // Key preparation answers asynchronously on the looper, so the test waits for the
        // callback.
        idleUntil("the keys", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return authKey[0] != null;
            }
        });
        return authKey[0];
    }

    /** Fingerprint payment on: the device's keys registered with the server. */
    private void fingerprintOn() throws Exception {
        // The app global key and the auth key made now are what the server will check signatures
        // against.
        server.enableBiometrics("b1", SoterCore.getAppGlobalSecureKeyJson(), deviceKeys(false));
    }

    private void touch(boolean match) throws Exception {
        // Looks up the fingerprint dialog before the sensor answers; the view it returns is not
        // used.
        dialogButton(R.id.pay_fingerprint_content);
        if (match) {
            sensor.authenticationSucceeds();
        } else {
            sensor.authenticationFails();
        }
    }

    /** The card recommends fingerprint: challenge, a touch, the signature pays by pay.biometrics. */
    @Test
    public void payWithFingerprint() throws Exception {
        fingerprintOn();
        payByFingerprint(order);
        assertEquals("soter", server.lastRequest("pay.biometrics").getString("technicalParty"));
    }

    private void payByFingerprint(Order order) throws Exception {
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        touch(true);
        assertEquals(10000, hostResult(payment, center));
        assertEquals(Order.PAID, server.order(order.token).state);
    }

    /** Five wrong fingers, a key the server does not know, a new finger: each time the cashier turns to the password. */
    @Test
    public void fingerprintFailureOffersThePassword() throws Exception {
        fingerprintOn();
        Activity payment = pay("b1", order, 0);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        // Five failed touches end the fingerprint attempt and the dialog turns to the password.
        for (int i = 0; i < 5; i++) {
            touch(false);
        }
        TextView byPassword = dialogButton(R.id.dlg_right_btn);
        assertEquals(center.getString(R.string.pay_pay_by_password), byPassword.getText().toString());
        byPassword.performClick();
        next(center, PayByPasswordActivity.class);

        // the device made a new key the server never got: the signature is refused (1006), each time at the sensor
        deviceKeys(true);
        // Runs twice to show that a refused signature does not switch fingerprint off: the next
        // Pay still reaches the sensor.
        for (int i = 0; i < 2; i++) {
            center.findViewById(R.id.btn_pay).performClick();
            touch(true);
            TextView goPay = dialogButton(R.id.dlg_right_btn);
            assertEquals(center.getString(R.string.pay_go_to_pay), goPay.getText().toString());
            goPay.performClick();
            next(center, PayByPasswordActivity.class);
        }
        assertEquals(Order.UNPAID, server.order(order.token).state);

        // a finger enrolled since: the key is void, dropped on both sides, and the password asked
        sensor.setDefaultFingerprints(2);
        center.findViewById(R.id.btn_pay).performClick();
        next(center, PayByPasswordActivity.class);
        assertEquals("2", server.lastRequest("biometrics.modify").getString("type"));
        assertTrue(!server.buyer("b1").biometricsEnabled);
        assertTrue(!SoterCore.hasAppGlobalSecureKey());
    }

    /** Fast pay with fingerprint on: the server asks for it (203), a touch, bio.validate, fast pay with its ticket; the next fingerprint payment reaches the sensor. */
    @Test
    public void fastPayWithFingerprint() throws Exception {
        fingerprintOn();
        Activity payment = pay("b1", order, 7);
        // The server asks for the fingerprint (203) without any screen being opened, so the touch
        // goes to the dialog PaymentActivity shows.
        touch(true);
        assertEquals(10000, result(payment));
        assertTrue(server.lastRequest("pay.fast.pay").getString("ticket").length() > 0);
        assertEquals(Order.PAID, server.order(order.token).state);
        // A normal fingerprint payment afterwards shows fast pay left the keys in use.
        payByFingerprint(server.addOrder("b1", "8.00", "茶"));
    }
}
