// Stand-in for the cashier server's bank catalogue (part of the cashier server stand-in): the banks
// and card types of stubs/resources/cashier/banks.txt, read from the classpath as
// /cashier/banks.txt, or from that path under the working directory when the classpath lacks it.
package cashier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Banks {
    static final String FILE = "stubs/resources/cashier/banks.txt";

    /** One card type of one bank. */
    static class Bank {
        String code;
        String name;
        String dbcr;
        String[] bins;
        String payMode;
        String cvv;
        String vdate;
        int status;
        String payDesc;

        String dbcrDesc() {
            return "CC".equals(dbcr) ? "信用卡" : "储蓄卡";
        }
    }

    final List<Bank> banks = new ArrayList<>();

    Banks() {
        try (InputStream in = open()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Bank bank = new Bank();
                bank.code = f[0];
                bank.name = f[1];
                bank.dbcr = f[2];
                bank.bins = f[3].split(",");
                bank.payMode = f[4];
                bank.cvv = f[5];
                bank.vdate = f[6];
                bank.status = Integer.parseInt(f[7]);
                bank.payDesc = f[8];
                banks.add(bank);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the bank list " + FILE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = Banks.class.getResourceAsStream("/cashier/banks.txt");
        return in != null ? in : new FileInputStream(new File(FILE));
    }

    /** The bank whose BIN starts the card number, or null. */
    Bank byCardNo(String cardNo) {
        if (cardNo == null) {
            return null;
        }
        for (Bank bank : banks) {
            for (String bin : bank.bins) {
                if (cardNo.startsWith(bin)) {
                    return bank;
                }
            }
        }
        return null;
    }

    Bank byCode(String code, String dbcr) {
        for (Bank bank : banks) {
            if (bank.code.equals(code) && bank.dbcr.equals(dbcr)) {
                return bank;
            }
        }
        return null;
    }

    /** A 16 to 19 digit number passing the Luhn check. */
    static boolean isValidNumber(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The Luhn check digit completing the given digits. */
    static char checkDigit(String digits) {
        for (char c = '0'; c <= '9'; c++) {
            if (isValidNumber(digits + c)) {
                return c;
            }
        }
        throw new IllegalArgumentException(digits);
    }
}
