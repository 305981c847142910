/*
 * Drives PaymentActivity under Robolectric against a local CashierServer, once for each payment
 * channel. setUp registers buyer b1 with one order. A cashier test then opens the payment screen,
 * picks a pay type and presses Pay (payWith), waits until the server records the channel payment
 * (channelPays), plays the channel's answer, and reads the code PaymentActivity hands to its
 * caller (paid). A page test sends a params JSON instead of an order token. WeChat is simulated by
 * installing a package the OpenSDK accepts plus a provider that records mini program launches; its
 * answers go back through MMessageActV2 as WeChat would send them.
 */
package com.fenvolin.payment;

import static com.fenvolin.payment.TestHost.back;
import static com.fenvolin.payment.TestHost.next;
import static com.fenvolin.payment.TestHost.result;
import static com.fenvolin.payment.TestHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.activity.PayWeexRenderActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.activity.WxPayEntryActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.QueryPayTypesResult;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cashier.CashierServer;
import cashier.Order;

/** Paying with WeChat, Alipay, UnionPay, a WeChat mini program, for a page, and the Weex cashier. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPayTest {
    /**
     * WeChat's package name: toWeChat uses it to spot the request among started activities, and
     * weChatAnswers uses it as the sender's package.
     */
    private static final String WECHAT = "com.tencent.mm";
    /** A page's WeChat payment (payByMode), with the order's PayReq fields as pay.pre hands them out. */
    private static final String WX_PAY = "{\"action\":\"payByMode\",\"instCode\":\"WXPAY\",\"wxPay\":{\"channel\":{\"appid\":\"wx1\","
            + "\"partnerid\":\"1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}}";
    /**
     * Shared by every helper; shadowOf(app) holds the queue of started activities that toWeChat
     * and weChatAnswers drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CashierServer server;
    private Order order;

    @Before
    public void setUp() throws Exception {
        // Buyer b1 with uss1 matches the userId and uss extras that pay() and page() send, and the
        // order's token and ct feed pay().
        server = TestHost.startServer();
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800000000");
        order = server.addOrder("b1", "12.50", "咖啡");
        PaySDK.init(app, "appId", "wxAppId");
    }

    @After
    public void tearDown() {
        TestHost.closeScreens();
        server.stop();
    }

    /** WeChat on the device: signed with the certificate the OpenSDK checks for, with its pay entry and provider. */
    private void installWeChat() throws Exception {
        // The OpenSDK compares the installed WeChat's signature with its private WX_APP_SIGNATURE
        // constant, so reading that constant by reflection yields a package the SDK accepts.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        // The SDK's own Build.SDK_INT is advertised as WeChat's supported OpenSDK version, so
        // version checks against it pass.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
        // asked is static, so it is cleared before the provider is registered; otherwise a launch
        // recorded earlier could satisfy the wait in payThroughTheMiniProgram.
        WeChatProvider.asked = null;
        // Registered under the authority the OpenSDK queries when it talks to WeChat.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's provider the OpenSDK asks: it keeps the arguments of the last mini program launch. */
    public static class WeChatProvider extends ContentProvider {
        static String[] asked;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only a query on the /launchWXMiniprogram path replaces asked, with its selection
            // args, and other queries keep the earlier value. A null cursor is returned for every
            // query.
            asked = uri.getPath().equals("/launchWXMiniprogram") ? args : asked;
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The request the app sent to WeChat (the OS's record of started screens). */
    private Intent toWeChat() throws Exception {
        // A one-element array lets the anonymous Callable hand the found intent back.
        final Intent[] sent = new Intent[1];
        TestHost.idleUntil("WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drains started activities until one targets WeChat's package or the queue is
                // empty; intents for other packages are consumed and dropped, and idleUntil
                // retries while the queue is still empty.
                for (Intent i; sent[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    sent[0] = WECHAT.equals(i.getComponent().getPackageName()) ? i : null;
                }
                return sent[0] != null;
            }
        });
        return sent[0];
    }

    /** WeChat's part: its answer through the OpenSDK's channel to <package>.wxapi.<entry>, shown as the OS shows it. */
    private void weChatAnswers(String entry, BaseResp resp) {
        // The response is flattened into the bundle the way WeChat's answer carries it, with the
        // token key the OpenSDK channel expects.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // MMessageActV2.send takes the sender package from the context, so the wrapper makes the
        // message appear to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
        Intent intent;
        // Skips other started activities until the one aimed at <package>.wxapi.<entry>.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!args.targetClassName.equals(intent.getComponent().getClassName()));
        // Both entry names used here (WXPayEntryActivity and WXEntryActivity) must resolve to an
        // alias whose target is WxPayEntryActivity.
        assertEquals(WxPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // The entry activity handles the answer during setup and finishes at once.
        assertTrue(Robolectric.buildActivity(WxPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    private Activity pay(Intent intent) {
        // setClass retargets whatever intent is passed, so callers only supply extras.
        return TestHost.show(PaymentActivity.class, intent.setClass(app, PaymentActivity.class)).get();
    }

    private Activity pay() {
        // Cashier mode: the buyer's credentials plus the order's token and ct.
        return pay(new Intent().putExtra("userId", "b1").putExtra("uss", "uss1").putExtra("token", order.token).putExtra("ct", order.ct));
    }

    /** A page's request: PaymentActivity with a params JSON. */
    private Activity page(String params) {
        // No token or ct here: the params JSON alone tells PaymentActivity what to do.
        return pay(new Intent().putExtra("userId", "b1").putExtra("uss", "uss1").putExtra("params", params));
    }

    private Object types() throws Exception {
        // getPaySDKGCTypes answers at once; result() waits for PaymentActivity's result, whose
        // "result" extra is a QueryPayTypesResult.
        Activity activity = page("{\"action\":\"getPaySDKGCTypes\"}");
        result(activity);
        return ((QueryPayTypesResult) shadowOf(activity).getResultIntent().getSerializableExtra("result")).typeList;
    }

    /** The cashier, with the pay type named chosen and Pay pressed. */
    private ActivityController<PayCenterActivity> payWith(Activity payment, String name) throws Exception {
        // shown() returns the cashier that the payment screen started.
        ActivityController<PayCenterActivity> shown = shown(payment, PayCenterActivity.class);
        PayCenterActivity center = shown.get();
        final ListView types = center.findViewById(R.id.list_pay_types);
        // The pay type rows are filled only after the cashier's server answer, so the loop below
        // must wait until at least one row exists.
        TestHost.idleUntil("the cashier", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() > 0;
            }
        });
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView label = types.getChildAt(i).findViewById(R.id.pay_type_name); // none on the "more" row
            if (label != null && name.equals(label.getText().toString())) {
                // Every row whose label equals name is clicked, with the position passed as both
                // position and id.
                types.performItemClick(types.getChildAt(i), i, i);
            }
        }
        // Pressed only after the choice, so the cashier pays with the chosen type.
        center.findViewById(R.id.btn_pay).performClick();
        return shown;
    }

    /**
     * The channel reports the payment paid as soon as its order is on the server; the main looper
     * stands still meanwhile, so the app cannot ask for the result before.
     */
    private void channelPays() throws Exception {
        // Polls the server every 10 ms, failing after 15 s; Thread.sleep is the loop's update
        // step.
        for (long end = System.currentTimeMillis() + 15000; !server.channelPaid(order.token); Thread.sleep(10)) {
            assertTrue("no channel payment", System.currentTimeMillis() < end);
        }
    }

    /** The cashier's result handed to PaymentActivity, which gives it to the host. */
    private static int paid(Activity payment, PayCenterActivity center) throws Exception {
        // The cashier's result must be set before back() returns to the payment screen, which then
        // passes a code to its caller, e.g. 10000 for paid.
        result(center);
        back(payment, center);
        return result(payment);
    }

    /** WeChat on the cashier: the PayReq reaches WeChat, its answer 0 comes back through WXPayEntryActivity: 10000. */
    @Test
    public void payWithWeChat() throws Exception {
        installWeChat();
        Activity payment = pay();
        PayCenterActivity center = payWith(payment, "微信支付").get();
        channelPays();
        Intent toWeChat = toWeChat();
        // The appid comes from the server's pay.pre answer, not from the "wxAppId" given to
        // PaySDK.init.
        assertEquals("wxcashierstandin", toWeChat.getStringExtra("_wxapi_payreq_appid"));
        weChatAnswers("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_OK));
        assertEquals(10000, paid(payment, center));
    }

    /** Alipay on the cashier: PayTask answers 9000, the server confirms the payment: 10000. */
    @Test
    public void payWithAlipay() throws Exception {
        // Queued before paying so the cashier's PayTask call receives status 9000.
        PayTask.setNextResult("resultStatus={9000};memo={};result={\"trade_no\":\"1\"}");
        Activity payment = pay();
        PayCenterActivity center = payWith(payment, "支付宝").get();
        channelPays();
        assertEquals(10000, paid(payment, center));
    }

    /** UnionPay on the cashier, then through the device's wallet row (SE pay): the control answers success, the server confirms it: 10000. */
    @Test
    public void payWithUnionPay() throws Exception {
        UPPayAssistEx.setNextPayResult("success");
        Activity payment = pay();
        PayCenterActivity center = payWith(payment, "银联云闪付").get();
        channelPays();
        assertEquals(10000, paid(payment, center));

        // Second payment: the device now reports a wallet row with seType "04", and a new order is
        // needed because the first one is paid.
        UPPayAssistEx.setNextSEPayInfo("Huawei", "04");
        UPPayAssistEx.setNextPayResult("success");
        order = server.addOrder("b1", "8.00", "茶");
        payment = pay();
        center = payWith(payment, "华为Pay").get();
        // The device's seType reaches the server in bank.list.pay.
        assertEquals("04", server.lastRequest("bank.list.pay").getString("seType"));
        channelPays();
        assertEquals(10000, paid(payment, center));
        // pay.pre for the wallet row carries instId "11".
        assertEquals("11", server.lastRequest("pay.pre").getString("instId"));
    }

    /** WeChat through the mini program: launched with the order's path, its answer -> pay.query.tokenResult: 10000. */
    @Test
    public void payThroughTheMiniProgram() throws Exception {
        installWeChat();
        // From here on the server has WeChat payments go through the mini program instead of a
        // PayReq.
        server.setWxMiniProgram(true);
        Activity payment = pay();
        PayCenterActivity center = payWith(payment, "微信支付").get();
        channelPays();
        TestHost.idleUntil("the mini program", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WeChatProvider.asked != null;
            }
        });
        // The first two args are the wxAppId given to PaySDK.init and the mini program's name; the
        // third, the path, must contain "token=<order token>&".
        assertEquals(Arrays.asList("wxAppId", "gh_cashierpay"), Arrays.asList(WeChatProvider.asked).subList(0, 2));
        assertTrue(WeChatProvider.asked[2], WeChatProvider.asked[2].contains("token=" + order.token + "&"));
        // The Resp carries no pay status, so the result at 294 rests on the server's
        // pay.query.tokenResult.
        weChatAnswers("WXEntryActivity", new WXLaunchMiniProgram.Resp());
        assertEquals(10000, paid(payment, center));
        assertTrue(server.lastRequest("pay.query.tokenResult") != null);
    }

    /** A page asks for the supported types (WXPAY only with WeChat), then pays by mode WXPAY: 10000. */
    @Test
    public void paymentForAPage() throws Exception {
        // Without WeChat installed WXPAY is left out; once it is installed it comes first.
        assertEquals(Arrays.asList("ALIPAY", "UNIONPAY"), types());
        installWeChat();
        assertEquals(Arrays.asList("WXPAY", "ALIPAY", "UNIONPAY"), types());
        Activity payment = page(WX_PAY);
        // The prepayid "p1" in WX_PAY reaches WeChat unchanged.
        assertEquals("p1", toWeChat().getStringExtra("_wxapi_payreq_prepayid"));
        weChatAnswers("WXPayEntryActivity", payResp(BaseResp.ErrCode.ERR_OK));
        assertEquals(10000, result(payment));
    }

    /** The H5 cashier asks for Weex: PayWeexRenderActivity hands over to H5, whose result comes back as type h5. */
    @Test
    public void weexCashierHandsOverToH5() throws Exception {
        // Degrade type 1 has the server send the cashier to the H5 page first.
        server.setDegradeType(1);
        Activity payment = pay();
        H5PaymentActivity h5 = next(payment, H5PaymentActivity.class);
        // The H5 page's type=4 link asks for the Weex cashier; after back(), the payment screen
        // opens PayWeexRenderActivity.
        assertTrue(H5PageTest.pageLinks(h5, "jsbridge://cashier?type=4"));
        back(payment, h5);
        PayWeexRenderActivity weex = next(payment, PayWeexRenderActivity.class);
        // The Weex screen hands over to H5 with the same url.
        H5PaymentActivity fallback = next(weex, H5PaymentActivity.class);
        assertEquals(weex.getIntent().getStringExtra("url"), fallback.getIntent().getStringExtra("url"));
        // The result JSON is URI-encoded and then Base64-encoded without line breaks, with
        // payStatusCode "S".
        String json = Base64.encodeToString(Uri.encode("{\"payResult\":{\"payStatusCode\":\"S\"}}").getBytes(), Base64.NO_WRAP);
        assertTrue(H5PageTest.pageLinks(fallback, "jsbridge://cashier?type=0&json=" + json));
        back(weex, fallback);
        // The Weex screen marks a result that came from H5 with type "h5".
        assertEquals("h5", shadowOf(weex).getResultIntent().getStringExtra("type"));
        back(payment, weex);
        // Status "S" ends as 10000 for the host.
        assertEquals(10000, result(payment));
    }

    /**
     * What a page's payByMode gives: no WeChat 20003, a PayReq WeChat refuses (unsigned) 20004, WeChat's
     * -2 / -1, Alipay's statuses, UnionPay's pay_result, an unknown instCode 20004.
     */
    @Test
    public void pageResultCodes() throws Exception {
        // No WeChat package is installed yet, which gives 20003.
        assertEquals(20003, result(page(WX_PAY)));
        installWeChat();
        // Dropping the sign field makes WeChat refuse the PayReq: 20004.
        assertEquals(20004, result(page(WX_PAY.replace(",\"sign\":\"s\"", ""))));
        // Pairs of {WeChat errCode, expected code}: -2 gives 20001 and -1 gives 99999.
        for (int[] answer : new int[][]{{-2, 20001}, {-1, 99999}}) {
            Activity payment = page(WX_PAY);
            toWeChat();
            weChatAnswers("WXPayEntryActivity", payResp(answer[0]));
            assertEquals(answer[1], result(payment));
        }
        // Pairs of {Alipay resultStatus, expected code}; the status is the assertion message, so a
        // failure names it.
        for (String[] answer : new String[][]{{"9000", "10000"}, {"6001", "20001"}, {"4000", "40001"}, {"6002", "40001"}, {"8000", "99999"}}) {
            PayTask.setNextResult("resultStatus={" + answer[0] + "};memo={};result={}");
            assertEquals(answer[0], Integer.parseInt(answer[1]), result(page("{\"action\":\"payByMode\",\"instCode\":\"ALIPAY\",\"aliPay\":{\"payUrl\":\"a=1\"}}")));
        }
        for (String[] answer : new String[][]{{"success", "10000"}, {"fail", "40001"}, {"cancel", "20001"}}) {
            UPPayAssistEx.setNextPayResult(answer[0]);
            assertEquals(answer[0], Integer.parseInt(answer[1]), result(page("{\"action\":\"payByMode\",\"instCode\":\"UNIONPAY\",\"unionPay\":{\"tn\":\"1\"}}")));
        }
        // An instCode the app does not know gives 20004.
        assertEquals(20004, result(page("{\"action\":\"payByMode\",\"instCode\":\"CASH\"}")));
    }

    /** Back from WeChat without its answer: the cashier asks the server (paid: 10000); a page's payment counts as cancelled. */
    @Test
    public void backFromWeChatWithoutAnswer() throws Exception {
        installWeChat();
        Activity payment = pay();
        ActivityController<PayCenterActivity> center = payWith(payment, "微信支付");
        channelPays();
        toWeChat();
        // Pausing and resuming the cashier stands for returning from WeChat with no answer; the
        // cashier then asks the server, and channelPays has already made the order paid.
        center.pause().resume();
        assertEquals(10000, paid(payment, center.get()));

        ActivityController<PaymentActivity> page = TestHost.show(PaymentActivity.class,
                new Intent(app, PaymentActivity.class).putExtra("params", WX_PAY));
        toWeChat();
        // With no answer, a page's payment ends as 20001.
        page.pause().resume();
        assertEquals(20001, result(page.get()));
    }
}
