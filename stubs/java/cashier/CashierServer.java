// Stand-in for the payment platform's cashier server (not available): a plain HTTP server on a
// loopback port, state in memory, no money moves. It answers the Thor calls (POST of the params as
// JSON to <base>/<scope>/<name>/<version>, reply {"status":{"code","message"},"result":{...}}), the
// legacy GETs <base>/cashier/checkPayResult.do and getBankList.do (Protocol.HOST = legacyHost()), the
// H5 pages and Weex templates it names, and refuses every face-SDK licence request (<base>/faceid/...,
// or any path naming a licence) with HTTP 403.
// Tests and the start seed it and play the outside world (SMS phone, channels) through this class.
package cashier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CashierServer {
    /** The key id the legacy requests are signed with (AbsPaymentRequest's KID). */
    private static final String LEGACY_KID = "1.0.0";

    private final Cashier cashier = new Cashier();
    private final Map<String, JSONObject> received = new java.util.HashMap<>();
    private final int port;
    private HttpServer server;
    private ExecutorService executor;

    /** A server on a free loopback port. */
    public CashierServer() {
        this(0);
    }

    public CashierServer(int port) {
        this.port = port;
    }

    public synchronized CashierServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "cashier-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        String host = loopback.getHostAddress();
        synchronized (cashier) {
            cashier.baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":"
                    + server.getAddress().getPort();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://host:port, the Thor base (system property thor.baseUrl) and the face SDK's networkHost. */
    public String baseUrl() {
        synchronized (cashier) {
            return cashier.baseUrl;
        }
    }

    /** The legacy host for Protocol.HOST. */
    public String legacyHost() {
        return baseUrl() + "/cashier/";
    }

    /** The RSA public key handed out as publicKey (Base64 X.509). */
    public String publicKey() {
        return Crypto.publicKey();
    }

    // ---- seed data ----

    /** password: six digits or null (none set); name, idNumber, phone may be null (unknown). */
    public Buyer addBuyer(String buyerId, String uss, String password, String name, String idNumber, String phone) {
        synchronized (cashier) {
            Buyer buyer = new Buyer(buyerId, uss);
            buyer.password = password;
            buyer.name = name;
            buyer.idNumber = idNumber;
            buyer.phone = phone;
            cashier.buyers.put(buyerId, buyer);
            return buyer;
        }
    }

    /** Binds a card (its bank from the number's BIN in banks.txt) with its reserved phone. */
    public Card addCard(String buyerId, String cardNo, String phone) {
        return addCard(buyerId, cardNo, phone, null, null);
    }

    /** validityDate (MMYY) and cvv: a credit card's details, or null. */
    public Card addCard(String buyerId, String cardNo, String phone, String validityDate, String cvv) {
        synchronized (cashier) {
            if (cashier.banks.byCardNo(cardNo) == null || !Banks.isValidNumber(cardNo)) {
                throw new IllegalArgumentException("not a card number of banks.txt: " + cardNo);
            }
            return cashier.bindCard(buyer(buyerId), cardNo, phone, validityDate, cvv);
        }
    }

    /** An order of the buyer; amount in yuan ("12.50"). Its token and ct start the payment. */
    public Order addOrder(String buyerId, String amountYuan, String title) {
        synchronized (cashier) {
            buyer(buyerId);
            Order order = new Order(Crypto.id("ot"), String.valueOf(System.currentTimeMillis()), buyerId,
                    Crypto.digits(16), title, yuan(amountYuan));
            cashier.orders.put(order.token, order);
            return order;
        }
    }

    /** A new valid (Luhn) card number of a bank of banks.txt, e.g. ("ICBC", "DC"). */
    public String newCardNumber(String bankCode, String dbcr) {
        Banks.Bank bank = cashier.banks.byCode(bankCode, dbcr);
        if (bank == null) {
            throw new IllegalArgumentException("no bank " + bankCode + " " + dbcr + " in banks.txt");
        }
        String digits = bank.bins[0] + Crypto.digits(9);
        return digits + Banks.checkDigit(digits);
    }

    /** A Weex page: its template (served at <base>/weex/<alias>.js, MD5 in the config) and H5 fallback. */
    public void addWeexPage(String pageAlias, String template, String h5Url) {
        synchronized (cashier) {
            cashier.weexPages.put(pageAlias, new String[]{template, h5Url});
        }
    }

    // ---- reading ----

    public Buyer buyer(String buyerId) {
        synchronized (cashier) {
            Buyer buyer = cashier.buyers.get(buyerId);
            if (buyer == null) {
                throw new IllegalArgumentException("no buyer " + buyerId);
            }
            return buyer;
        }
    }

    public Order order(String token) {
        synchronized (cashier) {
            Order order = cashier.orders.get(token);
            if (order == null) {
                throw new IllegalArgumentException("no order " + token);
            }
            return order;
        }
    }

    /** The params of the last Thor call of an API name, as they arrived; null if none came. */
    public JSONObject lastRequest(String apiName) {
        synchronized (received) {
            return received.get(apiName);
        }
    }

    /** The last SMS code sent to a phone number, or to any phone of a buyer (by buyerId); null if none. */
    public String lastSmsCode(String phoneOrBuyerId) {
        synchronized (cashier) {
            String code = cashier.lastCodeByPhone.get(phoneOrBuyerId);
            return code != null ? code : cashier.lastCodeByBuyer.get(phoneOrBuyerId);
        }
    }

    // ---- state a test sets ----

    /** The buyer whose login the app holds (password-free, finance calls carry no buyer fields). */
    public void login(String buyerId) {
        synchronized (cashier) {
            cashier.session = buyer(buyerId);
        }
    }

    /** 0 normal, 1 confirm before paying, 2 SMS check after the password, 3 refuse. */
    public void setRiskLevel(String buyerId, int level) {
        synchronized (cashier) {
            buyer(buyerId).riskLevel = level;
        }
    }

    public void setPasswordFree(String buyerId, boolean on, int limitYuan) {
        synchronized (cashier) {
            Buyer buyer = buyer(buyerId);
            buyer.passwordFree = on;
            buyer.passwordFreeLimit = limitYuan;
        }
    }

    /** What a paid password payment's result offers: 0 nothing, 1 password-free, 2 fingerprint. */
    public void setAfterPayOffer(String buyerId, int offer) {
        synchronized (cashier) {
            buyer(buyerId).afterPayOffer = offer;
        }
    }

    /** Credit account in yuan (limitYuan null: none); white: the buyer may open one. */
    public void setCredit(String buyerId, String limitYuan, String usedYuan, boolean white) {
        synchronized (cashier) {
            Buyer buyer = buyer(buyerId);
            buyer.creditLimit = limitYuan == null ? -1 : yuan(limitYuan);
            buyer.creditUsed = usedYuan == null ? 0 : yuan(usedYuan);
            buyer.creditWhite = white;
        }
    }

    /** While on, the order's payments answer P (processing); once off, the next query gives the final state. */
    public void setProcessing(String token, boolean processing) {
        synchronized (cashier) {
            order(token).processing = processing;
        }
    }

    /**
     * The third-party channel (WeChat, Alipay, UnionPay, mini program) reports the order's waiting
     * channel payment paid, as its asynchronous notify would. False when none waits.
     */
    public boolean channelPaid(String token) {
        synchronized (cashier) {
            CashierState.Payment payment = cashier.latestPayment(order(token));
            if (payment == null || !"CHANNEL".equals(payment.state)) {
                return false;
            }
            cashier.complete(payment);
            return true;
        }
    }

    /**
     * The channels bank.list.pay offers after the cards, in order (default WXPAY, ALIPAY, UNIONPAY, the
     * device wallets HUAWEIPAY ... OPPOPAY, shown only for the seType the request sends, and newCard).
     */
    public void setChannels(String... codes) {
        synchronized (cashier) {
            cashier.channels = new ArrayList<>(Arrays.asList(codes));
        }
    }

    /** WeChat pays through the mini program (extMap jumpWxApp). */
    public void setWxMiniProgram(boolean on) {
        synchronized (cashier) {
            cashier.wxMiniProgram = on;
        }
    }

    /** common.degrade's degradeType: 0 native cashier, 1 H5 cashier, 2 Weex cashier. */
    public void setDegradeType(int degradeType) {
        synchronized (cashier) {
            cashier.degradeType = degradeType;
        }
    }

    /** A ticket that lets password.set set the buyer's password (as an SMS check hands out). */
    public String passwordTicket(String buyerId) {
        synchronized (cashier) {
            return cashier.ticket(buyer(buyerId), "setpwd", null);
        }
    }

    /** A ticket proving the buyer's identity (password-free and fingerprint settings take it). */
    public String identityTicket(String buyerId) {
        synchronized (cashier) {
            return cashier.ticket(buyer(buyerId), "verify", null);
        }
    }

    /**
     * Fingerprint payment on with the device's Soter keys, as if uploaded (key JSON with "pubKey",
     * Base64 X.509); signatures are then checked against authKeyJson's key.
     */
    public void enableBiometrics(String buyerId, String askJson, String authKeyJson) {
        synchronized (cashier) {
            Buyer buyer = buyer(buyerId);
            buyer.askJson = askJson;
            buyer.authKeyJson = authKeyJson;
            buyer.biometricsEnabled = true;
        }
    }

    /** The next call of the API name (e.g. "bank.list.user") answers this business error. */
    public void failNext(String apiName, int code, String message) {
        synchronized (cashier) {
            cashier.failures.put(apiName, CashierState.error(code, message));
        }
    }

    private static long yuan(String amount) {
        Long cents = CashierState.cents(amount);
        if (cents == null || cents < 0) {
            throw new IllegalArgumentException("not an amount in yuan: " + amount);
        }
        return cents;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/faceid/") || path.toLowerCase().contains("licen")) {
                JSONObject refusal = new JSONObject(true);
                refusal.put("request_id", Crypto.id(""));
                refusal.put("time_used", 0);
                refusal.put("error_message", "AUTHORIZATION_ERROR: licence refused");
                send(exchange, 403, "application/json", refusal.toJSONString());
            } else if (path.endsWith("/checkPayResult.do") || path.endsWith("/getBankList.do")) {
                serveLegacy(exchange, path, body);
            } else if (path.startsWith("/h5/")) {
                send(exchange, 200, "text/html", page(path, query(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/weex/") && path.endsWith(".js")) {
                String alias = path.substring("/weex/".length(), path.length() - 3);
                String[] page;
                synchronized (cashier) {
                    page = cashier.weexPages.get(alias);
                }
                send(exchange, page == null ? 404 : 200, "application/javascript", page == null ? "" : page[0]);
            } else {
                serveThor(exchange, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", envelope(500, String.valueOf(e), new JSONObject(), "message"));
        }
    }

    private void serveThor(HttpExchange exchange, String path, byte[] body) throws IOException {
        String[] parts = path.substring(1).split("/");
        JSONObject params = null;
        if (body.length > 0) {
            params = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            synchronized (received) {
                received.put(parts.length == 3 ? parts[1] : path, params);
            }
        }
        CashierState.Reply reply = parts.length == 3
                ? cashier.call(parts[1], params == null ? new JSONObject() : params) : null;
        if (reply == null) {
            send(exchange, 404, "application/json", envelope(404, "no such API: " + path, new JSONObject(), "message"));
        } else {
            send(exchange, 200, "application/json", envelope(reply.code, reply.message, reply.result, "message"));
        }
    }

    /** The legacy GETs: query (or form) parameters signed as AbsPaymentRequest signs them. */
    private void serveLegacy(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        params.putAll(query(new String(body, StandardCharsets.UTF_8)));
        JSONObject p = new JSONObject(true);
        p.putAll(params);
        CashierState.Reply reply;
        if (!legacySignOk(params)) {
            reply = CashierState.error(403, "sign error");
        } else {
            synchronized (cashier) {
                reply = path.endsWith("/checkPayResult.do") ? cashier.legacyPayResult(p) : cashier.payTypes(p, true);
            }
        }
        send(exchange, 200, "application/json", envelope(reply.code, reply.message, reply.result, "description"));
    }

    /**
     * The sign: the non-empty key=value pairs but sign, sorted and joined with '&', HMAC-SHA256 in
     * lowercase hex with the secret of the LEGACY SignUtil stand-in (system property
     * payment.sign.secret, default "payment-sign-secret", + ":" + the key id).
     */
    private static boolean legacySignOk(Map<String, String> params) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sign".equals(e.getKey()) && !e.getKey().isEmpty() && !e.getValue().isEmpty()) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        StringBuilder content = new StringBuilder();
        for (String pair : pairs) {
            content.append(content.length() > 0 ? "&" : "").append(pair);
        }
        String secret = System.getProperty("payment.sign.secret", "payment-sign-secret") + ":" + LEGACY_KID;
        return Crypto.hmacSha256(secret, content.toString()).equals(params.get("sign"));
    }

    private String page(String path, Map<String, String> query) {
        String text = path.substring("/h5/".length());
        if ("/h5/cashier".equals(path)) {
            synchronized (cashier) {
                Order order = cashier.orders.get(query.get("token"));
                text = order == null ? "订单不存在" : order.title + " ¥" + CashierState.yuan(order.amount)
                        + (Order.PAID.equals(order.state) ? " 已支付" : "");
            }
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><p>" + text
                + "</p></body></html>";
    }

    private static String envelope(int code, String message, JSONObject result, String messageKey) {
        JSONObject status = new JSONObject(true);
        status.put("code", code);
        status.put(messageKey, message);
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("result", result);
        return reply.toJSONString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a pair that does not decode is left out
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
