/*
 * Drives the payment SDK end to end under Robolectric against a local cashier server. Each test
 * starts PaymentActivity as a host app would and moves from it to the cashier screen and, where it
 * pays, to the password screen. It then checks the result code each screen finishes with and the
 * order state the server records. setUp seeds one buyer with a password, one bound debit card and
 * an unpaid order, and initialises PaySDK before any screen starts. The TestHost helpers move
 * between screens, type on the keypad, press dialog buttons and idle until a condition holds.
 */
package com.fenvolin.payment;

import static com.fenvolin.payment.TestHost.back;
import static com.fenvolin.payment.TestHost.cashier;
import static com.fenvolin.payment.TestHost.dialogButton;
import static com.fenvolin.payment.TestHost.idleUntil;
import static com.fenvolin.payment.TestHost.next;
import static com.fenvolin.payment.TestHost.result;
import static com.fenvolin.payment.TestHost.started;
import static com.fenvolin.payment.TestHost.text;
import static com.fenvolin.payment.TestHost.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayByPasswordActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.fragment.BaseFragment;
import com.fenvolin.payment.widget.PasswordInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cashier.CashierServer;
import cashier.Order;
import payment.adapter.PayTypeAdapter;

/** The cashier for an order and paying with the password, as a host app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A fresh server is started in setUp and stopped in tearDown, so seeded buyers, orders and
     * failure settings never carry over between tests.
     */
    private CashierServer server;
    private Order order;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // Buyer b1 has session uss1, which pay() sends as uss, and password 135790, which the
        // paying tests type on the keypad.
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800000000");
        // The card number comes from newCardNumber rather than a literal, so the cashier test
        // reads its tail back from the server before comparing the row label.
        server.addCard("b1", server.newCardNumber("ICBC", "DC"), "13800000000");
        // Every test passes this order's token and ct to pay(); its 12.50 shows as ¥12.50 on both
        // screens.
        order = server.addOrder("b1", "12.50", "咖啡");
        // Runs after the server is seeded and before any activity is started.
        PaySDK.init(RuntimeEnvironment.getApplication(), "appId", "wxAppId");
    }

    @After
    public void tearDown() {
        TestHost.closeScreens();
        server.stop();
    }

    /**
     * Puts the same extras a host app supplies. A null token still puts the key with a null value,
     * which the missing-token test uses to get 20004.
     */
    private Activity pay(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("userId", "b1").putExtra("uss", "uss1").putExtra("token", token).putExtra("ct", order.ct);
        return TestHost.show(PaymentActivity.class, intent).get();
    }

    /** The cashier shows the order's price, goods and the buyer's pay types; back gives 20001. */
    @Test
    public void cashierShowsTheOrderAndBackCancels() throws Exception {
        Activity payment = pay(order.token);
        PayCenterActivity center = cashier(payment);
        assertEquals("收银台", text(center, R.id.text_top_bar_title));
        assertEquals("¥12.50", text(center, R.id.text_price));
        assertEquals("咖啡", text(center, R.id.text_goods_name));
        ListView types = center.findViewById(R.id.list_pay_types);
        // The tail is read from the seeded card because the number is generated per run.
        String card = server.buyer("b1").cards.get(0).tail();
        assertEquals("工商银行 储蓄卡 (" + card + ")", ((TextView) types.getChildAt(0).findViewById(R.id.pay_type_name)).getText());
        assertEquals("微信支付", ((TextView) types.getChildAt(1).findViewById(R.id.pay_type_name)).getText());

        // The top-bar back finishes the cashier with 20001. Once back() delivers that result to
        // PaymentActivity, it passes the same code on to the host.
        center.findViewById(R.id.btn_top_bar_back).performClick();
        assertEquals(20001, result(center));
        back(payment, center);
        assertEquals(20001, result(payment));
    }

    /** A bound card, Pay, six digits on the keypad: pay.password pays, 10000 reaches the host. */
    @Test
    public void payWithThePasswordOnTheKeypad() throws Exception {
        Activity payment = pay(order.token);
        PayCenterActivity center = cashier(payment);
        // No row is tapped, so Pay uses the row already selected and opens the password screen.
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        assertEquals("¥12.50", text(password, R.id.text_price));
        // The 10000 travels screen by screen: from the password screen to the cashier, then from
        // the cashier to PaymentActivity, which reports it to the host.
        assertEquals(10000, result(password));
        back(center, password);
        back(payment, center);
        assertEquals(10000, result(payment));
        // The server confirms the payment went through, not only the result code.
        assertEquals(Order.PAID, server.order(order.token).state);
    }

    /** Missing params and degrade routing: no token gives 20004; degradeType 1 opens the H5 cashier. */
    @Test
    public void missingTokenAndDegradeToH5() throws Exception {
        // This runs before degrade is set, so the request takes the normal route and fails only on
        // the missing token.
        assertEquals(20004, result(pay(null)));

        // From here the server answers with degradeType 1, so PaymentActivity starts
        // H5PaymentActivity instead of the cashier.
        server.setDegradeType(1);
        Activity payment = pay(order.token);
        Intent h5 = started(payment);
        assertEquals(H5PaymentActivity.class.getName(), h5.getComponent().getClassName());
        String url = h5.getStringExtra("url");
        // The URL is the assertion message, so a failure shows what was built.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/cashier?") && url.contains("token=" + order.token));
        // Cancelling the H5 screen maps to the same 20001 as backing out of the native cashier.
        shadowOf(payment).receiveResult(h5, Activity.RESULT_CANCELED, null);
        assertEquals(20001, result(payment));
    }

    /** A wrong password offers retry or forgot; retry clears the input and shows the keypad again. */
    @Test
    public void wrongPasswordOffersRetryOrForgot() throws Exception {
        PayCenterActivity center = cashier(pay(order.token));
        center.findViewById(R.id.btn_pay).performClick();
        // 111111 differs from the seeded 135790, so the server counts one wrong password.
        PayByPasswordActivity password = typePassword(center, "111111");
        TextView retry = dialogButton(R.id.dlg_left_btn);
        assertEquals("重试", retry.getText().toString());
        assertEquals("忘记密码", dialogButton(R.id.dlg_right_btn).getText().toString());
        assertEquals(1, server.buyer("b1").wrongPasswords);
        // Retry must clear all typed digits and show the keypad again so the buyer can type
        // afresh.
        retry.performClick();
        assertEquals("", ((PasswordInputEditText) password.findViewById(R.id.edit_password_input)).getText().toString());
        assertEquals(View.VISIBLE, password.findViewById(R.id.key_board_password).getVisibility());
    }

    /** A risk level 3 reply to pay.password: after the refusal's OK the password screen closes and the cashier stays. */
    @Test
    public void riskLevelThreeRefuses() throws Exception {
        // This is set before pay() so the pay.password reply carries risk level 3.
        server.setRiskLevel("b1", 3);
        PayCenterActivity center = cashier(pay(order.token));
        center.findViewById(R.id.btn_pay).performClick();
        PayByPasswordActivity password = typePassword(center, "135790");
        // The right button is the refusal dialog's OK.
        dialogButton(R.id.dlg_right_btn).performClick();
        back(center, password);
        assertEquals(BaseFragment.RESULT_CHANNEL_RISK_REFUSE, shadowOf(password).getResultCode());
        // The refusal code stops at the cashier. It stays open, Pay still opens a new password
        // screen, and the order stays unpaid.
        assertFalse(center.isFinishing());
        center.findViewById(R.id.btn_pay).performClick();
        next(center, PayByPasswordActivity.class);
        assertEquals(Order.UNPAID, server.order(order.token).state);
    }

    /** A promotion that ended at Pay: the dialog's reload keeps the pay type chosen before it. */
    @Test
    public void promotionEndReloadKeepsTheChosenPayType() throws Exception {
        PayCenterActivity center = cashier(pay(order.token));
        ListView types = center.findViewById(R.id.list_pay_types);
        // Choosing the second row, WeChat Pay, lets the test see the choice survive the reload.
        types.performItemClick(types.getChildAt(1), 1, 1);
        // Only the next pay.pre call fails with code 10100, so the reload triggered from the
        // dialog succeeds.
        server.failNext("pay.pre", 10100, "优惠已结束");
        center.findViewById(R.id.btn_pay).performClick();
        dialogButton(R.id.dlg_left_btn).performClick();
        // container_up holds the pay types and is hidden while they reload.
        final View list = center.findViewById(R.id.container_up);
        assertEquals(View.INVISIBLE, list.getVisibility());
        // The reload finishes later, so the test idles until the list is visible again.
        idleUntil("the reloaded pay types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("微信支付", ((PayTypeAdapter) types.getAdapter()).getSelectedInfo().getShortTitle());
    }
}
