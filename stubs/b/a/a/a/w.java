// Stand-in for the Play Billing library's broadcast manager (not rebuilt): holds the purchases-updated receiver.
package b.a.a.a;

import android.content.Context;

public class w {
    public final Context a;
    public final x b;

    public w(Context context, i listener) {
        this.a = context;
        this.b = new x(this, listener);
    }
}
