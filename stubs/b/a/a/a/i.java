// Stand-in for the Play Billing library's purchases-updated listener (not rebuilt).
package b.a.a.a;

import java.util.List;

public interface i {
    void a(g result, List<h> purchases);
}
