// Stand-in for the WeBank face SDK's error (obfuscated name kept): a() code, b() reason, c() description.
package payment.ag;

public class a {
    private final String code;
    private final String reason;
    private final String desc;

    public a(String code, String reason, String desc) {
        this.code = code;
        this.reason = reason;
        this.desc = desc;
    }

    public String a() {
        return code;
    }

    public String b() {
        return reason;
    }

    public String c() {
        return desc;
    }
}
