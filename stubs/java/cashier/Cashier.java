// Stand-in for the payment platform's cashier server (part of the cashier server stand-in): the card,
// password, password-free, fingerprint (Soter), finance and Weex page-config APIs, and the table of
// every API name the SDK calls.
package cashier;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Cashier extends CashierPay {
    /** Fingerprint checks the SDK reported (biometrics.check.result.upload). */
    final List<JSONObject> verifyReports = new ArrayList<>();

    /** Business errors the next call of an API answers (a test's failNext). */
    final Map<String, Reply> failures = new HashMap<>();

    /** Answers one Thor API call; null for an unknown name. */
    synchronized Reply call(String name, JSONObject p) {
        Reply failure = failures.remove(name);
        if (failure != null) {
            return failure;
        }
        switch (name) {
            case "common.degrade":
                return degrade(p);
            case "pay.query.init":
                return initPay(p);
            case "bank.list.pay":
                return payTypes(p, false);
            case "pay.pre":
                return prePay(p);
            case "pay.again":
                return payAgain(p);
            case "pay.captcha":
                return payCaptcha(p);
            case "pay.password":
                return payWithCard(p, BY_PASSWORD);
            case "pay.free.pwd":
                return payWithCard(p, BY_FREE);
            case "pay.biometrics":
                return payWithCard(p, BY_BIO);
            case "pay.query.result":
                return queryPay(p, false);
            case "pay.query.tokenResult":
                return queryPay(p, true);
            case "pay.query.popup.info":
                return popupInfo(p);
            case "pay.fast.pay":
                return fastPay(p);
            case "bank.list.user":
                return userBankList(p);
            case "bank.list.support":
                return supportBanks(p);
            case "bank.card.info":
                return cardBin(p);
            case "bank.channel.check":
                return channelCheck(p);
            case "bank.card.check":
                return cardCheck(p);
            case "captcha.send":
                return captchaSend(p);
            case "captcha.check":
                return captchaCheck(p);
            case "bank.card.bind":
                return bindCard(p);
            case "bank.card.unbind":
                return unbindCard(p);
            case "password.check.oldPwd":
                return checkOldPassword(p);
            case "password.set":
                return setPassword(p);
            case "biometrics.challenge.factor":
                return challengeFactor(p);
            case "biometrics.ask.upload":
                return uploadKey(p, true);
            case "biometrics.auth.key.upload":
                return uploadKey(p, false);
            case "biometrics.modify":
                return modifyBiometrics(p);
            case "biometrics.reject":
                return rejectBiometrics(p);
            case "bio.validate":
                return bioValidate(p);
            case "biometrics.check.result.upload":
                return verifyReport(p);
            case "password.free.detail":
                return passwordFreeDetail();
            case "password.free.modify":
                return modifyPasswordFree(p);
            case "password.free.condition.check":
                return passwordFreeCondition();
            case "password.free.reject":
                return rejectPasswordFree();
            case "finance.member.brief":
                return finance();
            case "weexConfigs":
                return weexConfigs();
            default:
                return null;
        }
    }

    // ---- cards ----

    static final String NEED_LOGIN = "登录已失效，请重新登录";

    /** bank.list.user: the buyer's settings and cards (My cards). */
    Reply userBankList(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Reply reply = ok();
        JSONObject user = new JSONObject(true);
        user.put("userName", maskName(buyer.name));
        user.put("havePwd", buyer.hasPassword());
        user.put("publicKey", Crypto.publicKey());
        user.put("managePwdUrl", url("/h5/password"));
        JSONObject free = new JSONObject(true);
        free.put("freePwd", buyer.passwordFree);
        free.put("freePwdDesc", freeDesc(buyer));
        free.put("freePwdSwitch", buyer.hasPassword());
        free.put("currentLimit", buyer.passwordFreeLimit);
        free.put("agreementUrl", url("/h5/agreement/password-free"));
        user.put("freePwdInfo", free);
        JSONArray bio = new JSONArray();
        JSONObject finger = new JSONObject(true);
        finger.put("bioType", 1);
        finger.put("bioSwitch", buyer.hasPassword());
        finger.put("bioStatus", buyer.biometricsEnabled && buyer.authKeyJson != null);
        finger.put("agreementUrl", url("/h5/agreement/fingerprint"));
        bio.add(finger);
        user.put("bioInfos", bio);
        JSONArray details = new JSONArray();
        JSONObject fast = new JSONObject(true);
        fast.put("title", "极速支付");
        fast.put("subTitle", buyer.passwordFree ? "已开通" : "开通小额免密后可用");
        fast.put("url", url("/h5/fastpay"));
        details.add(fast);
        user.put("showDetail", details);
        reply.result.put("userInfo", user);
        JSONArray list = new JSONArray();
        for (Card card : buyer.cards) {
            Banks.Bank bank = banks.byCode(card.bankCode, card.dbcr);
            JSONObject item = new JSONObject(true);
            item.put("bankCardId", card.bankCardId);
            item.put("bankNo", card.tail());
            item.put("showName", card.bankName);
            item.put("dbcr", card.dbcr);
            item.put("dbcrDesc", bank.dbcrDesc());
            item.put("logo", url("/logo/" + card.bankCode + ".png"));
            item.put("cvv", bank.cvv);
            item.put("vdate", bank.vdate);
            list.add(item);
        }
        reply.result.put("bankList", list);
        return reply;
    }

    static String freeDesc(Buyer buyer) {
        return buyer.passwordFree ? "单笔" + buyer.passwordFreeLimit + "元以内免密支付" : "未开通";
    }

    /** bank.list.support: the banks of the data file, debit and credit. */
    Reply supportBanks(JSONObject p) {
        if (auth(p) == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Reply reply = ok();
        JSONArray debit = new JSONArray();
        JSONArray credit = new JSONArray();
        for (Banks.Bank bank : banks.banks) {
            JSONObject item = new JSONObject(true);
            item.put("bankCode", bank.code);
            item.put("bankName", bank.name);
            item.put("payMode", bank.payMode);
            item.put("cvv", bank.cvv);
            item.put("vdate", bank.vdate);
            item.put("status", bank.status);
            item.put("payDesc", bank.payDesc);
            ("CC".equals(bank.dbcr) ? credit : debit).add(item);
        }
        reply.result.put("DCARD", debit);
        reply.result.put("CCARD", credit);
        return reply;
    }

    /** The card details a channel asks for: expiry/cvv as the bank wants, name and id when unknown. */
    static JSONObject verifyKeys(Banks.Bank bank, Buyer buyer, boolean known) {
        JSONObject keys = new JSONObject(true);
        keys.put("cardNo", false);
        keys.put("expireMsg", !known && "Y".equals(bank.vdate));
        keys.put("userC", !known && "Y".equals(bank.cvv));
        JSONArray certs = new JSONArray();
        if (!known && (buyer == null || buyer.idNumber == null)) {
            certs.add("01");
        }
        keys.put("certType", certs);
        keys.put("payAcTel", !known);
        keys.put("payAcName", !known && (buyer == null || buyer.name == null));
        return keys;
    }

    /** bank.card.info: the card number's bank (BIN), or why it cannot be bound. */
    Reply cardBin(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String cardNo = s(p, "cardNo");
        Banks.Bank bank = banks.byCardNo(cardNo);
        Reply reply = ok();
        if (bank == null && Banks.isValidNumber(cardNo)) {
            reply.result.put("binStatus", false);
            return reply;
        }
        reply.result.put("binStatus", true);
        if (bank == null || !Banks.isValidNumber(cardNo)) {
            reply.result.put("bankStatus", 2);
            reply.result.put("bankStatusDesc", "银行卡号有误，请核对后重新输入");
            return reply;
        }
        reply.result.put("bankCode", bank.code);
        reply.result.put("bankName", bank.name);
        reply.result.put("dbcr", bank.dbcr);
        reply.result.put("dbcrDesc", bank.dbcrDesc());
        reply.result.put("payMode", bank.payMode);
        reply.result.put("cvv", bank.cvv);
        reply.result.put("vdate", bank.vdate);
        boolean bound = cardByNumber(buyer, cardNo) != null;
        reply.result.put("bankStatus", bound ? 2 : bank.status);
        reply.result.put("bankStatusDesc", bound ? "该银行卡已绑定，请更换其他银行卡" : bank.status == 0 ? "" : bank.payDesc);
        reply.result.put("agreementUrl", url("/h5/agreement/quickpay"));
        reply.result.put("verifyKeys", verifyKeys(bank, buyer, false));
        return reply;
    }

    /** bank.channel.check: the details a bound card (by id) or a new card (by number) still needs. */
    Reply channelCheck(JSONObject p) {
        Reply reply = ok();
        String bankCardId = s(p, "bankCardId");
        if (!empty(bankCardId)) {
            Card card = cards.get(bankCardId);
            if (card == null) {
                return error(ERR_PAY_WAY, "该银行卡不可用，请更换支付方式");
            }
            Banks.Bank bank = banks.byCode(card.bankCode, card.dbcr);
            reply.result.put("verifyKeys", verifyKeys(bank, buyers.get(card.buyerId), true));
            return reply;
        }
        Banks.Bank bank = banks.byCardNo(s(p, "cardNo"));
        if (bank == null) {
            bank = banks.byCode(s(p, "bankCode"), s(p, "dbcr"));
        }
        if (bank == null || bank.status == 2) {
            return error(ERR_CARD_INFO, bank == null ? "暂不支持该银行卡" : bank.payDesc);
        }
        Order order = orders.get(s(p, "token"));
        reply.result.put("verifyKeys", verifyKeys(bank, order != null ? buyers.get(order.buyerId) : session, false));
        return reply;
    }

    /** bank.card.check: a bound card's details (forgotten password); right ones send an SMS code. */
    Reply cardCheck(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String id = s(p, "bankCardId");
        Card card = card(buyer, id) != null ? card(buyer, id) : cardByNumber(buyer, id);
        if (card == null) {
            return error(ERR_CARD_INFO, "未找到该银行卡，请重新选择");
        }
        String name = s(p, "userName");
        String idNumber = s(p, "credentialNum");
        String date = s(p, "validityDate");
        if (buyer.name != null && !buyer.name.equals(name)
                || buyer.idNumber != null && !buyer.idNumber.equalsIgnoreCase(idNumber)
                || !s(p, "phoneNum").equals(card.phone)
                || card.validityDate != null && !empty(date) && !card.validityDate.equals(date)) {
            return error(ERR_CARD_INFO, "银行卡信息校验失败，请核对后重新输入");
        }
        Sms sms = sendSms(buyer, card.phone, "pwd");
        Reply reply = ok();
        reply.result.put("telephone", maskPhone(card.phone));
        reply.result.put("telephoneCipher", sms.id);
        reply.result.put("pass", true);
        return reply;
    }

    /** captcha.send: an SMS code to the buyer's phone (identity check). */
    Reply captchaSend(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Reply reply = ok();
        if (buyer.phone == null) {
            reply.result.put("telephone", "");
            reply.result.put("telephoneCipher", "");
            reply.result.put("pass", false);
            reply.result.put("errorDesc", "未绑定手机号，请先绑定银行卡");
            return reply;
        }
        Sms sms = sendSms(buyer, buyer.phone, "verify");
        reply.result.put("telephone", maskPhone(buyer.phone));
        reply.result.put("telephoneCipher", sms.id);
        reply.result.put("pass", true);
        reply.result.put("errorDesc", "");
        return reply;
    }

    /** captcha.check: the code of the SMS named by telephone (its cipher, or the phone number). */
    Reply captchaCheck(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String telephone = s(p, "telephone");
        Sms sms = smsById.get(telephone);
        if (sms == null) {
            for (Sms each : smsById.values()) {
                if (each.phone.equals(telephone) && each.buyerId.equals(buyer.buyerId)) {
                    sms = each;
                }
            }
        }
        Reply reply = ok();
        boolean pass = sms != null && sms.buyerId.equals(buyer.buyerId) && !"pay".equals(sms.purpose)
                && checkSms(sms, s(p, "captcha")) == null;
        reply.result.put("pass", pass);
        reply.result.put("ticket", pass ? ticket(buyer, "pwd".equals(sms.purpose) ? "setpwd" : "verify", null) : "");
        return reply;
    }

    /** bank.card.bind: a new card, bound once the SMS code sent to its phone comes back (pay.captcha). */
    Reply bindCard(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Map<String, String> k = cardFields(p);
        String problem = cardByNumber(buyer, k.get("cardNo")) != null ? "该银行卡已绑定，请更换其他银行卡"
                : checkNewCard(buyer, k);
        Reply reply = ok();
        if (problem != null) {
            reply.result.put("cardStatus", false);
            reply.result.put("errorCode", ERR_CARD_INFO);
            reply.result.put("errorMsg", problem);
            return reply;
        }
        Payment binding = newPayment(null, buyer, null);
        binding.bindOnly = true;
        binding.newCard = k;
        binding.state = "SMS";
        binding.sms = sendSms(buyer, k.get("phoneNum"), "pay");
        reply.result.put("cardStatus", true);
        reply.result.put("token", Crypto.id("bt"));
        reply.result.put("notifyToken", binding.notifyToken);
        return reply;
    }

    /** bank.card.unbind: removes a bound card. */
    Reply unbindCard(JSONObject p) {
        Buyer buyer = auth(p);
        Reply reply = buyer == null ? error(AUTH_EXPIRED, NEED_LOGIN) : ok();
        Card card = buyer == null ? null : card(buyer, s(p, "bankCardId"));
        if (card != null) {
            buyer.cards.remove(card);
            cards.remove(card.bankCardId);
        }
        reply.result.put("unBindStatus", card != null);
        return reply;
    }

    // ---- passwords ----

    /** password.check.oldPwd: the current password proves the buyer (ticket). */
    Reply checkOldPassword(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String wrong = checkPassword(buyer, s(p, "oldPwd"));
        Reply reply = ok();
        reply.result.put("pass", wrong == null);
        reply.result.put("ticket", wrong == null ? ticket(buyer, "oldpwd", null) : "");
        reply.result.put("errorDesc", wrong == null ? "" : wrong);
        return reply;
    }

    /** password.set: a new 6-digit password with a ticket that allows it. */
    Reply setPassword(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Ticket ticket = ticket(s(p, "ticket"), "setpwd", "oldpwd");
        String password = Crypto.decrypt(s(p, "newPwd"));
        boolean pass = ticket != null && ticket.buyerId.equals(buyer.buyerId)
                && password != null && password.matches("\\d{6}");
        if (pass) {
            buyer.password = password;
            buyer.wrongPasswords = 0;
            tickets.remove(ticket.id);
        }
        Reply reply = ok();
        reply.result.put("pass", pass);
        return reply;
    }

    // ---- fingerprint (Soter) ----

    Reply challengeFactor(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String factor = Crypto.id("cf");
        List<String> issued = challenges.get(buyer.buyerId);
        if (issued == null) {
            issued = new ArrayList<>();
            challenges.put(buyer.buyerId, issued);
        }
        issued.add(factor);
        Reply reply = ok();
        reply.result.put("factor", factor);
        return reply;
    }

    /**
     * biometrics.ask.upload (askJson signed by the ASK itself) / biometrics.auth.key.upload (authKey
     * signed by the buyer's uploaded ASK): bioSign is the Base64 SHA256withRSA signature of the JSON.
     */
    Reply uploadKey(JSONObject p, boolean ask) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String json = s(p, ask ? "askJson" : "authKey");
        String signer = ask ? json : buyer.askJson;
        boolean verified = signer != null && Crypto.keyOf(json) != null
                && Crypto.verify(Crypto.keyOf(signer), json, s(p, "bioSign"), 0);
        if (verified && ask) {
            buyer.askJson = json;
        } else if (verified) {
            buyer.authKeyJson = json;
        }
        Reply reply = ok();
        reply.result.put("result", verified);
        return reply;
    }

    /** biometrics.modify: type 1 turns fingerprint payment on (ticket + signed challenge), 2 off. */
    Reply modifyBiometrics(JSONObject p) {
        Buyer buyer = auth(p);
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Reply reply = ok();
        if ("1".equals(s(p, "type"))) {
            Ticket ticket = ticket(s(p, "ticket"), "verify", "oldpwd", "offer.bio");
            if (ticket == null || !ticket.buyerId.equals(buyer.buyerId)) {
                return error(VERIFY_AGAIN, "身份验证已失效，请重新验证");
            }
            if (buyer.authKeyJson != null && checkChallengeSignature(buyer, s(p, "authJson"), s(p, "bioSign"),
                    i(p, "signatureSaltLength", 0))) {
                buyer.biometricsEnabled = true;
            }
        } else {
            buyer.biometricsEnabled = false;
        }
        reply.result.put("bioStatus", buyer.biometricsEnabled);
        return reply;
    }

    Reply rejectBiometrics(JSONObject p) {
        Buyer buyer = byUss(s(p, "uss"));
        if (buyer == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        buyer.biometricsRejected = true;
        return ok();
    }

    /**
     * bio.validate: a fingerprint signature for a fast payment; pass brings the ticket pay.fast.pay
     * takes. Of biosign and bioSignData, the one holding a JSON object is the signed text.
     */
    Reply bioValidate(JSONObject p) {
        Buyer buyer = auth(p);
        Order order = order(p, buyer);
        if (buyer == null || order == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        String biosign = s(p, "biosign");
        String bioSignData = s(p, "bioSignData");
        boolean biosignIsJson = biosign.trim().startsWith("{");
        boolean pass = checkBioSignature(buyer, biosignIsJson ? biosign : bioSignData, biosignIsJson ? bioSignData : biosign, i(p, "signatureSaltLength", 0));
        if (!pass) {
            bioFailedOrders.add(order.token);
        }
        Reply reply = ok();
        reply.result.put("pass", pass);
        reply.result.put("ticket", pass ? ticket(buyer, "bio", order) : "");
        return reply;
    }

    Reply verifyReport(JSONObject p) {
        Reply reply = ok();
        boolean known = orders.containsKey(s(p, "token"));
        if (known) {
            verifyReports.add(p);
        }
        reply.result.put("result", known);
        return reply;
    }

    // ---- password-free (the buyer comes from the ticket or the app's login) ----

    Reply passwordFreeDetail() {
        if (session == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Reply reply = ok();
        reply.result.put("freePwd", session.passwordFree);
        reply.result.put("currentLimit", session.passwordFree ? session.passwordFreeLimit : 0);
        reply.result.put("defaultLimit", DEFAULT_FREE_LIMIT);
        reply.result.put("agreementUrl", url("/h5/agreement/password-free"));
        JSONArray limits = new JSONArray();
        for (int limit : FREE_LIMITS) {
            limits.add(limit);
        }
        reply.result.put("freeLimits", limits);
        return reply;
    }

    /** password.free.modify: type 1 on (amount), 2 off, 3 new limit (amount); needs an identity ticket. */
    Reply modifyPasswordFree(JSONObject p) {
        Ticket ticket = ticket(s(p, "ticket"), "verify", "oldpwd", "offer.free");
        if (ticket == null) {
            return error(VERIFY_AGAIN, "身份验证已失效，请重新验证");
        }
        Buyer buyer = buyers.get(ticket.buyerId);
        session = buyer;
        String type = s(p, "type");
        int amount = i(p, "amount", 0);
        if ("1".equals(type)) {
            if (!buyer.hasPassword()) {
                return error(1011, "请先设置支付密码");
            }
            buyer.passwordFree = true;
            buyer.passwordFreeLimit = amount > 0 ? amount
                    : buyer.passwordFreeLimit > 0 ? buyer.passwordFreeLimit : DEFAULT_FREE_LIMIT;
        } else if ("2".equals(type)) {
            buyer.passwordFree = false;
        } else if ("3".equals(type)) {
            if (!buyer.passwordFree) {
                return error(1013, "请先开通小额免密支付");
            }
            boolean allowed = false;
            for (int limit : FREE_LIMITS) {
                allowed |= limit == amount;
            }
            if (!allowed) {
                return error(1012, "不支持该免密额度");
            }
            buyer.passwordFreeLimit = amount;
        } else {
            return error(1012, "不支持的操作");
        }
        Reply reply = ok();
        reply.result.put("freePwd", buyer.passwordFree);
        reply.result.put("currentLimit", buyer.passwordFree ? buyer.passwordFreeLimit : 0);
        reply.result.put("freePwdDesc", freeDesc(buyer));
        return reply;
    }

    Reply passwordFreeCondition() {
        if (session == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        if (!session.hasPassword()) {
            return error(1011, "请先设置支付密码");
        }
        if (firstUsableCard(session) == null) {
            return error(1014, "请先绑定银行卡");
        }
        return ok();
    }

    Reply rejectPasswordFree() {
        if (session == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        session.passwordFreeRejected = true;
        return ok();
    }

    // ---- finance and Weex ----

    /** finance.member.brief: the credit account of the app's login. */
    Reply finance() {
        if (session == null) {
            return error(AUTH_EXPIRED, NEED_LOGIN);
        }
        Buyer buyer = session;
        boolean open = buyer.creditLimit >= 0;
        long limit = open ? buyer.creditLimit : 0;
        long used = open ? buyer.creditUsed : 0;
        Reply reply = ok();
        reply.result.put("is_white", buyer.creditWhite ? 1 : 0);
        reply.result.put("is_open", open ? 1 : 0);
        reply.result.put("cur_amt", yuan(limit - used));
        reply.result.put("to_paid_amt", yuan(used));
        reply.result.put("init_amt", yuan(limit));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 1);
        due.set(Calendar.DAY_OF_MONTH, 10);
        reply.result.put("due_date_str", open && used > 0 ? day.format(due.getTime()) : "");
        reply.result.put("brief_str", open ? "可用额度" + yuan(limit - used) + "元" : buyer.creditWhite ? "可开通，立即申请" : "暂未开通");
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.MONTH, -1);
        begin.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) begin.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        JSONObject bill = new JSONObject(true);
        bill.put("beginTime", day.format(begin.getTime()));
        bill.put("endTime", day.format(end.getTime()));
        reply.result.put("recently_bill_date", bill);
        reply.result.put("jump_url", url("/h5/finance"));
        return reply;
    }

    /** epvweex weexConfigs: the page config of the Weex pages added (templates served by /weex/). */
    Reply weexConfigs() {
        Reply reply = ok();
        JSONObject pages = new JSONObject(true);
        for (Map.Entry<String, String[]> page : weexPages.entrySet()) {
            JSONObject config = new JSONObject(true);
            config.put("pageAlias", page.getKey());
            config.put("wxUrl", url("/weex/" + page.getKey() + ".js"));
            config.put("wxMD5", Crypto.md5(page.getValue()[0]));
            config.put("h5Url", page.getValue()[1]);
            config.put("degradeEnable", page.getValue()[1] != null && !page.getValue()[1].isEmpty());
            pages.put(page.getKey(), config);
        }
        reply.result.put("pages", pages);
        return reply;
    }
}
