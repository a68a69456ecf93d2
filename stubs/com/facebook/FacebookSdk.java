// Stand-in for the Facebook SDK settings holder (app events): not rebuilt; plain static fields.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static boolean isDebugEnabled;
    public static Context applicationContext;
    public static String applicationId;
}
