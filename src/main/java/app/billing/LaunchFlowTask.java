package app.billing;

import android.app.Activity;

import app.task.Promise;

/**
 * Opens the store's purchase screen. The purchase comes back through BillingManager's purchase update, which
 * completes the callback; a launch that fails is reported the same way.
 */
public class LaunchFlowTask implements Runnable {
    public final BillingManager manager;
    public final b.a.a.a.j skuDetails;
    public final String oldSku;
    public final String oldPurchaseToken;
    public final Activity activity;
    public final Promise callback;
    public final String skuType;

    public LaunchFlowTask(BillingManager manager, b.a.a.a.j skuDetails, String oldSku, String oldPurchaseToken,
                          Activity activity, Promise callback, String skuType) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.oldSku = oldSku;
        this.oldPurchaseToken = oldPurchaseToken;
        this.activity = activity;
        this.callback = callback;
        this.skuType = skuType;
    }

    @Override
    public void run() {
        manager.pendingCallback = callback;
        manager.pendingSkuType = skuType;
        b.a.a.a.d_2 client = (b.a.a.a.d_2) manager.billingClient;
        b.a.a.a.g result = client.a(activity, skuDetails, oldSku, oldPurchaseToken);
        if (result.a != 0) {
            manager.a(result, null);
        }
    }
}
