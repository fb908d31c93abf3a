// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdView (not the real SDK; no fill
// unless a test switches it on).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty banner view. loadAd answers later on the main thread: onAdFailedToLoad(3) ("no fill"),
 * or onAdLoaded while a test has switched fill on. A destroyed view calls nothing more.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean fill = MobileAds.testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null)
                return;
            if (fill)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
