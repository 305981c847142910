/*
 * Drives the payment password, password-free and fingerprint screens under Robolectric against a
 * CashierServer started for each test, then checks toasts, screen text, result codes and the buyer
 * state the server keeps. Tests tap views, type on the payment keypad and move between screens
 * with TestHost helpers such as next and back, and they wait with idleUntil-style helpers that
 * idle the main looper until a view, list, dialog or server flag reaches the expected state. setUp
 * gives buyer b1 one card and a device with fingerprint hardware and one enrolled finger,
 * initializes PaySDK, and clears the static PasswordInputEditText.key, which some tests set to the
 * server's public key themselves. tearDown closes open screens before stopping the server.
 */
package com.fenvolin.payment;

import static com.fenvolin.payment.TestHost.back;
import static com.fenvolin.payment.TestHost.cashier;
import static com.fenvolin.payment.TestHost.dialogButton;
import static com.fenvolin.payment.TestHost.idleUntilFinished;
import static com.fenvolin.payment.TestHost.idleUntilToast;
import static com.fenvolin.payment.TestHost.next;
import static com.fenvolin.payment.TestHost.result;
import static com.fenvolin.payment.TestHost.start;
import static com.fenvolin.payment.TestHost.text;
import static com.fenvolin.payment.TestHost.typeDigits;
import static com.fenvolin.payment.TestHost.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.payment.activity.EditPasswordFreeActivity;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.ManagePwdFreeActivity;
import com.fenvolin.payment.activity.MyBankCardActivity;
import com.fenvolin.payment.activity.PasswordModifyActivity;
import com.fenvolin.payment.activity.PayByPasswordActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PayPwdFreeQuickCheckActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.activity.PickBankCardActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.widget.PasswordInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cashier.CashierServer;
import cashier.Order;
import payment.dialog.FingerprintDialog;

/** The payment password, password-free and fingerprint settings, as a host starts them. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Fresh per test; tests read the buyer's password, limit and flags from it to confirm what the
     * screens sent.
     */
    private CashierServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The password 135790 and phone 13800000000 are what verifyIdentity types and where the
        // reset flow's SMS codes go.
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800000000");
        // This one card, under the same phone, is the single item the pick list in
        // resetForgottenPassword shows.
        server.addCard("b1", server.newCardNumber("ICBC", "DC"), "13800000000");
        // Hardware plus one enrolled finger is the baseline; fingerprintFollowsTheDevice changes
        // the count to 0 and 2.
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        PaySDK.init(RuntimeEnvironment.getApplication(), "appId", "wxAppId");
        // The key is static, so without this reset one test's value would carry over into the
        // next.
        PasswordInputEditText.key = null;
    }

    @After
    public void tearDown() {
        TestHost.closeScreens();
        server.stop();
    }

    private PasswordModifyActivity modify() {
        // Extras are given as name, value pairs: buyer, session and the server's public key.
        return start(PasswordModifyActivity.class, "buyerId", "b1", "uss", "uss1", "publicKey", server.publicKey());
    }

    /** My cards, loaded, as the host opens it. */
    private MyBankCardActivity myCards() throws Exception {
        // The extra name here is userId, unlike the buyerId of the password screens.
        final MyBankCardActivity my = start(MyBankCardActivity.class, "userId", "b1", "uss", "uss1");
        // The add-card row turning visible is taken as the sign that the screen has loaded.
        TestHost.idleUntil("my cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return my.findViewById(R.id.add_bank_container).getVisibility() == View.VISIBLE;
            }
        });
        return my;
    }

    /** The identity check the caller started (PasswordModifyActivity, action 101): the password. */
    private void verifyIdentity(Activity caller) throws Exception {
        // The identity check is a PasswordModifyActivity started by the caller; typing the correct
        // password closes it back into the caller.
        PasswordModifyActivity check = next(caller, PasswordModifyActivity.class);
        typeDigits(check, "135790");
        back(caller, check);
    }

    /**
     * At least, not exactly, count: the tests only need the first items laid out before clicking
     * them.
     */
    private static void idleUntilListed(final AdapterView<?> list, final int count) throws Exception {
        TestHost.idleUntil(count + " items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() >= count;
            }
        });
    }

    /**
     * Exact match, so a prompt that only starts with the text does not end the wait.
     */
    private static void idleUntilText(final TextView view, final String text) throws Exception {
        TestHost.idleUntil("the text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /** A matching finger on the sensor once the fingerprint dialog asks for it. */
    private void touch() throws Exception {
        // The success is reported only once the dialog is showing, so the touch comes while the
        // dialog asks for it.
        TestHost.idleUntil("the fingerprint dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof FingerprintDialog && dialog.isShowing();
            }
        });
        fingerprints().authenticationSucceeds();
    }

    private static ShadowFingerprintManager fingerprints() {
        // The shadow of the application's FingerprintManager, through which the tests set
        // hardware, enrolled fingers and authentication results.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** The new password twice on the keypad, Ensure: password.set sets it, RESULT_OK. */
    @Test
    public void setPasswordWithTicket() throws Exception {
        PasswordInputEditText.key = server.publicKey(); // as the screen before it got it
        // The ticket comes from the server for b1, so password.set accepts it; passwordSetRules
        // uses an unknown one instead.
        PaymentPasswordSetActivity set = start(PaymentPasswordSetActivity.class,
                "ticket", server.passwordTicket("b1"), "buyerId", "b1", "uss", "uss1");
        // Two different six-digit entries: the second is the confirmation, and the mismatch is
        // caught before anything is sent.
        typeDigits(set, "246810");
        typeDigits(set, "246811");
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Twelve digits fill the new password and its confirmation in one go: 246810, then 246810.
        typeDigits(set, "246810246810");
        set.findViewById(R.id.pay_password_set_ensure).performClick();
        idleUntilFinished(set);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The server now holds the new password, proving password.set received it.
        assertEquals("246810", server.buyer("b1").password);
    }

    /** Old password, password.check.oldPwd, the new one twice: password.set, RESULT_OK. */
    @Test
    public void changePassword() throws Exception {
        PasswordModifyActivity modify = modify();
        // The correct old password; the prompt only changes after the server has checked it.
        typeDigits(modify, "135790");
        idleUntilText((TextView) modify.findViewById(R.id.modify_prompt), "请设置新的6位数字支付密码");
        // The same six digits twice finish the screen without any Ensure tap.
        typeDigits(modify, "246810");
        typeDigits(modify, "246810");
        idleUntilFinished(modify);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("246810", server.buyer("b1").password);
    }

    /**
     * A wrong old password offers Forgot: pick the card, its details (1003), bank.card.check
     * sends the SMS code (type 4), captcha.check's ticket sets the new password, which then works.
     */
    @Test
    public void resetForgottenPassword() throws Exception {
        PasswordModifyActivity modify = modify();
        // A wrong old password opens the failure dialog, whose right button is Forgot.
        typeDigits(modify, "111111");
        dialogButton(R.id.dlg_right_btn).performClick();
        final PickBankCardActivity pick = next(modify, PickBankCardActivity.class);
        ListView cards = pick.findViewById(R.id.list_pick_bankcard);
        // The card list fills from the server, so the click waits for the first item.
        idleUntilListed(cards, 1);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        InputBankcardInfoActivity info = next(pick, InputBankcardInfoActivity.class);
        ((EditText) info.findViewById(R.id.edit_card_owner)).setText("张三");
        ((EditText) info.findViewById(R.id.edit_owner_id_number)).setText("110101199001011234");
        ((EditText) info.findViewById(R.id.edit_phone_number)).setText("13800000000");
        // The owner, ID number and phone entered above match what setUp registered for b1 and the
        // card.
        info.findViewById(R.id.btn_next_step).performClick();
        // The code typed below is the one the server last sent to the phone given on the previous
        // screen.
        SmsCodeVerifyActivity sms = next(info, SmsCodeVerifyActivity.class);
        ((EditText) sms.findViewById(R.id.edit_sms_code)).setText(server.lastSmsCode("13800000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // reading the SMS (Next ignores taps in the first second)
        sms.findViewById(R.id.btn_next_step).performClick();
        PaymentPasswordSetActivity set = next(sms, PaymentPasswordSetActivity.class);
        // New password and confirmation together, as on the other setting screens.
        typeDigits(set, "246810246810");
        set.findViewById(R.id.pay_password_set_ensure).performClick();
        // Each back returns from a screen to the one that started it, unwinding the chain in
        // reverse until the password change screen finishes.
        back(sms, set);
        back(info, sms);
        back(pick, info);
        back(modify, pick);
        idleUntilFinished(modify);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("246810", server.buyer("b1").password);
    }

    /**
     * My cards, password-free, the password proves the buyer; enable with the agreement
     * ticked, change the limit (password.free.detail / .modify), disable.
     */
    @Test
    public void passwordFreeSettings() throws Exception {
        // b1 is logged in on the server before the password-free screens call it.
        server.login("b1");
        MyBankCardActivity my = myCards();
        my.findViewById(R.id.manage_password_free_container).performClick();
        // Opening password-free first requires the password check.
        verifyIdentity(my);
        ManagePwdFreeActivity manage = next(my, ManagePwdFreeActivity.class);
        View enable = manage.findViewById(R.id.btn_enable);
        // Enable stays off until the agreement box is ticked.
        assertFalse(enable.isEnabled());
        manage.findViewById(R.id.check_pwd_free_user_agreement).performClick();
        enable.performClick();
        // Enabling sets the default limit, shown as 200 per payment.
        idleUntilText((TextView) manage.findViewById(R.id.manage_payment_pwd_free_money), "单笔200元");
        assertTrue(server.buyer("b1").passwordFree);

        manage.findViewById(R.id.container_password_free_item).performClick();
        EditPasswordFreeActivity edit = next(manage, EditPasswordFreeActivity.class);
        GridView amounts = edit.findViewById(R.id.list_free_money);
        // The limit choices load as five grid items; the third, at index 2, is 500, as the checks
        // below show.
        idleUntilListed(amounts, 5);
        amounts.performItemClick(amounts.getChildAt(2), 2, 2);
        edit.findViewById(R.id.btn_complete).performClick();
        // Complete sends the new limit and returns to the manage screen, which then shows it.
        back(manage, edit);
        assertEquals("单笔500元", text(manage, R.id.manage_payment_pwd_free_money));
        assertEquals(500, server.buyer("b1").passwordFreeLimit);

        // Disabling turns password-free off on the server and closes back to My cards, whose
        // summary then shows it not opened.
        manage.findViewById(R.id.text_disable_pwd_free).performClick();
        back(my, manage);
        assertFalse(server.buyer("b1").passwordFree);
        assertEquals("未开通", text(my, R.id.manage_payment_password_free_desc));
    }

    /**
     * My cards, fingerprint switch: the password proves the buyer, the Soter keys are made and
     * uploaded, a touch signs the challenge: biometrics.modify turns it on; off sends type 2.
     */
    @Test
    public void fingerprintOnAndOff() throws Exception {
        MyBankCardActivity my = myCards();
        ImageView fingerprint = my.findViewById(R.id.iv_fingerprint_switch);
        // With fingerprint payment off, the switch first asks for the password, then makes the
        // keys and shows the fingerprint dialog.
        fingerprint.performClick();
        verifyIdentity(my);
        touch();
        // The toast follows biometrics.modify succeeding, so the server flag can be checked right
        // after.
        idleUntilToast("指纹支付已开通");
        assertTrue(server.buyer("b1").biometricsEnabled);

        // With fingerprint payment on, the switch asks for confirmation instead; its right button
        // confirms turning it off.
        fingerprint.performClick();
        dialogButton(R.id.dlg_right_btn).performClick();
        idleUntilToast("指纹支付已关闭");
        // Turning off sends type 2 in the biometrics.modify request.
        assertEquals("2", server.lastRequest("biometrics.modify").getString("type"));
        assertFalse(server.buyer("b1").biometricsEnabled);
    }

    /**
     * Setting: Ensure with empty fields asks for six digits and sends nothing; a ticket the server
     * refuses keeps the screen with the failure; Back first closes the keypad; Skip closes with no
     * result and is hidden when the password was forgotten; without a ticket the screen closes.
     */
    @Test
    public void passwordSetRules() throws Exception {
        PasswordInputEditText.key = server.publicKey();
        // tk-unknown is a ticket the server never issued, so password.set is refused.
        PaymentPasswordSetActivity set = start(PaymentPasswordSetActivity.class,
                "ticket", "tk-unknown", "buyerId", "b1", "uss", "uss1");
        // Ensure with nothing typed only shows a toast; no request is made.
        set.findViewById(R.id.pay_password_set_ensure).performClick();
        assertEquals("请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
        typeDigits(set, "246810246810");
        set.findViewById(R.id.pay_password_set_ensure).performClick();
        // The failure toast leaves the screen open and the stored password unchanged.
        idleUntilToast("支付密码设置失败，请稍后重试");
        assertFalse(set.isFinishing());
        assertEquals("135790", server.buyer("b1").password);
        // Tapping the input opens the keypad; the back button then closes only the keypad, not the
        // screen.
        set.findViewById(R.id.pay_password_input).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.pay_key_board).getVisibility());
        set.findViewById(R.id.pay_btn_back).performClick();
        assertEquals(View.GONE, set.findViewById(R.id.pay_key_board).getVisibility());
        assertFalse(set.isFinishing());
        // Skip closes the screen with RESULT_CANCELED.
        set.findViewById(R.id.password_set_skip).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());

        // Without a ticket extra, the screen finishes as soon as it starts.
        assertTrue(start(PaymentPasswordSetActivity.class, "buyerId", "b1", "uss", "uss1").isFinishing());
        // isForget true marks the reset of a forgotten password, for which Skip is hidden.
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), PaymentPasswordSetActivity.class)
                .putExtra("ticket", "t").putExtra("isForget", true);
        set = TestHost.show(PaymentPasswordSetActivity.class, forgot).get();
        assertEquals(View.GONE, set.findViewById(R.id.password_set_skip).getVisibility());
    }

    /**
     * Changing: a wrong old password offers Retry (clears the field, the server counts it); a
     * confirmation unlike the new password asks for the new one again.
     */
    @Test
    public void passwordChangeRules() throws Exception {
        PasswordModifyActivity modify = modify();
        typeDigits(modify, "111111");
        // The left button of the wrong-password dialog is Retry.
        TextView retry = dialogButton(R.id.dlg_left_btn);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        PasswordInputEditText input = modify.findViewById(R.id.pay_password_input);
        // Retry empties the field for another try, and the server has counted the wrong password
        // once.
        assertEquals("", input.getText().toString());
        assertEquals(1, server.buyer("b1").wrongPasswords);

        // The correct password then proceeds as usual.
        typeDigits(modify, "135790");
        TextView prompt = modify.findViewById(R.id.modify_prompt);
        idleUntilText(prompt, "请设置新的6位数字支付密码");
        typeDigits(modify, "246810");
        // A confirmation unlike the new password shows the mismatch toast and puts the prompt back
        // to asking for the new password.
        typeDigits(modify, "246811");
        assertEquals("两次输入的密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("请设置新的6位数字支付密码", prompt.getText().toString());
    }

    /** Password-free: a modify the server answers 1010 asks for the password again, then goes through. */
    @Test
    public void passwordFreeAsksIdentityAgain() throws Exception {
        server.login("b1");
        MyBankCardActivity my = myCards();
        my.findViewById(R.id.manage_password_free_container).performClick();
        verifyIdentity(my);
        ManagePwdFreeActivity manage = next(my, ManagePwdFreeActivity.class);
        manage.findViewById(R.id.check_pwd_free_user_agreement).performClick();
        // The next password.free.modify is refused with code 1010, which the screen treats as an
        // expired identity check.
        server.failNext("password.free.modify", 1010, "身份验证已失效，请重新验证");
        // The refused enable leads to the password check, started from the manage screen.
        manage.findViewById(R.id.btn_enable).performClick();
        verifyIdentity(manage);
        // The second enable, after the check, goes through.
        manage.findViewById(R.id.btn_enable).performClick();
        idleUntilText((TextView) manage.findViewById(R.id.manage_payment_pwd_free_money), "单笔200元");
        assertTrue(server.buyer("b1").passwordFree);
    }

    /**
     * Fingerprint on My cards: with no finger enrolled the switch only says so; once on, a finger
     * enrolled later turns it off on the next visit (biometrics.modify type 2, no dialog).
     */
    @Test
    public void fingerprintFollowsTheDevice() throws Exception {
        // With no enrolled finger the switch can only show a warning.
        fingerprints().setDefaultFingerprints(0);
        MyBankCardActivity my = myCards();
        my.findViewById(R.id.iv_fingerprint_switch).performClick();
        assertEquals("手机尚未录入指纹，请先在系统设置中添加指纹",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_warn_dialog_title)).getText().toString());
        // No challenge was requested, so the key and challenge steps never started.
        assertNull(server.lastRequest("biometrics.challenge.factor"));

        fingerprints().setDefaultFingerprints(1);
        // A new My cards screen reads the device state again, now with one finger.
        my = myCards();
        my.findViewById(R.id.iv_fingerprint_switch).performClick();
        verifyIdentity(my);
        touch();
        idleUntilToast("指纹支付已开通");
        // With fingerprint payment on, a fresh My cards hides the fingerprint description.
        assertEquals(View.GONE, myCards().findViewById(R.id.manage_payment_fingerprint_desc).getVisibility());
        // A changed number of enrolled fingers counts as a new enrollment.
        fingerprints().setDefaultFingerprints(2);
        final MyBankCardActivity again = myCards();
        // The next visit turns fingerprint payment off on the server without any dialog, so the
        // wait watches the server flag.
        TestHost.idleUntil("fingerprint payment off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.buyer("b1").biometricsEnabled;
            }
        });
        // With it off again, the description shows once more.
        assertEquals(View.VISIBLE, again.findViewById(R.id.manage_payment_fingerprint_desc).getVisibility());
    }

    /**
     * The offer after a password payment (bioRecommendInfo, key_type 2): Enable makes and uploads
     * the keys, a touch signs: fingerprint payment is on and the payment's 10000 reaches the caller.
     */
    @Test
    public void fingerprintOfferedAfterPaying() throws Exception {
        // An order of 12.50 for b1 to pay with the password.
        Order order = server.addOrder("b1", "12.50", "咖啡");
        // The offer after paying is set to key_type 2, the fingerprint offer.
        server.setAfterPayOffer("b1", 2);
        // Processing makes pay.query.result answer that the payment is still in progress, so the
        // screen keeps querying.
        server.setProcessing(order.token, true);
        Activity payment = start(PaymentActivity.class, "userId", "b1", "uss", "uss1", "token", order.token, "ct", order.ct);
        PayCenterActivity center = cashier(payment);
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        // The first query must be seen while processing, before the order is allowed to complete.
        TestHost.idleUntil("the first result query", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest("pay.query.result") != null;
            }
        });
        server.setProcessing(order.token, false);
        final ShadowActivity paying = shadowOf(password);
        // Each check advances the main looper by 500 ms so the timed queries run, until the
        // password screen starts the next screen for a result.
        TestHost.idleUntil("the next queries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return paying.peekNextStartedActivityForResult() != null;
            }
        });
        PayPwdFreeQuickCheckActivity offer = next(password, PayPwdFreeQuickCheckActivity.class);
        // Enable creates and uploads the keys, then shows the fingerprint dialog that touch
        // answers.
        offer.findViewById(R.id.btn_enable).performClick();
        touch();
        TextView state = offer.findViewById(R.id.text_enable_status);
        // The status text changes once the signed challenge is accepted.
        idleUntilText(state, "开通成功");
        assertTrue(server.buyer("b1").biometricsEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the success shows, then closes
        // The offer closes on its own; back hands its result to the password screen.
        back(password, offer);
        // 10000 is the payment's result, passed through the offer to the caller.
        assertEquals(10000, result(password));
    }

    /**
     * The reset's SMS step (type 4): a wrong code is refused; Send again, once the 60 s are over,
     * checks the card again and its new code opens the password setting.
     */
    @Test
    public void resetSmsCodeRules() throws Exception {
        // actionType 4 is the reset; the card and identity extras are what Send again checks once
        // more.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsCodeVerifyActivity.class)
                .putExtra("actionType", 4).putExtra("buyerId", "b1").putExtra("uss", "uss1")
                .putExtra("mobile", "13800000000").putExtra("mobileSecret", "sms-earlier")
                .putExtra("bankCardId", server.buyer("b1").cards.get(0).bankCardId)
                .putExtra("idName", "张三").putExtra("idCard", "110101199001011234").putExtra("cardDate", "");
        SmsCodeVerifyActivity sms = TestHost.show(SmsCodeVerifyActivity.class, intent).get();
        final TextView send = sms.findViewById(R.id.btn_send_sms_code);
        EditText code = sms.findViewById(R.id.edit_sms_code);
        // Send starts disabled while the first 60 s countdown runs.
        assertFalse(send.isEnabled());
        code.setText("000000");
        // Two seconds pass first, since Next ignores taps in the first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sms.findViewById(R.id.btn_next_step).performClick();
        // The server refuses 000000, and the screen stays with a toast.
        idleUntilToast("验证码校验失败，请重新输入");

        // After 60 s the countdown has ended and Send is labelled for resending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        // Send again checks the card again and starts a new countdown, whose text the wait watches
        // for.
        send.performClick();
        TestHost.idleUntil("the countdown again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.getText().toString().endsWith("秒后重新发送");
            }
        });
        // The newest code sent to the phone, which now passes.
        code.setText(server.lastSmsCode("13800000000"));
        sms.findViewById(R.id.btn_next_step).performClick();
        // The accepted code opens the password setting screen.
        next(sms, PaymentPasswordSetActivity.class);
    }
}
