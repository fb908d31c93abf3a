/*
 * Shows the privacy policy text with clickable links and ties leaving the screen to an
 * interstitial ad. A back press asks the shared ad manager to show one, and the screen finishes
 * either at once or when onInterstitialClose reports that the ad closed. onResume and onPause keep
 * StickerAdsManager.inApp true only while the screen is in the foreground.
 */
package com.example.stickerappv_2.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements StickerAdsManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, even because of an out-of-memory error, the screen
        // shows an error toast and closes before touching any views.
        try {
            setContentView(R.layout.activity_privacy_policy);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        new StickerAdsManager(PrivacyPolicyActivity.this,false);
        // Registering here routes ad callbacks to this screen, including the close event that
        // finishes it.
        if(StickerAdsManager.getInstance() != null)
            StickerAdsManager.getInstance().setAdManagerListener(this);

        TextView bodyText = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod makes links inside the text respond to taps.
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView linkText = findViewById(R.id.txtPrivacyPolicyLink);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());



    }

    @Override
    public void onBackPressed() {
        // With no ad manager instance, the back press does nothing and the screen stays open.
        if(StickerAdsManager.getInstance() != null) {
            boolean isAdShowed = StickerAdsManager.getInstance().showAd(getString(R.string.Ad));
            if (isAdShowed) {
                // Ad will be shown and once closed,
                // onInterstitialClose() will be invoked.
                // We will get actions there after the ad is closed.
            } else {
                // App can perform directly.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StickerAdsManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StickerAdsManager.inApp = true;
    }


    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerFailedToLoad() {
    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onInterstitialLoaded(String placementId) {
    }

    @Override
    public void onInterstitialShow(String placementId) {

    }

    @Override
    public void onInterstitialClose(String placementId) {
        finish();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onRewardedVideoEnds(String placementId, boolean isCompleted) {

    }

}
