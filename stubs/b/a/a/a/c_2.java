// Stand-in for the Play Billing library's BillingClient (not rebuilt).
package b.a.a.a;

public abstract class c_2 {
    /** Whether the client is connected to the billing service. */
    public abstract boolean a();

    /** The owned purchases of one type ("inapp" or "subs"). */
    public abstract h.a_2 a(String skuType);
}
