package app.billing;

import app.task.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Completes the callback with the queried details keyed by sku, or with a BillingException for a failed query.
 */
public class SkuDetailsListener implements b.a.a.a.l {
    public final BillingManager manager;
    public final Promise callback;

    public SkuDetailsListener(BillingManager manager, Promise callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a(b.a.a.a.g result, List<b.a.a.a.j> details) {
        if (result.a != 0) {
            callback.setException(new BillingException(result.a, result.b));
            return;
        }
        Map<String, b.a.a.a.j> bySku = new HashMap<>();
        if (details != null) {
            for (b.a.a.a.j detail : details) {
                bySku.put(detail.b.optString("productId"), detail);
            }
        }
        callback.setResult(bySku);
    }
}
