// Stand-in for the Facebook SDK user settings (app events): not rebuilt; the settings are only
// held in memory and nothing is sent anywhere.
package b.e;

import java.util.concurrent.atomic.AtomicBoolean;

public class b0 {
    public static final AtomicBoolean a = new AtomicBoolean(false);
    public static final a_2 d = new a_2();
    public static final a_2 e = new a_2();

    public static class a_2 {
        public boolean b;
        public long d;
    }

    public static void b(a_2 setting) {
    }

    public static void b() {
        a.set(true);
    }
}
