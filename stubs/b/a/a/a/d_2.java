// Stand-in for the Play Billing library's BillingClient implementation (not rebuilt). It binds the Play Store's
// billing service only where one is installed; with none it stays disconnected, so every query answers
// SERVICE_DISCONNECTED and no purchase ever comes back: the app stays unpaid.
package b.a.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends c_2 {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b_4;
    public final w d;
    public final Context e;
    public a_2 i;
    /** Whether the service supports subscriptions. */
    public boolean j;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public d_2(String version, boolean enablePendingPurchases, int childDirected, Context context, i listener, int underAge) {
        this.b_4 = version;
        this.e = context.getApplicationContext();
        this.d = new w(this.e, listener);
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    @Override
    public h.a_2 a(String skuType) {
        return a() ? new h.a_2(u.n, new ArrayList<h>()) : new h.a_2(u.o, null);
    }

    /** Runs a call on the client's thread; onTimeout runs when it has not finished in time. */
    public Future<?> a(Callable<?> call, long timeoutMillis, final Runnable onTimeout) {
        final Future<?> future = executor.submit(call);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }

    /** The result to report when a call could not be made. */
    public g b() {
        return u.o;
    }

    /** Launches the purchase screen: this stand-in has none, so a connected client answers BILLING_UNAVAILABLE. */
    public g a(Activity activity, j skuDetails, String oldSku, String oldPurchaseToken) {
        return a() ? u.c : u.o;
    }

    /** Acknowledges a purchase. */
    public g b(String purchaseToken) {
        return a() ? u.n : u.o;
    }

    public class a_2 implements ServiceConnection {
        public final k listener;

        public a_2(k listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = 2;
            j = true;
            listener.a(u.n);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
        }
    }
}
