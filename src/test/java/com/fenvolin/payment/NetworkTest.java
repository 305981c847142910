/*
 * Runs the payment API and PaySDK against a CashierServer started fresh for each test, and checks
 * both what each callback was given and what the server recorded. Every test sends a request, then
 * calls await, which has TestHost idle until the shared Reply collector marks itself done, and
 * asserts on Reply's fields or on server.lastRequest. For replies the CashierServer does not
 * produce, answering starts a second loopback HttpServer and points the thor.baseUrl system
 * property at it. setUp calls PaySDK.init before creating the API and registers buyer b1, whom
 * every test names; tearDown stops the server.
 */
package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.payment.api.IPayAPI;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.PayThorApi;
import com.fenvolin.payment.api.UserFinanceDataCallback;
import com.fenvolin.payment.model.FinanceData;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PrePayInfo;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorCode;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cashier.CashierServer;
import payment.request.PwdFreeDetailRequest;

/** The API's requests and the network rules they rest on, over loopback HTTP to the cashier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private CashierServer server;
    private IPayAPI api;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The default appId set here is what fixedKeysAndAppId expects on calls whose parameters
        // carry none.
        PaySDK.init(RuntimeEnvironment.getApplication(), "appId", "wxAppId");
        api = PayAPIFactory.createAPI(RuntimeEnvironment.getApplication());
        // b1 with session uss1 is the buyer and session passed to every API call below.
        server.addBuyer("b1", "uss1", "135790", "张三", "110101199001011234", "13800001111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The logged-in buyer's credit account reaches the host; a non-zero status is onFail. */
    @Test
    public void userFinanceData() throws Exception {
        // An initial amount of 1000.00 with 200.00 to be paid leaves 800.00 available, which is
        // the value curAmt is checked against below.
        server.setCredit("b1", "1000.00", "200.00", true);
        // getUserFinanceData takes no buyer, so b1 is logged in on the server before it is called.
        server.login("b1");
        Reply<FinanceData> finance = new Reply<>();
        PaySDK.getUserFinanceData(finance);
        await(finance);
        FinanceData data = finance.value;
        assertTrue(data.isOpen && data.isWhite);
        assertEquals("800.00", data.curAmt);
        assertEquals("200.00", data.toPaidAmt);
        assertEquals("1000.00", data.initAmt);
        assertFalse(data.recentBillDateBegin.isEmpty() || data.dueDateStr.isEmpty());
        // The second onSucess argument is the raw result, so jumpUrl must match its jump_url key.
        assertEquals(data.jumpUrl, finance.json.getString("jump_url"));

        // Makes the next finance.member.brief call answer with status code 1; Reply.onFail only
        // sets done, so value stays null.
        server.failNext("finance.member.brief", 1, "登录已失效");
        Reply<FinanceData> refused = new Reply<>();
        PaySDK.getUserFinanceData(refused);
        await(refused);
        assertNull(refused.value);
    }

    /** Every call carries version, from and inputCharset over the caller's; appId is PaySDK.init's unless given. */
    @Test
    public void fixedKeysAndAppId() throws Exception {
        Reply<GetSupportBanksBean> plainReply = new Reply<>();
        api.requestSupportBanks("b1", "uss1", plainReply);
        await(plainReply);
        // The caller tries to override version and from and supplies its own appId; the assertions
        // below show only appId survives.
        Map<String, Object> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("from", "iOS");
        params.put("appId", "hostAppId");
        Reply<Object> givenReply = new Reply<>();
        // The request is built directly on the Thor service with the caller's map instead of going
        // through IPayAPI.
        new PwdFreeDetailRequest(ThorManager.getInstance().getService(PayThorApi.class), params).send(givenReply);
        await(givenReply);

        JSONObject plain = server.lastRequest("bank.list.support");
        JSONObject given = server.lastRequest("password.free.detail");
        // Both requests, with and without caller keys, must carry the same fixed version, from and
        // inputCharset values.
        for (JSONObject sent : new JSONObject[]{plain, given}) {
            assertEquals("5.6.0", sent.getString("version"));
            assertEquals("Android", sent.getString("from"));
            assertEquals("UTF-8", sent.getString("inputCharset"));
        }
        assertEquals("appId", plain.getString("appId"));
        assertEquals("hostAppId", given.getString("appId"));
    }

    /** A reply whose result is no JSON object is PARSE_ERROR_JSON in onFailure. */
    @Test
    public void replyThatIsNotJson() throws Exception {
        // Status code 0 means success, but result is a bare string, so parsing it into the call's
        // result fails.
        HttpServer other = answering("{\"status\":{\"code\":0},\"result\":\"busy\"}");
        Reply<Boolean> reply = new Reply<>();
        api.requestUnbindBank("b1", "uss1", "bc1", reply);
        await(reply);
        other.stop(0);
        // onSuccess never ran, so status is still null and only the error is set.
        assertNull(reply.status);
        assertEquals(ThorCode.PARSE_ERROR_JSON.code, reply.error.getCode());
    }

    /** pay.pre takes one channel: the first of wxPay, aliPay, unionPay, bindCardUrl, useH5. */
    @Test
    public void prePayChannelOrder() throws Exception {
        // All five channel keys are present at first; one is removed per round, so in each round
        // the first remaining key decides the channel.
        JSONObject result = JSON.parseObject("{wxPay:{notifyToken:'wx',channel:{appid:'wxAppId'}},"
                + "aliPay:{payUrl:'ali',notifyToken:'ali'},unionPay:{tn:'union',notifyToken:'union'},"
                + "bindCardUrl:'http://bind',useH5:1,cashierUrl:'http://cashier'}");
        String[] keys = {"wxPay", "aliPay", "unionPay", "bindCardUrl", "useH5"};
        String[] expected = {"wx", "ali", "union", "http://bind", "http://cashier"};
        for (int i = 0; i < keys.length; i++) {
            // A new server per round serves the result in its current, reduced state.
            HttpServer other = answering("{\"status\":{\"code\":0,\"message\":\"\"},\"result\":" + result + "}");
            Reply<PrePayInfo> reply = new Reply<>();
            api.requestPrePayInfo("b1", "uss1", "t", "ct", null, null, null, new PayChanelTypeInfo(), reply);
            await(reply);
            other.stop(0);
            PrePayInfo info = reply.value;
            // Slot order is wx, ali, union, h5; bindCardUrl and useH5 both end up in the h5 slot.
            String[] found = {info.wxPayInfo != null ? info.notifyToken : null,
                    info.aliPayInfo != null ? info.aliPayInfo.url : null,
                    info.unionPayInfo != null ? info.unionPayInfo.tn : null,
                    info.h5PayInfo != null ? info.h5PayInfo.url : null};
            // Exactly one channel may be set, so three of the four slots must be null.
            assertEquals(3, Collections.frequency(Arrays.asList(found), null));
            // Math.min folds rounds 3 and 4 onto slot 3, the h5 slot.
            assertEquals(expected[i], found[Math.min(i, 3)]);
            result.remove(keys[i]);
        }
    }

    /** Another server on loopback, answering every call with body, for the replies the cashier never gives. */
    private static HttpServer answering(final String body) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        HttpServer other = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // The root context matches every path, so any request method gets the same body.
        other.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the string length, so multi-byte text is
                // sent whole.
                exchange.sendResponseHeaders(200, bytes.length);
                // Closing the response body ends the exchange.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        other.start();
        String host = loopback.getHostAddress();
        // An IPv6 loopback such as ::1 must be written in brackets in a URL, as [::1].
        host = host.contains(":") ? "[" + host + "]" : host;
        // The tests rely on the Thor requests made after this reading thor.baseUrl, which sends
        // them here instead of to the cashier.
        System.setProperty("thor.baseUrl", "http://" + host + ":" + other.getAddress().getPort());
        return other;
    }

    /**
     * Waits by idling through TestHost until one of the Reply callbacks has set done.
     */
    private static void await(final Reply<?> reply) throws Exception {
        TestHost.idleUntil("reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.done;
            }
        });
    }

    /** What a call (or PaySDK.getUserFinanceData) answered. */
    private static class Reply<T> implements ThorCallback<T>, UserFinanceDataCallback {
        boolean done;
        ThorStatus status;
        /**
         * Filled by onSuccess, or by onSucess through an unchecked cast, which holds because
         * finance replies are declared as Reply<FinanceData>.
         */
        T value;
        ThorException error;
        /**
         * Only onSucess sets this raw JSON; it stays null for Thor calls.
         */
        org.json.JSONObject json;

        @Override
        public void onSuccess(ThorStatus status, T value) {
            this.status = status;
            this.value = value;
            done = true;
        }

        @Override
        public void onFailure(ThorException e) {
            error = e;
            done = true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSucess(FinanceData data, org.json.JSONObject json) {
            value = (T) data;
            this.json = json;
            done = true;
        }

        @Override
        public void onFail() {
            // No detail comes with this failure, so value and json stay null.
            done = true;
        }
    }
}
