// Stand-in for the Play Billing library's result constants (not rebuilt), with Play Billing's public codes.
package b.a.a.a;

public final class u {
    public static final g n = new g(0, "OK");
    public static final g o = new g(-1, "Service disconnected.");
    public static final g c = new g(3, "Billing service unavailable on device.");
    public static final g i = new g(-2, "Subscriptions are not supported.");
    public static final g d = new g(5, "Client is already in the process of connecting to billing service.");
    public static final g g_2 = new g(5, "SKU type can't be empty.");
}
