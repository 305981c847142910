// Stand-in for the WeBank face SDK's login listener (obfuscated name kept): a() logged in, a(error) refused.
package payment.af;

public interface a {
    void a();

    void a(payment.ag.a error);
}
