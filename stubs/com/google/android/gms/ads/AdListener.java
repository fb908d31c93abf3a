// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdListener (not the real SDK; no fill
// unless a test switches it on).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
