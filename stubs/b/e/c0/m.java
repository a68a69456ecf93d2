// Stand-in for the Facebook SDK app events logger: not rebuilt; events are only written to logcat.
package b.e.c0;

import android.app.Application;
import android.util.Log;

public class m {
    private m() {
    }

    public static m b(Application app) {
        return new m();
    }

    public void a(String eventName) {
        Log.i("AppEvents", "event: " + eventName);
    }
}
