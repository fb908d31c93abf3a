// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdSize (not the real SDK; no fill
// unless a test switches it on).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
