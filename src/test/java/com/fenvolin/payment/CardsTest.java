/*
 * Robolectric tests that drive the payment screens for bank cards against a local fake cashier
 * server. Each test seeds buyers, cards or orders on the server, starts a screen through TestHost,
 * acts on views and dialogs, then waits on the main looper until the screen or the server reaches
 * the expected state, checking both the UI and the requests the server recorded. setUp gives every
 * test a fresh server with buyer b1 and one debit card, fake fingerprint hardware and an
 * initialised SDK; tearDown closes all screens and stops the server.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.payment.activity.BankCardDetailActivity;
import com.fenvolin.payment.activity.InputBankcardInfoActivity;
import com.fenvolin.payment.activity.InputBankcardNumberActivity;
import com.fenvolin.payment.activity.MyBankCardActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.activity.PaymentPasswordSetActivity;
import com.fenvolin.payment.activity.SmsCodeVerifyActivity;
import com.fenvolin.payment.activity.SupportBankCardsActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.widget.wheel.WheelView;
import com.tencent.soter.wrapper.SoterWrapperApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cashier.Card;
import cashier.CashierServer;
import cashier.Order;

/** My cards, a card's detail and unbind, the supported banks, binding a card. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    private CashierServer server;
    /**
     * The debit card seeded for b1 in setUp; tests compare its tail and the card count against it.
     */
    private Card card;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // b1 has a password, owner name, id number and phone, so binding a card for b1 asks only
        // for a phone.
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800000000");
        card = server.addCard("b1", server.newCardNumber("ICBC", "DC"), "13800000000");
        Application app = RuntimeEnvironment.getApplication();
        // The fake fingerprint hardware with one enrolled finger is set before PaySDK.init, and
        // the wait below holds every test until the soter support check reports true.
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        PaySDK.init(app, "appId", "wxAppId");
        TestHost.idleUntil("soter", SoterWrapperApi::isSupportSoter);
    }

    @After
    public void tearDown() {
        // Screens close before the server stops, so each test leaves nothing running for the next.
        TestHost.closeScreens();
        server.stop();
    }

    private static MyBankCardActivity myCards(String buyerId) {
        // The uss value follows the seeding pattern, e.g. "b1" gives "uss1", matching
        // server.addBuyer.
        return start(MyBankCardActivity.class, "userId", buyerId, "uss", "uss" + buyerId.substring(1));
    }

    private static InputBankcardNumberActivity cardNumber(String buyerId) {
        return start(InputBankcardNumberActivity.class, "buyerId", buyerId, "uss", "uss" + buyerId.substring(1));
    }

    private static ListView cards(Activity activity, int count) throws Exception {
        ListView list = activity.findViewById(R.id.bank_list);
        // The wait needs an adapter with exactly count rows and a hidden error view, so even a
        // count of 0 waits for a finished load rather than passing at once.
        TestHost.idleUntil(count + " cards", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && activity.findViewById(R.id.errorView).getVisibility() == View.GONE);
        return list;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The SMS code typed, a moment later Next (it ignores taps in the first second of uptime). */
    private static void enterSms(Activity sms, String code) {
        type(sms, R.id.edit_sms_code, code);
        // Advancing the main looper by two seconds moves the fake uptime past that first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sms.findViewById(R.id.btn_next_step).performClick();
    }

    /** Phone, agreement ticked, Next: the details a bank with known owner and no credit fields asks. */
    private static void phoneAndNext(Activity info, String phone) {
        type(info, R.id.edit_phone_number, phone);
        ((CheckBox) info.findViewById(R.id.check_user_agreement)).setChecked(true);
        info.findViewById(R.id.btn_next_step).performClick();
    }

    /** Bank.list.user shows the card, the password-free state, fast pay and the fingerprint switch. */
    @Test
    public void myCardsShowsCardsAndSettings() throws Exception {
        // A 200 yuan password-free limit, which the description text below must show.
        server.setPasswordFree("b1", true, 200);
        MyBankCardActivity activity = myCards("b1");
        ListView list = cards(activity, 1);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("工商银行", text(item, R.id.bank_name));
        assertEquals("储蓄卡", text(item, R.id.bank_type));
        // Only the last digits are shown, after three masked groups.
        assertEquals("**** **** **** " + card.tail(), text(item, R.id.bank_number));
        assertEquals("单笔200元以内免密支付", text(activity, R.id.manage_payment_password_free_desc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_password_free_container).getVisibility());
        assertEquals("极速支付", text(activity, R.id.text_manage_fast_pay_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_fingerprint_container).getVisibility());
        ImageView fingerprint = activity.findViewById(R.id.iv_fingerprint_switch);
        assertEquals(R.mipmap.icon_switch_close, shadowOf(fingerprint.getDrawable()).getCreatedFromResId());
    }

    /** A server error leaves only the reload view and a tap on it loads the page whole; an expired login gives 30001. */
    @Test
    public void myCardsReloadViewAndExpiredLogin() throws Exception {
        // The next bank.list.user call answers 500; its message is what the toast must show.
        server.failNext("bank.list.user", 500, "系统繁忙");
        MyBankCardActivity activity = myCards("b1");
        View error = activity.findViewById(R.id.errorView);
        TestHost.idleUntil("the reload view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("服务开小差了，点击重新加载", text(error, R.id.text_network_error));
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        // While the load has failed, the password and bind-card sections stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.manage_password_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_bind_new_card).getVisibility());
        // The reload tap must bring back the list and the sections hidden before.
        error.performClick();
        cards(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_password_container).getVisibility());

        // Code 1 with this message is the expired-login answer; the screen finishes with result
        // 30001.
        server.failNext("bank.list.user", 1, "登录已失效");
        MyBankCardActivity expired = myCards("b1");
        assertEquals(30001, result(expired));
    }

    /** Fingerprint on at the server, no key on this device: the switch shows off and the server is told. */
    @Test
    public void fingerprintWithoutDeviceKeyIsTurnedOff() throws Exception {
        server.enableBiometrics("b1", "{}", "{}");
        MyBankCardActivity activity = myCards("b1");
        cards(activity, 1);
        // Waits for the server flag to drop, then checks that the request which dropped it carried
        // type "2".
        TestHost.idleUntil("biometrics.modify", () -> !server.buyer("b1").biometricsEnabled);
        assertEquals("2", server.lastRequest("biometrics.modify").getString("type"));
        ImageView fingerprint = activity.findViewById(R.id.iv_fingerprint_switch);
        assertEquals(R.mipmap.icon_switch_close, shadowOf(fingerprint.getDrawable()).getCreatedFromResId());
    }

    private BankCardDetailActivity detail(MyBankCardActivity activity) throws Exception {
        ListView list = cards(activity, 1);
        // Clicking row 0 opens the detail screen for the only card.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BankCardDetailActivity detail = next(activity, BankCardDetailActivity.class);
        assertEquals("**** **** **** " + card.tail(), text(detail, R.id.bank_number));
        // Opens the unbind confirm dialog; callers pick its button.
        detail.findViewById(R.id.button_contact_binding).performClick();
        return detail;
    }

    /** Tap the card, unbind, confirm: bank.card.unbind, and the list reloads without it. */
    @Test
    public void unbindACard() throws Exception {
        MyBankCardActivity activity = myCards("b1");
        BankCardDetailActivity detail = detail(activity);
        // The right button confirms the unbind.
        dialogButton(R.id.dlg_right_btn).performClick();
        // Once the detail finishes, the list reloads and must show no cards and the bind-card
        // section.
        back(activity, detail);
        assertEquals(0, server.buyer("b1").cards.size());
        cards(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_bind_new_card).getVisibility());
    }

    /** Cancel in the unbind dialog sends nothing; a refused unbind leaves the detail open with a toast. */
    @Test
    public void unbindCancelledOrRefused() throws Exception {
        BankCardDetailActivity detail = detail(myCards("b1"));
        dialogButton(R.id.dlg_left_btn).performClick();
        // Idling lets any request the cancel might start reach the server before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("bank.card.unbind"));

        // The second try's bank.card.unbind fails with 500, which must leave the card on the
        // server.
        server.failNext("bank.card.unbind", 500, "系统繁忙");
        detail.findViewById(R.id.button_contact_binding).performClick();
        dialogButton(R.id.dlg_right_btn).performClick();
        idleUntilToast("解除绑定失败，请稍后重试");
        assertFalse(detail.isFinishing());
        assertEquals(1, server.buyer("b1").cards.size());
    }

    /** From the card number screen, bank.list.support: the debit and credit groups, expanded. */
    @Test
    public void supportedBanks() throws Exception {
        InputBankcardNumberActivity number = cardNumber("b1");
        // The supported-cards link starts the bank list screen; the test checks the intent, then
        // shows that screen itself.
        number.findViewById(R.id.text_supported_bankcard).performClick();
        Intent intent = shadowOf(number).getNextStartedActivity();
        assertEquals(SupportBankCardsActivity.class.getName(), intent.getComponent().getClassName());
        SupportBankCardsActivity activity = TestHost.show(SupportBankCardsActivity.class, intent).get();
        ExpandableListView list = activity.findViewById(R.id.support_banks_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Waits for the debit and the credit group to load.
        TestHost.idleUntil("the banks", () -> adapter.getGroupCount() == 2);
        for (int group = 0; group < 2; group++) {
            assertTrue(list.isGroupExpanded(group));
            String type = text(adapter.getGroupView(group, true, null, list), R.id.support_banks_type);
            // The group title tells which count applies: six banks for debit, four for credit.
            assertEquals("储蓄卡".equals(type) ? 6 : 4, adapter.getChildrenCount(group));
            assertEquals("工商银行", text(adapter.getChildView(group, 0, false, null, list), R.id.support_banks_name));
        }
    }

    /** Add a credit card from My cards: number, owner, id, expiry, cvv, phone, SMS; the card is listed. */
    @Test
    public void bindACreditCard() throws Exception {
        // b2 has no owner name, id number or phone on file, so the info screen also asks for owner
        // and id.
        server.addBuyer("b2", "uss2", "135790", null, null, null);
        MyBankCardActivity activity = myCards("b2");
        cards(activity, 0);
        activity.findViewById(R.id.container_bind_new_card_btn).performClick();
        InputBankcardNumberActivity number = next(activity, InputBankcardNumberActivity.class);
        String cardNo = server.newCardNumber("ICBC", "CC");
        type(number, R.id.edit_card_number, cardNo);
        number.findViewById(R.id.btn_next_step).performClick();
        InputBankcardInfoActivity info = next(number, InputBankcardInfoActivity.class);
        type(info, R.id.edit_card_owner, "李四");
        type(info, R.id.edit_owner_id_number, "110101199202021234");
        // Opens the expiry picker and submits it with the preselected date.
        info.findViewById(R.id.item_credit_card_validate_time).performClick();
        dialogButton(R.id.btn_submit).performClick();
        type(info, R.id.edit_card_security_code, "123");
        phoneAndNext(info, "13900000000");
        SmsCodeVerifyActivity sms = next(info, SmsCodeVerifyActivity.class);
        // The code the fake server sent to that phone.
        enterSms(sms, server.lastSmsCode("13900000000"));
        // Screens are unwound in reverse order of opening: SMS, info, number, back to My cards.
        back(info, sms);
        back(number, info);
        back(activity, number);
        // The list reloads with the one new card, labelled as a credit card.
        ListView list = cards(activity, 1);
        assertEquals("信用卡", text(list.getAdapter().getView(0, null, list), R.id.bank_type));
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());
        // The card stored on the server carries the number typed on the first screen.
        assertEquals(cardNo, server.buyer("b2").cards.get(0).cardNo);
    }

    /** Binding a card from the cashier: the "add card" pay type, a new card (owner known), SMS: 10000 and the card bound. */
    @Test
    public void payTheOrderWithANewCard() throws Exception {
        Order order = server.addOrder("b1", "12.50", "咖啡");
        // PaymentActivity takes the seeded order's token and ct; cashier() gives the pay center it
        // opens.
        Activity payment = start(PaymentActivity.class, "userId", "b1", "uss", "uss1", "token", order.token, "ct", order.ct);
        PayCenterActivity center = cashier(payment);
        ListView types = center.findViewById(R.id.list_pay_types);
        // The last row opens more pay types; after the click the list grows and its last row is
        // the add-card type, so the count is read again.
        int more = types.getAdapter().getCount() - 1;
        types.performItemClick(types.getAdapter().getView(more, null, types), more, more);
        int add = types.getAdapter().getCount() - 1;
        View item = types.getAdapter().getView(add, null, types);
        assertEquals("添加银行卡付款", text(item, R.id.pay_type_name));
        types.performItemClick(item, add, add);
        center.findViewById(R.id.btn_pay).performClick();
        InputBankcardNumberActivity number = next(center, InputBankcardNumberActivity.class);
        number.findViewById(R.id.text_card_info_tips).performClick(); // a suspended bank: the link lists it
        // Only waits for the dialog; the button is not clicked.
        dialogButton(R.id.dlg_right_btn);
        // The dialog text names the suspended bank with its card type.
        assertEquals("光大银行 储蓄卡", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.text_context));
        // A debit card of another bank than the seeded one, so b1 ends with two cards.
        type(number, R.id.edit_card_number, server.newCardNumber("CCB", "DC"));
        number.findViewById(R.id.btn_next_step).performClick();
        InputBankcardInfoActivity info = next(number, InputBankcardInfoActivity.class);
        phoneAndNext(info, "13900000000");
        SmsCodeVerifyActivity sms = next(info, SmsCodeVerifyActivity.class);
        enterSms(sms, server.lastSmsCode("13900000000"));
        back(info, sms);
        back(number, info);
        back(center, number);
        back(payment, center);
        // 10000 is the result the payment screen returns after a successful pay.
        assertEquals(10000, result(payment));
        // The order is marked paid on the server and the new card stays bound.
        assertEquals(Order.PAID, server.order(order.token).state);
        assertEquals(2, server.buyer("b1").cards.size());
    }

    /** A wrong number: the error under it, Next off until it changes; a bank with a notice: the notice, then on. */
    @Test
    public void badCardNumberAndBankNotice() throws Exception {
        InputBankcardNumberActivity number = cardNumber("b1");
        View nextStep = number.findViewById(R.id.btn_next_step);
        assertFalse(nextStep.isEnabled());
        String good = server.newCardNumber("ICBC", "DC");
        // Keeps the first 15 digits and bumps the 16th by one, wrapping 9 to 0, so the number is
        // one digit off a good card; e.g. a last digit 4 becomes 5.
        type(number, R.id.edit_card_number, good.substring(0, 15) + (char) ('0' + (good.charAt(15) - '0' + 1) % 10));
        nextStep.performClick();
        // dialogButton waits for the error dialog and returns its OK button, clicked only after
        // the checks.
        TextView ok = dialogButton(R.id.dlg_right_btn);
        assertEquals(View.VISIBLE, number.findViewById(R.id.text_card_info_tips).getVisibility());
        assertEquals("银行卡号有误，请核对后重新输入", text(number, R.id.text_card_info_tips));
        // Next stays off while the bad number is unchanged.
        assertFalse(nextStep.isEnabled());
        ok.performClick();

        // A valid credit card of a bank with a notice: Next turns on, and tapping it shows the
        // notice, whose right button moves on.
        type(number, R.id.edit_card_number, server.newCardNumber("CMB", "CC"));
        assertTrue(nextStep.isEnabled());
        nextStep.performClick();
        dialogButton(R.id.dlg_right_btn).performClick();
        InputBankcardInfoActivity info = next(number, InputBankcardInfoActivity.class);
        // A credit card makes the info screen ask for the CVV.
        assertEquals(View.VISIBLE, info.findViewById(R.id.item_credit_card_cvv_number).getVisibility());
    }

    /** A finger's tap on the row below the middle one of a wheel (the next item). */
    private static void tapBelowMiddle(WheelView wheel) {
        // Idling first lets the wheel lay out its rows before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is the middle row, as middle() reads it, so child 3 is the next item.
        View row = wheel.getChildAt(3);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point make a tap, not a scroll.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static Dialog picker() throws Exception {
        // Waits until a dialog with a submit button shows, then returns that dialog.
        dialogButton(R.id.btn_submit);
        return ShadowDialog.getLatestDialog();
    }

    private static String middle(Dialog dialog, int wheel) {
        return text(((WheelView) dialog.findViewById(wheel)).getChildAt(2), R.id.text);
    }

    /** A number of no known bank: bank, card type and expiry picked on the wheels reach bank.card.bind. */
    @Test
    public void pickCardTypeAndExpiryOnTheWheels() throws Exception {
        InputBankcardNumberActivity number = cardNumber("b1");
        type(number, R.id.edit_card_number, "4111111111111111");
        number.findViewById(R.id.btn_next_step).performClick();
        InputBankcardInfoActivity info = next(number, InputBankcardInfoActivity.class);
        // The info screen shows the choose-bank-and-card-type prompt instead of a bank name.
        assertEquals("选择银行和卡类型", text(info, R.id.text_card_type));
        info.findViewById(R.id.container_card_type).performClick();
        Dialog dialog = picker();
        // In this picker the month wheel lists banks and the year wheel lists card types.
        assertEquals("工商银行", middle(dialog, R.id.wheel_month));
        tapBelowMiddle(dialog.findViewById(R.id.wheel_month));
        assertEquals("建设银行", middle(dialog, R.id.wheel_month));
        assertEquals("储蓄卡", middle(dialog, R.id.wheel_year));
        tapBelowMiddle(dialog.findViewById(R.id.wheel_year));
        assertEquals("信用卡", middle(dialog, R.id.wheel_year));
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("建设银行 信用卡", text(info, R.id.text_card_type));
        View cvv = info.findViewById(R.id.item_credit_card_cvv_number);
        TestHost.idleUntil("bank.channel.check", () -> cvv.getVisibility() == View.VISIBLE);
        // Picking a credit type sends bank.channel.check with dbcr CC, after which the CVV row
        // shows.
        assertEquals("CC", server.lastRequest("bank.channel.check").getString("dbcr"));

        info.findViewById(R.id.item_credit_card_validate_time).performClick();
        dialog = picker();
        // One tap on each wheel moves to the next month and next year rows.
        tapBelowMiddle(dialog.findViewById(R.id.wheel_month));
        tapBelowMiddle(dialog.findViewById(R.id.wheel_year));
        // Strips the month suffix, e.g. "3月" gives "3".
        String month = middle(dialog, R.id.wheel_month).replace("月", "");
        // Keeps the two year digits of a four-digit year row, e.g. "20YY年" gives "YY".
        String year = middle(dialog, R.id.wheel_year).substring(2, 4);
        dialog.findViewById(R.id.btn_submit).performClick();
        info.findViewById(R.id.item_credit_card_validate_time).performClick(); // opens on the picked date
        dialog = picker();
        assertEquals(month + "月", middle(dialog, R.id.wheel_month));
        assertEquals("20" + year + "年", middle(dialog, R.id.wheel_year));
        dialog.findViewById(R.id.btn_submit).performClick();

        type(info, R.id.edit_card_owner, "张三");
        type(info, R.id.edit_owner_id_number, "110101199001011234");
        phoneAndNext(info, "13800000000");
        // Next without a CVV shows the error asking for the three-digit code.
        assertEquals("请输入卡背面三位安全码", text(info, R.id.text_creditcard_info_error));
        type(info, R.id.edit_card_security_code, "123");
        info.findViewById(R.id.btn_next_step).performClick();
        TestHost.idleUntil("bank.card.bind", () -> server.lastRequest("bank.card.bind") != null);
        JSONObject bind = server.lastRequest("bank.card.bind");
        // validityDate is the month padded to two digits followed by the year, e.g. month "3" and
        // year "YY" give "03YY".
        assertEquals((month.length() == 1 ? "0" : "") + month + year, bind.getString("validityDate"));
        // The second bank on the wheel, picked above.
        assertEquals("CCB", bind.getString("bankCode"));
        assertEquals("CC", bind.getString("dbcr"));
    }

    /** A wrong SMS code: Next refuses until a new code is sent; then the card binds and a buyer with no password sets one. */
    @Test
    public void wrongSmsCodeThenANewCodeAndSetThePassword() throws Exception {
        // b3 has no payment password and no phone, so a successful bind goes on to password setup.
        server.addBuyer("b3", "uss3", null, "王五", "110101199303031234", null);
        InputBankcardNumberActivity number = cardNumber("b3");
        type(number, R.id.edit_card_number, server.newCardNumber("ABC", "DC"));
        number.findViewById(R.id.btn_next_step).performClick();
        InputBankcardInfoActivity info = next(number, InputBankcardInfoActivity.class);
        phoneAndNext(info, "13700000000");
        SmsCodeVerifyActivity sms = next(info, SmsCodeVerifyActivity.class);
        String code = server.lastSmsCode("13700000000");
        // Chooses a code sure to differ from the real one.
        enterSms(sms, code.equals("000000") ? "111111" : "000000");
        idleUntilToast("绑定银行卡失败，请稍后重试");
        enterSms(sms, code);
        // After a wrong try the real code is refused too; only a new code works.
        assertEquals("验证码已失效，请重新获取", ShadowToast.getTextOfLatestToast());

        // Sixty seconds on the main looper end the resend countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView send = sms.findViewById(R.id.btn_send_sms_code);
        assertEquals("重新发送", send.getText().toString());
        send.performClick();
        // The button text turns to a countdown once the new code is sent.
        TestHost.idleUntil("a new code", () -> send.getText().toString().endsWith("秒后重新发送"));
        enterSms(sms, server.lastSmsCode("13700000000"));
        idleUntilFinished(sms);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // With no password on file, the SMS screen finishes OK and opens password setup.
        assertEquals(PaymentPasswordSetActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.buyer("b3").cards.size());
    }
}
