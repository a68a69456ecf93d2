/*
 * Builds a fresh map of verified entries from the client's "inapp" lookup and, when the
 * subscription check passes, from its "subs" lookup. In onPostExecute that map becomes the
 * manager's purchasesByType and the cache expiry restarts.
 */
package app.billing;

import android.util.Log;

import app.task.BackgroundTask;
import app.task.Promise;

import b.a.a.a.u;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseQueryTask extends BackgroundTask {
	public final BillingManager manager;
	public final Promise callback;

    public PurchaseQueryTask(BillingManager billingManager, Promise promise) {
        this.manager = billingManager;
        this.callback = promise;
    }

	@Override
	public Object doInBackground(Object p1) {
		Map<String, List<b.a.a.a.h>> result = new HashMap<>();
		b.a.a.a.h.a_2 inAppResult = manager.billingClient.a("inapp");
		// A failed "inapp" lookup is skipped without error, and the map is still built from
		// "subs".
		if (inAppResult.b.a == 0) {
			BillingManager.addPurchasesToMap(manager, "inapp", inAppResult.a, result);
		}

		b.a.a.a.d_2 client = (b.a.a.a.d_2) manager.billingClient;
		b.a.a.a.g featureSupported;
		// Chooses u.o, u.n or u.i from readiness and client.j; the "subs" lookup runs only when
		// the chosen code is 0.
		if (!client.a()) {
			featureSupported = u.o;
		} else if (client.j) {
			featureSupported = u.n;
		} else {
			featureSupported = u.i;
		}
		if (featureSupported.a != 0) {
			Log.d("billing", String.format(new StringBuilder("areSubscriptionsSupported() got an error response: ").append(featureSupported.b).toString()));
		}
		if (featureSupported.a == 0) {
			b.a.a.a.h.a_2 subscriptionsResults = manager.billingClient.a("subs");
			if (subscriptionsResults.b.a == 0) {
				BillingManager.addPurchasesToMap(manager, "subs", subscriptionsResults.a, result);
			} else {
				// Fails the callback here and returns null, so onPostExecute keeps the old
				// purchasesByType and sends no result.
				callback.setException(new BillingException(subscriptionsResults.b.a, subscriptionsResults.b.b));
				result = null;
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object o) {
		Map<String, List<b.a.a.a.h>> result = (Map<String, List<b.a.a.a.h>>) o;
		if (result != null) {
			// Replaces rather than merges, so entries missing from this query are dropped.
			manager.purchasesByType.clear();
			if (result.size() > 0) {
				manager.purchasesByType.putAll(result);
			}
			manager.cacheExpiry = System.currentTimeMillis() + 900000;
			manager.scheduleCacheExpiry();
			callback.setResult(result);
		}
	}
}
