/*
 * Finishes a SkuQueryTask after its "inapp" lookup, passing errors and cancellation to the task's
 * callback. Otherwise the merged map becomes skuDetailsCache and lastFetchTime restarts the
 * ten-minute cache window. The callback receives the entry for the requested sku, or null if it is
 * absent, which launchPurchaseFlow turns into code 4.
 */
package app.billing;

import app.task.Promise;

import java.util.Map;

public class SubsCallback implements Promise.Listener<Map<String, b.a.a.a.j>> {
    public final Map map;
    public final SkuQueryTask skuQueryTask;

    public SubsCallback(SkuQueryTask skuQueryTask, Map map) {
        this.skuQueryTask = skuQueryTask;
        this.map = map;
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
            this.skuQueryTask.manager.skuDetailsCache = this.map;
            this.skuQueryTask.manager.lastFetchTime = System.currentTimeMillis();
            this.skuQueryTask.callback.setResult(this.map.get(this.skuQueryTask.sku));
        }
    }
}
