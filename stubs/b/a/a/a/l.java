// Stand-in for the Play Billing library's SKU details listener (not rebuilt).
package b.a.a.a;

import java.util.List;

public interface l {
    void a(g result, List<j> details);
}
