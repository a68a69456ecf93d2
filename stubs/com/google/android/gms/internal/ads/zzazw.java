// Stand-in for an AdMob internal logging helper: not rebuilt; logs errors to logcat.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzazw {
    private zzazw() {
    }

    public static void zzc(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
