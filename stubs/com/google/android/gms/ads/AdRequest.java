// Stand-in for AdMob (Google Mobile Ads) AdRequest: not rebuilt; carries no targeting data.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
