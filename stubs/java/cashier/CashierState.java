// Stand-in for the payment platform's cashier server (part of the cashier server stand-in): its state
// in memory (buyers, cards, orders, payments, SMS codes, tickets, Soter challenges) and the rules the
// API answers share. No money moves.
package cashier;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class CashierState {
    static final int OK = 0;
    /** Login (uss) invalid: the screens' "authorisation expired". */
    static final int AUTH_EXPIRED = 1;
    /** Order already paid: the screens' "duplicate payment". */
    static final int DUPLICATE = 2;
    /** The order-loading APIs' codes (pay.query.init, bank.list.pay, common.degrade, legacy). */
    static final int ORDER_INVALID = 10001;
    static final int ORDER_REPEAT = 10003;
    /** payResult error codes the pay screens handle (PayResultInfo). */
    static final int ERR_CENT = 999;
    static final int ERR_PRICE_CHANGED = 997;
    static final int ERR_PASSWORD = 1001;
    static final int ERR_PAY_WAY = 1002;
    static final int ERR_CARD_INFO = 1003;
    static final int ERR_SMS_CODE = 1004;
    static final int ERR_USE_PASSWORD = 1006;
    static final int ERR_UNKNOWN = 1999;
    static final int ERR_PROMOTION = 10100;
    /** Status of the password-free APIs when the ticket does not prove the buyer: verify again. */
    static final int VERIFY_AGAIN = 1010;
    static final int MAX_WRONG_PASSWORDS = 5;
    static final int MAX_SMS_ATTEMPTS = 5;
    static final int DEFAULT_FREE_LIMIT = 200;
    static final int[] FREE_LIMITS = {100, 200, 500, 1000, 2000};

    /** An answer: status code and message, and the result object (never null). */
    static class Reply {
        int code;
        String message = "";
        JSONObject result = new JSONObject(true);
    }

    /** A payment attempt, keyed by its notifyToken. */
    static class Payment {
        String notifyToken;
        Order order;
        Buyer buyer;
        /** The bound card paying. */
        Card card;
        /** Card fields (K) of a card bound when the SMS code is confirmed. */
        Map<String, String> newCard;
        /** Third-party channel code (WXPAY, ALIPAY, UNIONPAY, ...) for channel payments. */
        String channel;
        boolean bindOnly;
        boolean byPassword;
        boolean fast;
        Sms sms;
        /** SMS (waiting for the code), CHANNEL (waiting for the channel), P, S, F. */
        String state;
        int errorCode;
        String errorDesc = "";
        String setPasswordTicket;
    }

    static class Sms {
        String id;
        String buyerId;
        String phone;
        String code;
        String purpose;
        int attempts;
        boolean used;
    }

    static class Ticket {
        String id;
        String buyerId;
        String kind;
        Order order;
    }

    final Banks banks = new Banks();
    final Map<String, Buyer> buyers = new LinkedHashMap<>();
    final Map<String, Card> cards = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, Sms> smsById = new LinkedHashMap<>();
    final Map<String, String> lastCodeByPhone = new HashMap<>();
    final Map<String, String> lastCodeByBuyer = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    /** Soter challenge factors issued and not used yet, per buyer. */
    final Map<String, List<String>> challenges = new HashMap<>();
    /** Orders whose fingerprint check (bio.validate) failed: fast pay no longer asks for it. */
    final Set<String> bioFailedOrders = new HashSet<>();
    final Map<String, String[]> weexPages = new LinkedHashMap<>();
    /** Channels bank.list.pay offers after the cards; a device wallet only for the seType sent. */
    List<String> channels = new ArrayList<>(Arrays.asList("WXPAY", "ALIPAY", "UNIONPAY", "HUAWEIPAY", "XIAOMIPAY",
            "MEIZUPAY", "SANXINGPAY", "VIVOPAY", "OPPOPAY", "newCard"));
    boolean wxMiniProgram;
    final String wxAppId = "wxcashierstandin";
    final String wxMerchantKey = Crypto.id("mk");
    final String wxPartnerId = Crypto.digits(10);
    final String aliMerchantKey = Crypto.id("ak");
    int degradeType;
    int payListNum = 4;
    /** The buyer whose login the app holds: the last one authenticated, for calls without buyer fields. */
    Buyer session;
    String baseUrl = "";

    // ---- request helpers ----

    static String s(JSONObject p, String key) {
        Object v = p.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int i(JSONObject p, String key, int def) {
        try {
            return Integer.parseInt(s(p, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Reply ok() {
        return new Reply();
    }

    static Reply error(int code, String message) {
        Reply reply = new Reply();
        reply.code = code;
        reply.message = message;
        return reply;
    }

    /** The buyer named by buyerId whose uss matches; the app's session follows it. */
    Buyer auth(JSONObject p) {
        Buyer buyer = buyers.get(s(p, "buyerId"));
        if (buyer == null || !buyer.uss.equals(s(p, "uss"))) {
            return null;
        }
        session = buyer;
        return buyer;
    }

    Buyer byUss(String uss) {
        for (Buyer buyer : buyers.values()) {
            if (buyer.uss.equals(uss)) {
                return buyer;
            }
        }
        return null;
    }

    /** The order named by token with a matching ct (and buyer, when given), or null. */
    Order order(JSONObject p, Buyer buyer) {
        Order order = orders.get(s(p, "token"));
        if (order == null || !order.ct.equals(s(p, "ct"))) {
            return null;
        }
        if (buyer != null && !order.buyerId.equals(buyer.buyerId)) {
            return null;
        }
        return order;
    }

    Card card(Buyer buyer, String bankCardId) {
        for (Card card : buyer.cards) {
            if (card.bankCardId.equals(bankCardId)) {
                return card;
            }
        }
        return null;
    }

    Card cardByNumber(Buyer buyer, String cardNo) {
        for (Card card : buyer.cards) {
            if (card.cardNo.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    // ---- formatting ----

    static String yuan(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
    }

    /** Cents of a yuan amount text, or null when it is no number. */
    static Long cents(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    static String maskName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return "*" + name.substring(1);
    }

    String url(String path) {
        return baseUrl + path;
    }

    String cashierUrl(Order order) {
        return url("/h5/cashier?token=" + order.token + "&ct=" + order.ct);
    }

    // ---- SMS codes and tickets ----

    /** Sends a new random 6-digit code to phone (what the user reads on the phone). */
    Sms sendSms(Buyer buyer, String phone, String purpose) {
        Sms sms = new Sms();
        sms.id = Crypto.id("sms");
        sms.buyerId = buyer == null ? "" : buyer.buyerId;
        sms.phone = phone;
        sms.purpose = purpose;
        sms.code = Crypto.digits(6);
        smsById.put(sms.id, sms);
        lastCodeByPhone.put(phone, sms.code);
        if (buyer != null) {
            lastCodeByBuyer.put(buyer.buyerId, sms.code);
        }
        return sms;
    }

    /** Checks a typed code: null when right (the code is then used up), else the reason. */
    static String checkSms(Sms sms, String code) {
        if (sms == null || sms.used || sms.attempts >= MAX_SMS_ATTEMPTS) {
            return "验证码已失效，请重新获取";
        }
        if (!sms.code.equals(code)) {
            sms.attempts++;
            return "验证码错误，请重新输入";
        }
        sms.used = true;
        return null;
    }

    String ticket(Buyer buyer, String kind, Order order) {
        Ticket ticket = new Ticket();
        ticket.id = Crypto.id("tk");
        ticket.buyerId = buyer.buyerId;
        ticket.kind = kind;
        ticket.order = order;
        tickets.put(ticket.id, ticket);
        return ticket.id;
    }

    /** The ticket of one of the given kinds, or null. */
    Ticket ticket(String id, String... kinds) {
        Ticket ticket = tickets.get(id);
        if (ticket != null && Arrays.asList(kinds).contains(ticket.kind)) {
            return ticket;
        }
        return null;
    }

    // ---- cards ----

    /** Why card fields K cannot be a card of this buyer, or null when they can. */
    String checkNewCard(Buyer buyer, Map<String, String> k) {
        String cardNo = k.get("cardNo");
        Banks.Bank bank = banks.byCardNo(cardNo);
        if (!Banks.isValidNumber(cardNo) || bank == null) {
            return "银行卡号有误或暂不支持该银行卡";
        }
        if (bank.status == 2) {
            return bank.payDesc;
        }
        String name = k.get("userName");
        String idNumber = k.get("credentialNum");
        if (buyer.name != null && name != null && !name.isEmpty() && !buyer.name.equals(name)) {
            return "持卡人姓名与实名信息不符";
        }
        if (buyer.idNumber != null && idNumber != null && !idNumber.isEmpty() && !buyer.idNumber.equalsIgnoreCase(idNumber)) {
            return "证件号码与实名信息不符";
        }
        if ((buyer.name == null && empty(name)) || (buyer.idNumber == null && empty(idNumber))) {
            return "请填写持卡人姓名和证件号码";
        }
        if (empty(k.get("phoneNum"))) {
            return "请填写银行预留手机号";
        }
        if ("Y".equals(bank.vdate) && empty(k.get("validityDate"))) {
            return "请填写信用卡有效期";
        }
        if ("Y".equals(bank.cvv) && empty(k.get("cvvNum"))) {
            return "请填写信用卡安全码";
        }
        return null;
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** The card fields K of a request. */
    static Map<String, String> cardFields(JSONObject p) {
        Map<String, String> k = new HashMap<>();
        for (String key : new String[]{"cardNo", "bankName", "bankCode", "dbcr", "userName", "credentialType",
                "credentialNum", "validityDate", "cvvNum", "phoneNum"}) {
            k.put(key, s(p, key));
        }
        return k;
    }

    Card bindCard(Buyer buyer, String cardNo, String phone, String validityDate, String cvv) {
        Card card = cardByNumber(buyer, cardNo);
        if (card == null) {
            card = new Card(Crypto.id("bc"), buyer.buyerId, cardNo, banks.byCardNo(cardNo));
            buyer.cards.add(card);
            cards.put(card.bankCardId, card);
        }
        card.phone = phone;
        card.validityDate = empty(validityDate) ? null : validityDate;
        card.cvv = empty(cvv) ? null : cvv;
        if (buyer.phone == null) {
            buyer.phone = phone;
        }
        return card;
    }

    // ---- payments ----

    Payment newPayment(Order order, Buyer buyer, Card card) {
        Payment payment = new Payment();
        payment.notifyToken = Crypto.id("nt");
        payment.order = order;
        payment.buyer = buyer;
        payment.card = card;
        payments.put(payment.notifyToken, payment);
        return payment;
    }

    /** The payment goes through: binds/renews its card, then pays its order (P while processing). */
    void complete(Payment payment) {
        if (payment.newCard != null) {
            Map<String, String> k = payment.newCard;
            if (payment.buyer.name == null && !empty(k.get("userName"))) {
                payment.buyer.name = k.get("userName");
            }
            if (payment.buyer.idNumber == null && !empty(k.get("credentialNum"))) {
                payment.buyer.idNumber = k.get("credentialNum");
            }
            payment.card = bindCard(payment.buyer, k.get("cardNo"), k.get("phoneNum"), k.get("validityDate"), k.get("cvvNum"));
        }
        if (payment.bindOnly) {
            payment.state = "S";
            return;
        }
        Order order = payment.order;
        if (Order.PAID.equals(order.state)) {
            fail(payment, 1005, "订单已支付，请勿重复支付");
        } else if (order.processing) {
            payment.state = "P";
        } else {
            order.state = Order.PAID;
            order.paidBy = payment.notifyToken;
            payment.state = "S";
        }
    }

    static void fail(Payment payment, int code, String desc) {
        payment.state = "F";
        payment.errorCode = code;
        payment.errorDesc = desc;
    }

    /** payResult of a payment; SMS and CHANNEL count as P. */
    static JSONObject payResult(Payment payment) {
        JSONObject result = new JSONObject(true);
        String state = payment.state;
        result.put("payStatusCode", "S".equals(state) || "F".equals(state) ? state : "P");
        result.put("notifyToken", payment.notifyToken);
        result.put("errorCode", payment.errorCode);
        result.put("errorDesc", payment.errorDesc);
        result.put("merchartNotifyUrl", payment.order != null ? payment.order.notifyUrl : "");
        return result;
    }

    /** payResult F without a payment. */
    static JSONObject payFailure(int code, String desc) {
        JSONObject result = new JSONObject(true);
        result.put("payStatusCode", "F");
        result.put("notifyToken", "");
        result.put("errorCode", code);
        result.put("errorDesc", desc);
        result.put("merchartNotifyUrl", "");
        return result;
    }

    static JSONObject riskInfo(int level, String description, String phone) {
        JSONObject risk = new JSONObject(true);
        risk.put("riskLevel", level);
        risk.put("description", description);
        risk.put("telphone", maskPhone(phone));
        return risk;
    }

    static String riskDescription(int level) {
        switch (level) {
            case 1:
                return "本次交易存在风险，是否继续支付？";
            case 2:
                return "为了您的资金安全，请输入短信验证码";
            case 3:
                return "本次交易存在风险，已被拒绝";
            default:
                return "";
        }
    }

    /**
     * The state of a payment as pay.query.result reports it: a processing payment becomes final once
     * its order is no longer processing; a paid one brings a ticket to set a missing password, the
     * buyer's after-payment offer and, for fast pay, its details.
     */
    JSONObject queryResult(Payment payment, boolean legacy) {
        if ("P".equals(payment.state) && !payment.order.processing) {
            complete(payment);
        }
        JSONObject result = new JSONObject(true);
        Buyer buyer = payment.buyer;
        if ("S".equals(payment.state) && !buyer.hasPassword()) {
            if (payment.setPasswordTicket == null) {
                payment.setPasswordTicket = ticket(buyer, "setpwd", payment.order);
            }
            result.put("ticket", payment.setPasswordTicket);
        }
        result.put("payResult", payResult(payment));
        if ("S".equals(payment.state) && payment.byPassword) {
            if (buyer.afterPayOffer == 1 && !buyer.passwordFree && !buyer.passwordFreeRejected) {
                JSONObject offer = new JSONObject(true);
                offer.put("ticket", ticket(buyer, "offer.free", payment.order));
                offer.put("defaultLimit", DEFAULT_FREE_LIMIT);
                offer.put("agreementUrl", url("/h5/agreement/password-free"));
                offer.put("recommendStatus", true);
                result.put("freePwdRecommendInfo", offer);
            } else if (buyer.afterPayOffer == 2 && !buyer.biometricsEnabled && !buyer.biometricsRejected) {
                JSONObject offer = new JSONObject(true);
                offer.put("recommendType", 1);
                offer.put("ticket", ticket(buyer, "offer.bio", payment.order));
                offer.put("agreementUrl", url("/h5/agreement/fingerprint"));
                result.put("bioRecommendInfo", offer);
            }
        }
        if (payment.fast && !legacy) {
            JSONObject detail = new JSONObject(true);
            detail.put("fastPay", true);
            detail.put("usePromotion", false);
            detail.put("showBankName", payment.card != null ? payment.card.bankName + "(" + payment.card.tail() + ")" : "");
            result.put("fastPayDetail", detail);
        }
        return result;
    }

    /** The latest payment of an order, or null. */
    Payment latestPayment(Order order) {
        Payment latest = null;
        for (Payment payment : payments.values()) {
            if (payment.order == order) {
                latest = payment;
            }
        }
        return latest;
    }
}
