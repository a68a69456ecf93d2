// Stand-in for the Facebook SDK settings holder (app events): not rebuilt; plain static fields.
package b.e;

import android.content.Context;

public class i {
    public static boolean i_2;
    public static Context k;
    public static String c;
}
