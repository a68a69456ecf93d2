package app.billing;

/**
 * Told the result of a connection attempt: querying ends and the queued tasks run. Each task checks the client
 * itself, so when the connection failed they fail fast instead of waiting for one.
 */
public class ConnectionListener implements b.a.a.a.k {
    public final BillingManager manager;

    public ConnectionListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(b.a.a.a.g result) {
        manager.querying = false;
        manager.enqueue(null, false);
    }
}
