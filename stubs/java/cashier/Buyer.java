// Stand-in for a buyer account of the cashier server (part of the cashier server stand-in). Read its
// fields freely; change them through CashierServer's methods (the server's threads read them).
package cashier;

import java.util.ArrayList;
import java.util.List;

public class Buyer {
    public final String buyerId;
    public final String uss;
    /** The payment password's digits, null while none is set. */
    public String password;
    /** Real name and id number; null until known (given at creation or with the first bound card). */
    public String name;
    public String idNumber;
    public String phone;
    public final List<Card> cards = new ArrayList<>();
    /** 0 normal, 1 ask before paying, 2 SMS check, 3 refuse. */
    public int riskLevel;
    public int wrongPasswords;
    public boolean passwordFree;
    /** Password-free limit in yuan. */
    public int passwordFreeLimit;
    public boolean passwordFreeRejected;
    /** Whether fingerprint payment is on. */
    public boolean biometricsEnabled;
    public boolean biometricsRejected;
    /** Uploaded Soter keys: the key JSON texts. */
    public String askJson;
    public String authKeyJson;
    /** Offer after a payment: 0 none, 1 password-free, 2 fingerprint. */
    public int afterPayOffer;
    /** Credit account in cents; creditLimit below 0: no account. */
    public long creditLimit = -1;
    public long creditUsed;
    public boolean creditWhite;

    Buyer(String buyerId, String uss) {
        this.buyerId = buyerId;
        this.uss = uss;
    }

    public boolean hasPassword() {
        return password != null;
    }
}
