/*
 * Looks up one sku in two steps that share detailsMap. Type "subs" runs first, and InAppCallback
 * handles its promise by starting type "inapp"; SubsCallback then caches the map and answers
 * callback.
 */
package app.billing;

import app.task.Promise;

import java.util.HashMap;
import java.util.Map;

public class SkuQueryTask implements Runnable {
	public final Promise callback;
	public final BillingManager manager;
	public final String sku;

	public SkuQueryTask(BillingManager billingManager, String s, Promise promise) {
		this.manager = billingManager;
		this.sku = s;
		this.callback = promise;
	}

	@Override
	public void run() {
		final Map<String, b.a.a.a.j> detailsMap = new HashMap<>();
		final Promise<Map<String, b.a.a.a.j>> subsPromise = new Promise<>();
		Promise<Map<String, b.a.a.a.j>> queryInAppPromise = new Promise<>();
		BillingManager.querySkus(manager, queryInAppPromise, sku, "subs");

		queryInAppPromise.addListener(new InAppCallback(this, detailsMap, subsPromise));

		subsPromise.addListener(new SubsCallback(this, detailsMap));
	}
}
