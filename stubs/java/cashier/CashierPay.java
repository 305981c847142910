// Stand-in for the payment platform's cashier server (part of the cashier server stand-in): the
// order and payment APIs (pay.*, bank.list.pay, common.degrade, the legacy checkPayResult.do and
// getBankList.do), answered from the state with the fields the SDK's parsers read.
package cashier;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the cashier's order and payment calls from inherited in-memory state (buyers, orders,
 * payments, challenges, tickets), not from a live payment backend. A payment is settled through
 * complete() once its password, SMS code, fingerprint signature or password-free fast-pay card
 * check passes. The WeChat, Alipay and UnionPay parts of pay.pre are built in place from keys and
 * identifiers the stub holds. Risk level and password-free limit come from the buyer record. The
 * channel list is the fixed CHANNELS table, filtered by the configured channels and the request's
 * seType.
 */
abstract class CashierPay extends CashierState {

    /** The third-party channels: code, instId, name, UnionPay seType (device wallets). */
    static final String[][] CHANNELS = {
            {"WXPAY", "1", "微信支付", ""},
            {"ALIPAY", "2", "支付宝", ""},
            {"UNIONPAY", "3", "银联云闪付", ""},
            {"HUAWEIPAY", "11", "华为Pay", "04"},
            {"XIAOMIPAY", "12", "小米Pay", "25"},
            {"MEIZUPAY", "13", "魅族Pay", "27"},
            {"SANXINGPAY", "14", "三星Pay", "02"},
            {"VIVOPAY", "15", "vivo Pay", "33"},
            {"OPPOPAY", "16", "OPPO Pay", "29"},
    };

    static String[] channel(String code, String instId) {
        for (String[] channel : CHANNELS) {
            if (channel[0].equals(code) || channel[1].equals(instId)) {
                return channel;
            }
        }
        return null;
    }

    /** Common checks of the pay calls: login, order, paid, then the request's failure; null when all pass. */
    Reply payCheck(Buyer buyer, Order order, JSONObject p) {
        if (buyer == null) {
            return error(AUTH_EXPIRED, "登录已失效，请重新登录");
        }
        if (order == null) {
            return error(AUTH_EXPIRED, "支付信息已失效，请重新下单");
        }
        if (Order.PAID.equals(order.state)) {
            return error(DUPLICATE, "订单已支付，请勿重复支付");
        }
        JSONObject failure = requestFailure(order, p);
        if (failure == null) {
            return null;
        }
        Reply reply = ok();
        reply.result.put("payResult", failure);
        return reply;
    }

    /** The payResult failure a pay request earns before any payment is tried, or null. */
    JSONObject requestFailure(Order order, JSONObject p) {
        if (!empty(s(p, "promotionCode"))) {
            return payFailure(ERR_PROMOTION, "优惠已失效，是否按原价支付？");
        }
        String amount = s(p, "orderAmount");
        if (!amount.isEmpty()) {
            Long cents = cents(amount);
            if (cents == null || cents != order.amount) {
                return payFailure(ERR_PRICE_CHANGED, "订单金额已变化，当前金额" + yuan(order.amount) + "元");
            }
        }
        return null;
    }

    // ---- loading the cashier ----

    /** common.degrade: which cashier pays the order. */
    Reply degrade(JSONObject p) {
        Order order = order(p, null);
        if (order == null) {
            return error(ORDER_INVALID, "支付信息已失效，请重新下单");
        }
        Reply reply = ok();
        reply.result.put("cashierUrl", cashierUrl(order));
        reply.result.put("fastPayUrl", url("/h5/fastpay?token=" + order.token + "&ct=" + order.ct));
        reply.result.put("degradeType", degradeType);
        return reply;
    }

    /** pay.query.init: key, password state, order and an empty banner list. */
    Reply initPay(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, "登录已失效，请重新登录");
        }
        Order order = order(p, buyer);
        if (order == null) {
            return error(ORDER_INVALID, "支付信息已失效，请重新下单");
        }
        if (Order.PAID.equals(order.state)) {
            return error(ORDER_REPEAT, "订单已支付，请勿重复支付");
        }
        Reply reply = ok();
        reply.result.put("publicKey", Crypto.publicKey());
        reply.result.put("havePwd", buyer.hasPassword());
        JSONObject config = new JSONObject(true);
        config.put("payListNum", payListNum);
        reply.result.put("config", config);
        JSONObject info = new JSONObject(true);
        info.put("totalAmount", yuan(order.amount));
        JSONObject vd = new JSONObject(true);
        vd.put("amount", order.amount / 100.0);
        info.put("vdTotalAmount", vd);
        info.put("title", order.title);
        info.put("finalAmount", "¥" + yuan(order.amount));
        JSONArray ids = new JSONArray();
        ids.add(order.outOrderId);
        info.put("outOrderIds", ids.toJSONString());
        reply.result.put("orderInfo", info);
        JSONObject banner = new JSONObject(true);
        banner.put("activities", new JSONArray());
        reply.result.put("banner", banner);
        return reply;
    }

    /** bank.list.pay: the buyer's cards, then the channels offered (device wallet per seType). */
    Reply payTypes(JSONObject p, boolean legacy) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(legacy ? ORDER_INVALID : AUTH_EXPIRED, "登录已失效，请重新登录");
        }
        Order order = order(p, buyer);
        if (order == null) {
            return error(ORDER_INVALID, "支付信息已失效，请重新下单");
        }
        if (Order.PAID.equals(order.state)) {
            return error(ORDER_REPEAT, "订单已支付，请勿重复支付");
        }
        Reply reply = ok();
        JSONObject user = new JSONObject(true);
        user.put("userName", maskName(buyer.name));
        reply.result.put("userInfo", user);
        JSONArray list = new JSONArray();
        for (Card card : buyer.cards) {
            Banks.Bank bank = banks.byCode(card.bankCode, card.dbcr);
            boolean free = buyer.passwordFree && order.amount <= buyer.passwordFreeLimit * 100L;
            JSONObject item = typeItem(bank.dbcr, bank.status, bank.payMode,
                    bank.status == 0 ? "" : bank.payDesc, url("/logo/" + bank.code + ".png"));
            item.put("bankCardId", card.bankCardId);
            item.put("instCode", card.bankCode);
            item.put("bankNo", card.tail());
            item.put("showName", card.bankName);
            item.put("dbcrDesc", bank.dbcrDesc());
            item.put("freePwd", free);
            item.put("recomPayType", buyer.biometricsEnabled && buyer.authKeyJson != null ? 1 : free ? 3 : 0);
            list.add(item);
        }
        String seType = s(p, "seType");
        for (String code : channels) {
            if ("newCard".equals(code)) {
                boolean plural = false;
                for (Banks.Bank bank : banks.banks) {
                    plural |= bank.status == 2;
                }
                JSONObject item = typeItem("DC", 0, "", "支持储蓄卡、信用卡", url("/logo/newCard.png"));
                item.put("instCode", "newCard");
                item.put("instId", 0);
                item.put("showName", "添加银行卡付款");
                item.put("isPluralBank", plural);
                list.add(item);
                continue;
            }
            String[] channel = channel(code, null);
            if (channel == null || (!channel[3].isEmpty() && !channel[3].equals(seType))) {
                continue;
            }
            JSONObject item = typeItem("GC", 0, "", "", url("/logo/" + code + ".png"));
            item.put("instCode", channel[0]);
            item.put("instId", Integer.parseInt(channel[1]));
            item.put("showName", channel[2]);
            item.put("isPluralBank", false);
            item.put("defaultWxChannel", "WXPAY".equals(code));
            if ("WXPAY".equals(code) && wxMiniProgram && !legacy) {
                item.put("extMap", "{\"jumpWxApp\":\"1\",\"jumpWxAppIdCode\":\"gh_cashierpay\"}");
            }
            list.add(item);
        }
        reply.result.put("bankList", list);
        return reply;
    }

    static JSONObject typeItem(String dbcr, int status, String payMode, String payDesc, String logo) {
        JSONObject item = new JSONObject(true);
        item.put("dbcr", dbcr);
        item.put("status", status);
        item.put("payMode", payMode);
        item.put("payDesc", payDesc);
        item.put("promotionCode", "");
        item.put("promotionPriceStr", "");
        item.put("promotionFinalAmountStr", "");
        item.put("logo", logo);
        return item;
    }

    // ---- pre-pay and SMS payment ----

    /**
     * pay.pre: card fields (a new card) and bound cards start an SMS payment (the code goes to the
     * card's phone); channels answer their channel's order (wxPay / aliPay / unionPay), or the H5
     * cashier for platForm "browser".
     */
    Reply prePay(JSONObject p) {
        Buyer buyer = auth(p);
        Order order = order(p, buyer);
        Reply check = payCheck(buyer, order, p);
        if (check != null) {
            return check;
        }
        Reply reply = ok();
        if (buyer.riskLevel == 3) {
            reply.result.put("riskInfo", riskInfo(3, riskDescription(3), buyer.phone));
            return reply;
        }
        String bankCardId = s(p, "bankCardId");
        Map<String, String> k = cardFields(p);
        if (hasCardFields(k)) {
            String problem = checkNewCard(buyer, k);
            if (problem != null) {
                reply.result.put("payResult", payFailure(ERR_CARD_INFO, problem));
                return reply;
            }
            Payment payment = newPayment(order, buyer, cardByNumber(buyer, k.get("cardNo")));
            payment.newCard = k;
            return smsPayment(reply, payment, k.get("phoneNum"), buyer.riskLevel);
        }
        if (!empty(bankCardId)) {
            Card card = card(buyer, bankCardId);
            if (card == null) {
                reply.result.put("payResult", payFailure(ERR_PAY_WAY, "该银行卡不可用，请更换支付方式"));
                return reply;
            }
            return smsPayment(reply, newPayment(order, buyer, card), card.phone, buyer.riskLevel);
        }
        String[] channel = channel(s(p, "instCode"), s(p, "instId"));
        if (channel == null) {
            reply.result.put("payResult", payFailure(ERR_PAY_WAY, "暂不支持该支付方式，请更换支付方式"));
            return reply;
        }
        Payment payment = newPayment(order, buyer, null);
        payment.channel = channel[0];
        payment.state = "CHANNEL";
        int level = buyer.riskLevel == 1 ? 1 : 0;
        reply.result.put("riskInfo", riskInfo(level, riskDescription(level), buyer.phone));
        JSONObject ok = payResult(payment);
        ok.put("payStatusCode", "S");
        reply.result.put("payResult", ok);
        String nt = payment.notifyToken;
        if ("browser".equals(s(p, "platForm"))) {
            reply.result.put("useH5", 1);
            reply.result.put("cashierUrl", cashierUrl(order));
        } else if ("WXPAY".equals(channel[0])) {
            JSONObject wx = new JSONObject(true);
            wx.put("notifyToken", nt);
            wx.put("channel", wxChannel());
            reply.result.put("wxPay", wx);
            if ("risk".equals(s(p, "action"))) {
                reply.result.put("ticket", ticket(buyer, "mini", order));
            }
        } else if ("ALIPAY".equals(channel[0])) {
            JSONObject ali = new JSONObject(true);
            String content = "out_trade_no=" + nt + "&total_amount=" + yuan(order.amount) + "&subject=" + order.title;
            ali.put("payUrl", content + "&sign=" + Crypto.hmacSha256(aliMerchantKey, content));
            ali.put("notifyToken", nt);
            reply.result.put("aliPay", ali);
        } else {
            JSONObject union = new JSONObject(true);
            union.put("tn", Crypto.digits(21));
            union.put("seType", channel[3]);
            union.put("notifyToken", nt);
            reply.result.put("unionPay", union);
        }
        return reply;
    }

    /** WeChat's PayReq fields, signed the WeChat way (MD5 of the sorted pairs and the merchant key). */
    JSONObject wxChannel() {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", wxAppId);
        fields.put("partnerid", wxPartnerId);
        fields.put("prepayid", Crypto.id("wx"));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Crypto.id(""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            content.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        content.append("key=").append(wxMerchantKey);
        JSONObject channel = new JSONObject(true);
        channel.putAll(fields);
        channel.put("sign", Crypto.md5(content.toString()).toUpperCase());
        return channel;
    }

    /** Whether a request carries card fields K (a new card). */
    static boolean hasCardFields(Map<String, String> k) {
        for (String key : new String[]{"cardNo", "userName", "credentialNum", "validityDate", "cvvNum", "phoneNum"}) {
            if (!empty(k.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** Puts a payment in wait for the SMS code sent to phone: riskInfo with the phone, payResult S. */
    Reply smsPayment(Reply reply, Payment payment, String phone, int riskLevel) {
        payment.state = "SMS";
        payment.sms = sendSms(payment.buyer, phone, "pay");
        reply.result.put("riskInfo", riskInfo(riskLevel == 1 ? 1 : 0, riskDescription(riskLevel == 1 ? 1 : 0), phone));
        JSONObject result = payResult(payment);
        result.put("payStatusCode", "S");
        reply.result.put("payResult", result);
        return reply;
    }

    /** pay.again: a new code for the waiting SMS payment of this card (one is started if none waits). */
    Reply payAgain(JSONObject p) {
        Buyer buyer = auth(p);
        Order order = order(p, buyer);
        if (buyer != null && !orders.containsKey(s(p, "token"))) {
            return bindAgain(buyer, p);
        }
        Reply check = payCheck(buyer, order, p);
        if (check != null) {
            return check;
        }
        Reply reply = ok();
        String bankCardId = s(p, "bankCardId");
        String cardNo = s(p, "cardNo");
        Payment waiting = null;
        for (Payment payment : payments.values()) {
            if (payment.order == order && "SMS".equals(payment.state)
                    && (payment.card != null && payment.card.bankCardId.equals(bankCardId)
                    || payment.newCard != null && payment.newCard.get("cardNo").equals(cardNo)
                    || payment.newCard != null && empty(bankCardId) && empty(cardNo))) {
                waiting = payment;
            }
        }
        if (waiting == null) {
            if (!empty(cardNo)) {
                Map<String, String> k = cardFields(p);
                String problem = checkNewCard(buyer, k);
                if (problem != null) {
                    return error(ERR_CARD_INFO, problem);
                }
                waiting = newPayment(order, buyer, cardByNumber(buyer, cardNo));
                waiting.newCard = k;
            } else {
                Card card = card(buyer, bankCardId);
                if (card == null) {
                    return error(ERR_PAY_WAY, "该银行卡不可用，请更换支付方式");
                }
                waiting = newPayment(order, buyer, card);
            }
        }
        String phone = waiting.newCard != null ? waiting.newCard.get("phoneNum") : waiting.card.phone;
        return smsPayment(reply, waiting, phone, 0);
    }

    /** pay.again without an order: a new code for a waiting card binding. */
    Reply bindAgain(Buyer buyer, JSONObject p) {
        for (Payment payment : payments.values()) {
            if (payment.bindOnly && payment.buyer == buyer && "SMS".equals(payment.state)
                    && payment.newCard.get("cardNo").equals(s(p, "cardNo"))) {
                return smsPayment(ok(), payment, payment.newCard.get("phoneNum"), 0);
            }
        }
        return error(ERR_CARD_INFO, "绑卡信息已失效，请重新填写");
    }

    /** pay.captcha: the SMS code of a waiting payment (or card binding) by its notifyToken. */
    Reply payCaptcha(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, "登录已失效，请重新登录");
        }
        Payment payment = payments.get(s(p, "notifyToken"));
        if (payment == null || payment.buyer != buyer
                || !payment.bindOnly && payment.order != order(p, buyer)) {
            return error(AUTH_EXPIRED, "支付信息已失效，请重新支付");
        }
        Reply reply = ok();
        if (!"SMS".equals(payment.state)) {
            if (!payment.bindOnly && Order.PAID.equals(payment.order.state)) {
                return error(DUPLICATE, "订单已支付，请勿重复支付");
            }
            reply.result.put("payResult", payResult(payment));
            return reply;
        }
        if (!payment.bindOnly) {
            JSONObject failure = requestFailure(payment.order, p);
            if (failure != null) {
                reply.result.put("payResult", failure);
                return reply;
            }
        }
        String wrong = checkSms(payment.sms, s(p, "message"));
        if (wrong != null) {
            JSONObject failure = payResult(payment);
            failure.put("payStatusCode", "F");
            failure.put("errorCode", ERR_SMS_CODE);
            failure.put("errorDesc", wrong);
            reply.result.put("payResult", failure);
            return reply;
        }
        complete(payment);
        if ("S".equals(payment.state) && !buyer.hasPassword()) {
            payment.setPasswordTicket = ticket(buyer, "setpwd", payment.order);
            reply.result.put("ticket", payment.setPasswordTicket);
        }
        reply.result.put("payResult", payResult(payment));
        reply.result.put("nextFlow", "");
        return reply;
    }

    // ---- password, password-free and fingerprint payment ----

    static final int BY_PASSWORD = 0;
    static final int BY_FREE = 1;
    static final int BY_BIO = 2;

    /** pay.password / pay.free.pwd / pay.biometrics with a bound card. */
    Reply payWithCard(JSONObject p, int way) {
        Buyer buyer = auth(p);
        Order order = order(p, buyer);
        Reply check = payCheck(buyer, order, p);
        if (check != null) {
            return check;
        }
        Reply reply = ok();
        String bankCardId = s(p, "bankCardId");
        if ("0".equals(bankCardId) && way == BY_PASSWORD) {
            // the order's amount is nothing: settled without a card
            if (order.amount > 0) {
                reply.result.put("payResult", payFailure(ERR_CENT, "零钱余额不足"));
                return reply;
            }
            Payment payment = newPayment(order, buyer, null);
            complete(payment);
            reply.result.put("riskInfo", riskInfo(0, "", buyer.phone));
            reply.result.put("payResult", payResult(payment));
            return reply;
        }
        Card card = card(buyer, bankCardId);
        if (card == null) {
            reply.result.put("payResult", payFailure(ERR_PAY_WAY, "该银行卡不可用，请更换支付方式"));
            return reply;
        }
        if (way == BY_PASSWORD) {
            String wrong = checkPassword(buyer, s(p, "pwd"));
            if (wrong != null) {
                reply.result.put("payResult", payFailure(ERR_PASSWORD, wrong));
                return reply;
            }
        } else if (way == BY_FREE) {
            if (!buyer.passwordFree) {
                reply.result.put("riskInfo", riskInfo(4, "未开通小额免密支付，请输入支付密码", card.phone));
                return reply;
            }
            if (order.amount > buyer.passwordFreeLimit * 100L) {
                reply.result.put("riskInfo", riskInfo(4, "订单金额超出免密额度" + buyer.passwordFreeLimit
                        + "元，请输入支付密码", card.phone));
                return reply;
            }
        } else if (!checkBioSignature(buyer, s(p, "authJson"), s(p, "bioSign"), i(p, "signatureSaltLength", 0))) {
            reply.result.put("payResult", payFailure(ERR_USE_PASSWORD, "指纹验证失败，请使用密码支付"));
            return reply;
        }
        if (buyer.riskLevel == 3) {
            reply.result.put("riskInfo", riskInfo(3, riskDescription(3), card.phone));
            return reply;
        }
        Payment payment = newPayment(order, buyer, card);
        payment.byPassword = way == BY_PASSWORD;
        if (buyer.riskLevel == 2) {
            payment.state = "SMS";
            payment.sms = sendSms(buyer, card.phone, "pay");
            reply.result.put("riskInfo", riskInfo(2, riskDescription(2), card.phone));
            reply.result.put("payResult", payResult(payment));
            return reply;
        }
        complete(payment);
        reply.result.put("riskInfo", riskInfo(0, "", card.phone));
        reply.result.put("payResult", payResult(payment));
        return reply;
    }

    /** Checks an encrypted payment password: null when right, else what the buyer is told. */
    String checkPassword(Buyer buyer, String encrypted) {
        if (!buyer.hasPassword()) {
            return "您还未设置支付密码";
        }
        if (buyer.wrongPasswords >= MAX_WRONG_PASSWORDS) {
            return "支付密码错误次数过多，请找回密码";
        }
        if (!buyer.password.equals(Crypto.decrypt(encrypted))) {
            buyer.wrongPasswords++;
            int left = MAX_WRONG_PASSWORDS - buyer.wrongPasswords;
            return left > 0 ? "支付密码错误，还可以输入" + left + "次" : "支付密码错误次数过多，请找回密码";
        }
        buyer.wrongPasswords = 0;
        return null;
    }

    /**
     * A fingerprint signature: signature (Base64) over signedJson by the buyer's uploaded auth key,
     * where signedJson's "raw" is a challenge factor issued to the buyer and not used yet.
     */
    boolean checkBioSignature(Buyer buyer, String signedJson, String signature, int saltLength) {
        if (!buyer.biometricsEnabled || buyer.authKeyJson == null) {
            return false;
        }
        return checkChallengeSignature(buyer, signedJson, signature, saltLength);
    }

    boolean checkChallengeSignature(Buyer buyer, String signedJson, String signature, int saltLength) {
        String raw;
        try {
            raw = JSONObject.parseObject(signedJson).getString("raw");
        } catch (RuntimeException e) {
            return false;
        }
        java.util.List<String> issued = challenges.get(buyer.buyerId);
        if (raw == null || issued == null || !issued.contains(raw)
                || !Crypto.verify(Crypto.keyOf(buyer.authKeyJson), signedJson, signature, saltLength)) {
            return false;
        }
        issued.remove(raw);
        return true;
    }

    // ---- results ----

    /** pay.query.result: the payment by notifyToken (else the order's latest). */
    Reply queryPay(JSONObject p, boolean byOrder) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, "登录已失效，请重新登录");
        }
        Order order = order(p, buyer);
        if (order == null) {
            return error(AUTH_EXPIRED, "支付信息已失效，请重新下单");
        }
        Payment payment = byOrder ? null : payments.get(s(p, "notifyToken"));
        if (payment == null || payment.order != order) {
            payment = Order.PAID.equals(order.state) ? payments.get(order.paidBy) : latestPayment(order);
        }
        Reply reply = ok();
        if (payment == null) {
            reply.result.put("payResult", payFailure(ERR_UNKNOWN, "未查询到支付记录"));
            return reply;
        }
        reply.result = queryResult(payment, false);
        return reply;
    }

    // ---- fast pay ----

    /** pay.query.popup.info: what the loading popup of a fast payment shows. */
    Reply popupInfo(JSONObject p) {
        Order order = order(p, null);
        if (order == null) {
            return error(AUTH_EXPIRED, "支付信息已失效，请重新下单");
        }
        Buyer buyer = buyers.get(order.buyerId);
        Card card = fastCard(buyer, order);
        Reply reply = ok();
        reply.result.put("loadingType", card == null ? 1 : 2);
        reply.result.put("showTime", 1500);
        reply.result.put("title", order.title);
        reply.result.put("showText", card == null ? "¥" + yuan(order.amount)
                : "¥" + yuan(order.amount) + " " + card.bankName + "(" + card.tail() + ")");
        reply.result.put("desc", card == null ? "" : "由" + card.bankName + "保障资金安全");
        reply.result.put("icon", card == null ? "" : url("/logo/" + card.bankCode + ".png"));
        reply.result.put("image", "");
        return reply;
    }

    /** The card a fast payment uses without asking: password-free on, amount within its limit. */
    static Card fastCard(Buyer buyer, Order order) {
        if (!buyer.passwordFree || order.amount > buyer.passwordFreeLimit * 100L) {
            return null;
        }
        return firstUsableCard(buyer);
    }

    static Card firstUsableCard(Buyer buyer) {
        return buyer.cards.isEmpty() ? null : buyer.cards.get(0);
    }

    /**
     * pay.fast.pay: pays at once with the password-free card, or with a fingerprint ticket from
     * bio.validate; else asks for the fingerprint (jumpType 203) when the buyer has it on, else
     * offers the cashier (popupType 1). Risk 3 refuses with a toast (popupType 2).
     */
    Reply fastPay(JSONObject p) {
        Order order = order(p, null);
        if (order == null) {
            return error(AUTH_EXPIRED, "支付信息已失效，请重新下单");
        }
        if (Order.PAID.equals(order.state)) {
            return error(DUPLICATE, "订单已支付，请勿重复支付");
        }
        Buyer buyer = buyers.get(order.buyerId);
        Reply reply = ok();
        JSONObject popup = new JSONObject(true);
        popup.put("urlType", 1);
        popup.put("url", cashierUrl(order));
        popup.put("newPopup", false);
        if (buyer.riskLevel == 3) {
            String desc = riskDescription(3);
            reply.result.put("riskInfo", riskInfo(3, desc, buyer.phone));
            reply.result.put("payResult", payFailure(ERR_UNKNOWN, desc));
            popup.put("popupType", 2);
            popup.put("desc", desc);
            reply.result.put("fastPayPopup", popup);
            return reply;
        }
        Ticket ticket = ticket(s(p, "ticket"), "bio");
        Card card = ticket != null && ticket.order == order && ticket.buyerId.equals(buyer.buyerId)
                ? firstUsableCard(buyer) : fastCard(buyer, order);
        if (card != null) {
            if (ticket != null) {
                tickets.remove(ticket.id);
            }
            Payment payment = newPayment(order, buyer, card);
            payment.fast = true;
            complete(payment);
            reply.result.put("riskInfo", riskInfo(0, "", card.phone));
            reply.result.put("payResult", payResult(payment));
            // the popup's page is where a payment still processing after the polls goes on
            popup.put("popupType", 0);
            reply.result.put("fastPayPopup", popup);
            return reply;
        }
        reply.result.put("payResult", payFailure(ERR_UNKNOWN, "极速支付暂不可用"));
        if (buyer.biometricsEnabled && buyer.authKeyJson != null && firstUsableCard(buyer) != null
                && !bioFailedOrders.contains(order.token)) {
            JSONObject fast = new JSONObject(true);
            fast.put("jumpType", 203);
            fast.put("cashierUrl", cashierUrl(order));
            fast.put("icon", "");
            fast.put("showText", "请验证指纹完成支付");
            fast.put("showTime", 1000);
            fast.put("url", cashierUrl(order));
            fast.put("urlType", 1);
            reply.result.put("fastPay", fast);
            popup.put("popupType", 0);
        } else {
            popup.put("popupType", 1);
            popup.put("title", "极速支付暂不可用");
            popup.put("desc", buyer.passwordFree ? "订单金额超出免密额度，请前往收银台支付" : "未开通小额免密支付，请前往收银台支付");
            popup.put("button", "去收银台");
        }
        reply.result.put("fastPayPopup", popup);
        return reply;
    }

    // ---- legacy GETs (Protocol.HOST) ----

    /** checkPayResult.do: as pay.query.result, with the legacy envelope's codes. */
    Reply legacyPayResult(JSONObject p) {
        Order order = orders.get(s(p, "token"));
        if (order == null || !empty(s(p, "ct")) && !order.ct.equals(s(p, "ct"))
                || !empty(s(p, "buyerId")) && !order.buyerId.equals(s(p, "buyerId"))) {
            return error(ORDER_INVALID, "支付信息已失效，请重新下单");
        }
        Payment payment = payments.get(s(p, "notifyToken"));
        if (payment == null || payment.order != order) {
            payment = Order.PAID.equals(order.state) ? payments.get(order.paidBy) : latestPayment(order);
        }
        Reply reply = ok();
        if (payment == null) {
            reply.result.put("payResult", payFailure(ERR_UNKNOWN, "未查询到支付记录"));
            return reply;
        }
        reply.result = queryResult(payment, true);
        return reply;
    }
}
