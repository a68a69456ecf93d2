// Stand-in for the Play Billing library's purchases-updated BroadcastReceiver (not rebuilt): it passes the
// broadcast's response code on, with no purchases.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class x extends BroadcastReceiver {
    public final w c;
    public final i listener;
    public boolean b_4;

    public x(w owner, i listener) {
        this.c = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.a(new g(intent.getIntExtra("RESPONSE_CODE", 6), intent.getStringExtra("DEBUG_MESSAGE")), null);
    }
}
