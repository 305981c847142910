/*
 * Walks a host app's path for one order up to the first cashier screen, printing each step rather
 * than asserting. A cashier server gets one buyer, card and order; the SDK is initialised; the
 * order's init info is fetched through the API's callback; then PaymentActivity is started with
 * the buyer and order extras. The intent PaymentActivity starts is used to build a
 * PayCenterActivity by hand, and the pay types it lists are printed. Network answers come on other
 * threads, so each step waits with TestHost.idleUntil, which fails after 15 seconds.
 */
package com.fenvolin.payment;

import static com.fenvolin.payment.TestHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.ProductFlavorManager;
import com.fenvolin.payment.model.InitPayInfo;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cashier.CashierServer;
import cashier.Order;

/** The start (mvn -q test -Dtest=SdkStart): what a host app does to take a payment for an order. */
@RunWith(RobolectricTestRunner.class)
public class SdkStart {

    @Test
    public void start() throws Exception {
        // startServer points the thor base URL and Protocol.HOST at the server, so it comes before
        // init and any request.
        CashierServer server = TestHost.startServer();
        server.addBuyer("buyer1", "uss-buyer1", "135790", "张三", "110101199001011234", "13800000000");
        server.addCard("buyer1", server.newCardNumber("ICBC", "DC"), "13800000000");
        final Order order = server.addOrder("buyer1", "12.50", "咖啡一杯");
        System.out.println("cashier stand-in at " + server.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        PaySDK.init(app, "appId", "wxAppId");
        ProductFlavorManager.init();
        IPayAPI api = PayAPIFactory.createAPI(app);
        System.out.println("PaySDK " + api.getSDKVersion() + ", appId " + api.getAPPId() + ", wxAppId " + api.getWXAppId());

        final InitPayInfo[] info = new InitPayInfo[1];
        // The callback fills a one-slot array because an anonymous class can only capture final
        // locals; onFailure only prints, leaving info[0] null so the wait below times out.
        api.requestInitPayInfo("buyer1", "uss-buyer1", order.token, order.ct, new ThorCallback<InitPayInfo>() {
            @Override
            public void onSuccess(ThorStatus status, InitPayInfo initPayInfo) {
                System.out.println("order " + order.token + ": status " + status.getCode());
                info[0] = initPayInfo;
            }

            @Override
            public void onFailure(ThorException e) {
                System.out.println("order " + order.token + ": " + e);
            }
        });
        TestHost.idleUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info[0] != null;
            }
        });
        System.out.println("  goods " + info[0].paymentInfo.detail + ", price " + info[0].paymentInfo.finalPriceText
                + ", password set " + info[0].havePwd);

        // Unlike PayFlowsTest's pay, no "type" extra is put.
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("userId", "buyer1")
                .putExtra("uss", "uss-buyer1").putExtra("token", order.token).putExtra("ct", order.ct);
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        final Intent[] started = new Intent[1];
        TestHost.idleUntil("the cashier to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the first non-null one
                // is kept in started[0] for the next step.
                started[0] = shadowOf(payment).getNextStartedActivity();
                return started[0] != null;
            }
        });
        System.out.println("PaymentActivity started " + started[0].getComponent().getShortClassName());
        // Building the cashier from the recorded intent stands in for the OS launching it.
        final Activity cashier = Robolectric.buildActivity(PayCenterActivity.class, started[0]).setup().get();
        final ListView types = cashier.findViewById(R.id.list_pay_types);
        // The list is empty until the cashier's own request answers and its rows are laid out.
        TestHost.idleUntil("the cashier screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() > 0;
            }
        });
        System.out.println("screen " + text(cashier, R.id.text_top_bar_title) + ": " + text(cashier, R.id.text_goods_name)
                + " " + text(cashier, R.id.text_price));
        // getChildCount covers only rows the ListView has laid out, and a row without a
        // pay_type_name view is skipped.
        for (int i = 0; i < types.getChildCount(); i++) {
            View name = types.getChildAt(i).findViewById(R.id.pay_type_name);
            if (name != null) {
                System.out.println("  pay type: " + ((TextView) name).getText());
            }
        }
        server.stop();
    }
}
