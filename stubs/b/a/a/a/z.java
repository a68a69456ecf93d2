// Stand-in for the Play Billing library's query timeout (not rebuilt).
package b.a.a.a;

public class z implements Runnable {
    public final l listener;

    public z(l listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new g(-3, "Timeout communicating with service."), null);
    }
}
