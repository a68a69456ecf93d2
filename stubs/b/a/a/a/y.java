// Stand-in for the Play Billing library's SKU details query (not rebuilt): without the Play Store's billing service
// there are no details to fetch, so it answers that the service is disconnected.
package b.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public class y implements Callable<Void> {
    public final d_2 client;
    public final String skuType;
    public final List<String> skus;
    public final l listener;

    public y(d_2 client, String skuType, List<String> skus, String unused, l listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(u.o, null);
        return null;
    }
}
