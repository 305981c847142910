// Stand-in for an order at the cashier server (part of the cashier server stand-in). Read its fields
// freely; change them through CashierServer's methods.
package cashier;

public class Order {
    public static final String UNPAID = "UNPAID";
    public static final String PAID = "PAID";

    public final String token;
    public final String ct;
    public final String buyerId;
    public final String outOrderId;
    public final String title;
    /** Amount in cents. */
    public long amount;
    public String state = UNPAID;
    /** While true, payments of this order answer P (processing) and stay so. */
    public boolean processing;
    /** The merchant's notify URL handed back with a result (merchartNotifyUrl). */
    public String notifyUrl = "";
    /** notifyToken of the payment that paid it. */
    public String paidBy;

    Order(String token, String ct, String buyerId, String outOrderId, String title, long amount) {
        this.token = token;
        this.ct = ct;
        this.buyerId = buyerId;
        this.outOrderId = outOrderId;
        this.title = title;
        this.amount = amount;
    }
}
