/*
 * Exercises the SDK's older request layer and its NetClient against a local cashier server and,
 * where needed, bare sockets or a JDK HttpServer. The first test sends the legacy payment-state
 * and bank-list GETs and reads their parsed beans. The rest send UrlRequests through NetClient
 * with a Probe handler. The Probe records start order into the shared started list, counts retries
 * and cancels, and keeps the final reply or ResponseError. Probes whose name starts with block
 * hold their worker at the gate until the test releases them, which keeps workers busy and makes
 * later requests queue. Replies come in from other threads, so each test idles until the slot it
 * waits on is filled.
 */
package com.fenvolin.payment.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvolin.payment.TestHost;
import com.fenvolin.payment.model.BankCardTypeInfo;
import com.fenvolin.payment.model.PayChanelTypeInfo;
import com.fenvolin.payment.model.PayResultInfo;
import com.fenvolin.payment.net.NetClient;
import com.fenvolin.payment.net.RequestListener;
import com.fenvolin.payment.net.RetryPolicyImpl;
import com.fenvolin.payment.net.excepiton.RequestError;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;

import cashier.CashierServer;
import cashier.Order;
import payment.handler.LoggingJsonResponseHandler;
import payment.handler.ResponseError;
import payment.request.HttpRequest;
import payment.request.UrlRequest;

@RunWith(RobolectricTestRunner.class)
public class LegacyRequestTest {
    private CashierServer server;
    /**
     * These are reply slots for the legacy requests. Each callback writes its bean or error into
     * the slot it was given, and await polls until that slot is non-null.
     */
    private final Object[] got = new Object[3];
    /**
     * Holds task names in the order they started. Worker threads write to it, hence the
     * synchronized list. It starts empty in each test, since JUnit makes a new instance per test.
     */
    private final List<String> started = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The gate starts with no permits, so every block task waits in onStart until the test
     * releases one permit for it.
     */
    private final Semaphore gate = new Semaphore(0);

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns at once if the slot already holds an older value, which is why the test clears
     * got[0] before reusing it.
     */
    private static void await(final Object[] box, final int slot) throws Exception {
        TestHost.idleUntil("reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box[slot] != null;
            }
        });
    }

    /**
     * The success bean or the failure's error lands in got[slot]; the caller decides when to
     * execute.
     */
    private GetPaymentStateRequest paymentState(String token, String ct, final int slot) {
        Map<String, String> p = new HashMap<>();
        p.put("token", token);
        p.put("ct", ct);
        return new GetPaymentStateRequest(RuntimeEnvironment.getApplication(), p, new AbsPaymentRequest.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                got[slot] = response;
            }

            @Override
            public void onFail(ResponseHandler.RequestError2 error) {
                got[slot] = error.error;
            }
        });
    }

    /** A seeded order's payment state and the buyer's pay banks over the legacy GETs; cancel; a server error. */
    @Test
    public void legacyRequestsReachTheCashier() throws Exception {
        server.addBuyer("b1", "u1", "123456", "张三", null, "13800000000");
        String cardId = server.addCard("b1", server.newCardNumber("ICBC", "DC"), "13800000000").bankCardId;
        server.setChannels("WXPAY");
        final Order order = server.addOrder("b1", "12.50", "book");

        // Slot 2 must stay null: a request cancelled right after execute never calls back, as the
        // last assertion checks.
        paymentState(order.token, order.ct, 2).execute().cancel();
        // the host holds its tasks: the SDK's handles hold them weakly, and a collected task counts as cancelled
        List<Object> held = new ArrayList<>();
        held.add(paymentState(order.token, order.ct, 0).execute().mHttpRequestTask.get());
        await(got, 0);
        GetPaymentStateRequest.GetPaymentStateBean state = (GetPaymentStateRequest.GetPaymentStateBean) got[0];
        assertEquals(PayResultInfo.RESULT_FAIL, state.payResultInfo.payStatusCode);
        assertEquals(PayResultInfo.PAY_STATUS_UNKNOWN, state.payResultInfo.errorCode);

        AbsPaymentRequest.setAPPId("appId");
        // The anonymous subclass fills mParams in an instance initializer, before execute() runs,
        // and keeps the parsed data in slot 1.
        held.add(new BankListRequest() {
            {
                mParams = new HashMap<>();
                mParams.put("buyerId", "b1");
                mParams.put("uss", "u1");
                mParams.put("token", order.token);
                mParams.put("ct", order.ct);
            }

            @Override
            protected void onSuccess(ResponseHandler.ResponseEntity response) {
                got[1] = response.data;
            }
        }.execute().mHttpRequestTask.get());
        await(got, 1);
        BankListRequest.BankListResult banks = (BankListRequest.BankListResult) got[1];
        assertEquals("*三", banks.userInfo.name);
        // There are two pay types: the seeded card first, then the single WXPAY channel set by
        // setChannels.
        assertEquals(2, banks.payTypeInfoList.size());
        assertEquals(cardId, ((BankCardTypeInfo) banks.payTypeInfoList.get(0)).bankCardId);
        assertEquals("WXPAY", ((PayChanelTypeInfo) banks.payTypeInfoList.get(1)).code);

        // Clearing the slot makes await wait for the new reply instead of returning on the earlier
        // state bean.
        got[0] = null;
        held.add(paymentState("nosuch", order.ct, 0).execute().mHttpRequestTask.get());
        await(got, 0);
        // Reading held here keeps all three tasks reachable until every reply has come in.
        assertEquals(3, held.size());
        // An unknown token comes back as error 10001 with the server's message, not as a bean.
        assertEquals(10001, ((ResponseError) got[0]).getErrorCode());
        assertEquals("支付信息已失效，请重新下单", ((ResponseError) got[0]).getErrorMessage());
        assertNull(got[2]);
    }

    /** Records when a task starts (block* tasks then wait at the gate), its retries and its end. */
    private class Probe extends LoggingJsonResponseHandler {
        /**
         * The name is recorded into started and, by its block prefix, decides whether the task
         * waits at the gate.
         */
        final String name;
        /**
         * A one-element box, so await can poll it like got; it ends holding the JSONObject or the
         * ResponseError.
         */
        final Object[] end = new Object[1];
        int retries;
        int cancels;

        Probe(String name) {
            this.name = name;
        }

        @Override
        public void onStart() {
            // The name is recorded before blocking, so a task counts as started while it waits at
            // the gate.
            started.add(name);
            if (name.startsWith("block")) {
                // Interrupts do not end this wait; only gate.release frees the worker.
                gate.acquireUninterruptibly();
            }
        }

        @Override
        public void onRetry(RequestError error) {
            retries++;
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onSuccess(HttpRequest request, JSONObject response) {
            end[0] = response;
        }

        @Override
        public void onFailure(HttpRequest request, ResponseError error) {
            end[0] = error;
        }
    }

    /**
     * Sends a GET for the given server path with a fixed priority on the executor chosen by index.
     * The full-pool test reads ThreadExecutors.ioExecutor while sending with 0.
     */
    private Probe send(String path, final int priority, int executor) {
        Probe probe = new Probe(path);
        NetClient.send(new UrlRequest(null, server.baseUrl() + "/" + path) {
            @Override
            public int getPriority() {
                return priority;
            }
        }, probe, executor);
        return probe;
    }

    /** Queued tasks run by priority, FIFO within one; one cancelled while queued is told so once and never runs. */
    @Test
    public void queuedTasksRunByPriorityAndACancelledOneNever() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each block task holds its worker at the gate. Once all four have started, the sends
            // below can only queue.
            send("block" + i, 0, 1);
        }
        TestHost.idleUntil("four busy workers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.size() == 4;
            }
        });
        // The queue receives low(0), high(9), cancelled, low2(0) and mid(5). The expected run
        // order is high, mid, low, low2, with equal priorities keeping send order.
        send("low", 0, 1);
        send("high", 9, 1);
        Probe cancelled = new Probe("cancelled");
        // Cancelled while still queued, so it never reaches onStart and gets exactly one onCancel.
        NetClient.send(new UrlRequest(null, server.baseUrl() + "/h5/c"), cancelled, 1).cancel();
        Probe last = send("low2", 0, 1);
        send("mid", 5, 1);
        gate.release(); // one worker drains the queue alone
        // low2 is last in the expected order, so its end means the single freed worker has drained
        // the queue.
        await(last.end, 0);
        // The other three permits free the remaining block tasks.
        gate.release(3);
        // Starting at index 4 skips the four block names recorded first.
        assertEquals(Arrays.asList("high", "mid", "low", "low2"), started.subList(4, 8));
        assertNull(cancelled.end[0]);
        assertEquals(1, cancelled.cancels);
    }

    /** With every IO worker busy and the queue full, the lowest-priority request is dropped and told so; a higher one runs. */
    @Test
    public void aFullPoolDropsItsLowestRequestAndSaysSo() throws Exception {
        Field field = Class.forName("com.fenvolin.payment.net.ThreadExecutors").getField("ioExecutor");
        field.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        int blocks = 0;
        // idle workers left by earlier tests take queued blocks late, so the pool may drop some on the way
        while (started.size() < pool.getMaximumPoolSize()) {
            final Probe block = send("block" + blocks++, 0, 0);
            TestHost.idleUntil("the block started, queued or dropped", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return started.contains(block.name) || pool.getQueue().size() > 0 || block.end[0] != null;
                }
            });
        }
        // More blocking tasks then fill the queue to capacity, so the next sends find no room.
        while (pool.getQueue().remainingCapacity() > 0) {
            send("more" + blocks++, 0, 0);
        }
        // With the queue full, high(9) and low(0) arrive last. The pool keeps high and drops low,
        // which never starts but still gets an end.
        Probe high = send("high", 9, 0);
        Probe low = send("low", 0, 0);
        // One permit per block sent frees every blocking task, whether it started or queued. Extra
        // permits for dropped ones are left unused.
        gate.release(blocks);
        await(high.end, 0);
        await(low.end, 0);
        assertEquals(16, ((ResponseError) high.end[0]).getErrorCode()); // it ran: HTTP 404
        assertFalse(started.contains("low"));
    }

    /** A redirect's cookie goes on to a Location on the same host, and to no other host. */
    @Test
    public void redirectCookieStaysOnItsHost() throws Exception {
        final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());
        HttpServer hosts = HttpServer.create(new InetSocketAddress(0), 0);
        final int port = hosts.getAddress().getPort();
        hosts.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/to/")) {
                    // /to/<host> answers 302 to <host> on this port and sets a session cookie.
                    exchange.getResponseHeaders().add("Location", "http://" + path.substring(4) + ":" + port + "/end");
                    exchange.getResponseHeaders().add("Set-Cookie", "session=s1");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    // Any other path records the Cookie header it got, or the text null when there
                    // is none.
                    cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                    exchange.sendResponseHeaders(200, 2);
                    exchange.getResponseBody().write("{}".getBytes());
                }
                exchange.close();
            }
        });
        hosts.start();
        try {
            // Both requests start on 127.0.0.1. The first redirect stays on that host name; the
            // second goes to localhost, a different host.
            for (String host : new String[]{"127.0.0.1", "localhost"}) {
                Probe probe = new Probe(host);
                NetClient.send(new UrlRequest(null, "http://127.0.0.1:" + port + "/to/" + host), probe);
                await(probe.end, 0);
            }
        } finally {
            hosts.stop(0);
        }
        // Only the same-host redirect carried the cookie on.
        assertEquals(Arrays.asList("session=s1", "null"), cookies);
    }

    /** Sends with a policy of two retries and a short connect timeout. */
    private Probe retrying(String url) {
        Probe probe = new Probe(url);
        NetClient.send(new UrlRequest(null, url) {
            // Held in a field so every getRequestListener call returns the same policy object.
            final RequestListener policy = new RetryPolicyImpl(300, 2);

            @Override
            public int getConnectTimeout() {
                return 300;
            }

            @Override
            public RequestListener getRequestListener() {
                return policy;
            }
        }, probe);
        return probe;
    }

    /** Timeouts are retried as the policy allows, then reported as such; a refused connection is not retried. */
    @Test
    public void retryPolicy() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // With a backlog of 1 and no accept calls, the accept queue fills after a few connects.
        ServerSocket silent = new ServerSocket(0, 1, loopback);
        List<Socket> queued = new ArrayList<>();
        try {
            while (true) { // fill its accept queue, so that further connects time out
                queued.add(new Socket());
                // Each connect waits at most 300 ms; the first to time out shows the queue is
                // full.
                queued.get(queued.size() - 1).connect(silent.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException full) {
            // full
        }
        Probe slow = retrying("http://" + loopback.getHostAddress() + ":" + silent.getLocalPort() + "/");
        // Stopping the cashier server leaves its port closed, so the second request is refused at
        // once rather than timing out.
        server.stop();
        Probe refused = retrying(server.baseUrl() + "/");
        await(refused.end, 0);
        await(slow.end, 0);
        // The sockets close only after both ends are in, so the silent server stays full through
        // all of slow's attempts.
        for (Socket socket : queued) {
            socket.close();
        }
        silent.close();
        // slow times out on each of its three attempts, one plus two retries, before ending with
        // the timeout code. refused ends without any retry.
        assertEquals(2, slow.retries);
        assertEquals(13, ((ResponseError) slow.end[0]).getErrorCode());
        assertEquals(0, refused.retries);
        assertEquals(16, ((ResponseError) refused.end[0]).getErrorCode());
    }

    /** The ResponseError code of each kind of failed reply. */
    @Test
    public void errorsAreClassified() throws Exception {
        // These pages are served with exactly these bodies: empty, cut-off JSON, and a JSON array
        // whose first element carries code 7.
        server.addWeexPage("empty", "", null);
        server.addWeexPage("broken", "{\"status\":", null);
        server.addWeexPage("array", "[{\"code\":7,\"message\":\"m\"}]", null);
        String[] paths = {"nosuch", "weex/empty.js", "h5/page", "weex/broken.js", "weex/array.js"};
        int[] codes = {16, 31, 30, 21, 7}; // HTTP 404, empty body, not JSON, broken JSON, status code
        // The path is the assertion message, so a failure names which reply kind was
        // misclassified.
        for (int i = 0; i < paths.length; i++) {
            Probe probe = send(paths[i], 0, 0);
            await(probe.end, 0);
            assertEquals(paths[i], codes[i], ((ResponseError) probe.end[0]).getErrorCode());
        }
    }
}
