// Stand-in for the AdMob SDK class com.google.android.gms.ads.InterstitialAd (not the real SDK; no
// fill unless a test switches it on).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd answers later on the main thread: onAdFailedToLoad(3) ("no fill"), or, while a test has
 * switched fill on, onAdLoaded and isLoaded() true. A loadAd while one is loading is ignored.
 * show() on a loaded ad unloads it, then later calls onAdOpened and after that onAdClosed.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loading = false;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        if (loading)
            return;
        loading = true;
        final boolean fill = MobileAds.testFill;
        post(() -> {
            loading = false;
            loaded = fill;
            if (adListener == null)
                return;
            if (fill)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        post(() -> {
            if (adListener != null)
                adListener.onAdOpened();
            post(() -> {
                if (adListener != null)
                    adListener.onAdClosed();
            });
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
