package app.billing;

import app.task.Promise;

/**
 * Acknowledges a verified purchase and completes the promise with true, or with a BillingException.
 */
public class ProcessPurchaseTask implements Runnable {
    public final BillingManager manager;
    public final b.a.a.a.h purchase;
    public final String skuType;
    public final Promise promise;

    public ProcessPurchaseTask(BillingManager manager, b.a.a.a.h purchase, String skuType, Promise promise) {
        this.manager = manager;
        this.purchase = purchase;
        this.skuType = skuType;
        this.promise = promise;
    }

    @Override
    public void run() {
        b.a.a.a.g result = ((b.a.a.a.d_2) manager.billingClient).b(purchase.d());
        if (result.a == 0) {
            promise.setResult(true);
        } else {
            promise.setException(new BillingException(result.a, result.b));
        }
    }
}
