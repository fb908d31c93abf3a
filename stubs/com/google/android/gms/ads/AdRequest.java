// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdRequest (not the real SDK; no fill
// unless a test switches it on).
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load reports while there is no fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
