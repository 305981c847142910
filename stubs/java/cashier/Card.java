// Stand-in for a bank card bound at the cashier server (part of the cashier server stand-in). Read
// its fields freely; change them through CashierServer's methods.
package cashier;

public class Card {
    public final String bankCardId;
    public final String buyerId;
    public final String cardNo;
    public final String bankCode;
    public final String bankName;
    /** DC debit, CC credit. */
    public final String dbcr;
    public String phone;
    /** MMYY, credit cards. */
    public String validityDate;
    public String cvv;

    Card(String bankCardId, String buyerId, String cardNo, Banks.Bank bank) {
        this.bankCardId = bankCardId;
        this.buyerId = buyerId;
        this.cardNo = cardNo;
        this.bankCode = bank.code;
        this.bankName = bank.name;
        this.dbcr = bank.dbcr;
    }

    public String tail() {
        return cardNo.substring(cardNo.length() - 4);
    }
}
