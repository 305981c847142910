// Stand-in for the WeBank face SDK's verify report (obfuscated name kept): a() success, b() sign,
// c() live rate, d() similarity, e() error.
package payment.ag;

public class b {
    private final boolean success;
    private final String sign;
    private final String liveRate;
    private final String similarity;
    private final a error;

    public b(boolean success, String sign, String liveRate, String similarity, a error) {
        this.success = success;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.error = error;
    }

    public boolean a() {
        return success;
    }

    public String b() {
        return sign;
    }

    public String c() {
        return liveRate;
    }

    public String d() {
        return similarity;
    }

    public a e() {
        return error;
    }
}
