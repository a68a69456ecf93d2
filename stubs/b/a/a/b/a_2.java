// Stand-in for the Play Billing library's logger (not rebuilt): writes to logcat.
package b.a.a.b;

import android.util.Log;

public final class a_2 {
    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
