// Stand-in for the Facebook SDK activity lifecycle tracker (app events): not rebuilt; there is
// nothing to track here, and null arguments are accepted.
package b.e.c0.a0;

import android.app.Application;

public class a_2 {
    public static void a(Application app, String appId) {
    }
}
