// Stand-in for the Play Billing library's client state listener (not rebuilt): told the result of a connection.
package b.a.a.a;

public interface k {
    void a(g result);
}
