/*
 * Handles the first lookup of a SkuQueryTask, which uses type "subs". An error or cancellation
 * goes straight to the task's callback. Otherwise any details are merged into the shared map, and
 * the second lookup, type "inapp", is started with subsPromise, whose listener is SubsCallback.
 */
package app.billing;

import app.task.Promise;

import java.util.Map;

public class InAppCallback implements Promise.Listener<Map<String, b.a.a.a.j>> {
    public final Promise subsPromise;
    public final Map map;
    public final SkuQueryTask skuQueryTask;

    public InAppCallback(SkuQueryTask skuQueryTask, Map map, Promise subsPromise) {
        this.skuQueryTask = skuQueryTask;
        this.map = map;
        this.subsPromise = subsPromise;
    }

    @Override
    public void onComplete(Promise<Map<String, b.a.a.a.j>> promise) {
        if (promise.hasException()) {
            this.skuQueryTask.callback.setException(promise.error);
        } else if (promise.cancelled) {
            this.skuQueryTask.callback.cancelInternal();
        } else {
            if ((promise.value != null) && (promise.value.size() > 0)) {
                this.map.putAll(promise.value);
            }
            BillingManager.querySkus(this.skuQueryTask.manager, this.subsPromise, this.skuQueryTask.sku, "inapp");
        }
    }
}
