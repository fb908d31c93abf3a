// Stand-in for the AdMob SDK class com.google.android.gms.ads.formats.UnifiedNativeAd (not the real
// SDK; no fill unless a test switches it on).
package com.google.android.gms.ads.formats;

/** A native ad's texts. AdLoader hands one out only while a test has switched fill on. */
public class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
