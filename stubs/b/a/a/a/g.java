// Stand-in for the Play Billing library's BillingResult (not rebuilt): a response code and its message.
package b.a.a.a;

public class g {
    public final int a;
    public final String b;

    public g(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
