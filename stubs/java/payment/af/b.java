// Stand-in for the WeBank face SDK's verify listener (obfuscated name kept): a(result) gets the report.
package payment.af;

public interface b {
    void a(payment.ag.b result);
}
