// Stand-in for the AdMob SDK class com.google.android.gms.ads.MobileAds (not the real SDK; no fill
// unless a test switches it on).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** No fill unless a test switches it on. Read when a load starts. */
    static boolean testFill = false;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }

    /** For tests only: true makes later loads succeed; false (the default) brings back "no fill". */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }
}
