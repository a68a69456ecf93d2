package app.billing;

import app.task.Promise;
import app.task.TaskExecutor;

/**
 * Reloads the owned purchases in the background through PurchaseQueryTask.
 */
public class RefreshPurchasesTask implements Runnable {
    public final BillingManager manager;
    public final Promise promise;

    public RefreshPurchasesTask(BillingManager manager, Promise promise) {
        this.manager = manager;
        this.promise = promise;
    }

    @Override
    public void run() {
        TaskExecutor.getInstance().executeTask(null, new PurchaseQueryTask(manager, promise));
    }
}
