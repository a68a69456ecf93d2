package app.billing;

import app.task.Promise;

/**
 * Logs a purchase whose processing failed; the next refresh of the owned purchases settles its state.
 */
public class ProcessPurchaseListener implements Promise.Listener {
    public final BillingManager manager;
    public final b.a.a.a.h purchase;

    public ProcessPurchaseListener(BillingManager manager, b.a.a.a.h purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onComplete(Promise promise) {
        if (!promise.isSuccessful()) {
            b.a.a.b.a_2.b("BillingManager", "Purchase of " + purchase.f() + " not processed: " + promise.error);
        }
    }
}
