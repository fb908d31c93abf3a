/*
 * Settings screen with links to more apps, rating, sharing and the privacy policy, plus a theme
 * toggle and a banner or native ad area. onCreate finds views, attaches click handling, adds a
 * banner from the shared ad manager and paints the current theme; onResume registers this screen
 * again as ad listener and requests a native ad. The ad callbacks decide which holder is visible:
 * a loaded native ad hides the banner for the rest of the screen's life. Back press and
 * interstitial close share the same exit path.
 */
package com.example.stickerappv_2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, StickerAdsManager.AdManagerListener {

    ConstraintLayout constraintMoreApps,constraintShare,constraintPrivacy,constraintRate;
    ImageView btnBack;
    RelativeLayout BannerHolder,NativeHolder;
    ThemeData themeData;

    /**
     * Set when the native ad is tapped, so the next onResume does not request a second native ad,
     * since onNativeClicked already asked for one.
     */
    private boolean nativeClicked = false;
    /**
     * Once true, onBannerLoaded no longer shows the banner, keeping the native ad as the only
     * visible ad.
     */
    private boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_setting);
        } catch (Exception | java.lang.OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        new StickerAdsManager(SettingActivity.this,false);

        if(StickerAdsManager.getInstance() != null)
            StickerAdsManager.getInstance().setAdManagerListener(this);


        // Views must be found before listeners are attached and before the banner is added to its
        // holder.
        initLayouts();
        initListeners();
        initBannerAM();

        themeData = new ThemeData(this);
        setThemeData();

        ToggleButton toggleButton = findViewById(R.id.themeToggle);
        // The toggle is checked for theme 0. isChecked is not read: each change calls
        // setThemeNumber and repaints with whatever number getThemeNumber then returns.
        toggleButton.setChecked(themeData.getThemeNumber() == 0);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                themeData.setThemeNumber();
                setThemeData();
            }
        });
    }

    private void setThemeData() {
        themeData.setBg(findViewById(R.id.app_bg));
        // Each icon takes its _0 drawable for theme 0 and its _1 drawable for any other number.
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_back_0 : R.drawable.btn_back_1,btnBack);

        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_theme_0 : R.drawable.btn_theme_1,findViewById(R.id.themeIcon));
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_more_apps_0 : R.drawable.btn_more_apps_1,findViewById(R.id.moreAppsIcon));
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_share_0 : R.drawable.btn_share_1,findViewById(R.id.shareIcon));
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_rate_0 : R.drawable.btn_rate_1,findViewById(R.id.rateIcon));
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_privacy_policy_0 : R.drawable.btn_privacy_policy_1,findViewById(R.id.privacyIcon));

        themeData.setTextColor(findViewById(R.id.themeText));
        themeData.setTextColor(findViewById(R.id.moreAppsText));
        themeData.setTextColor(findViewById(R.id.shareText));
        themeData.setTextColor(findViewById(R.id.rateText));
        themeData.setTextColor(findViewById(R.id.privacyText));
    }

    private void loadImage(int source, ImageView imageView) {
        try {
            // A fresh Object gives a signature equal to no earlier one, so Glide never serves a
            // cached result and reloads the drawable after each theme change; load failures leave
            // the old image.
            ObjectKey key = new ObjectKey(new Object());
            GlideApp.with(this).load(source).signature(key).into(imageView);
        } catch (Exception | java.lang.OutOfMemoryError ignored) {

        }
    }

    private void initBannerAM() {
        // The else pairs with the inner if: it runs only when the holder exists but no manager
        // instance does, then looks the holder up again, clears it, and adds a banner only if an
        // instance exists by then. A null holder skips everything.
        if(BannerHolder != null)
            if(StickerAdsManager.getInstance() != null)
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(SettingActivity.this));
            else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(StickerAdsManager.getInstance() != null)
                    BannerHolder.addView(StickerAdsManager.getInstance().getBanner(SettingActivity.this));

            }
    }


    private void initListeners() {
        constraintMoreApps.setOnClickListener(this);
        constraintRate.setOnClickListener(this);
        constraintShare.setOnClickListener(this);
        constraintPrivacy.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }


    private void initLayouts() {

        btnBack =findViewById(R.id.backBtn);
        constraintMoreApps = findViewById(R.id.moreAppsHolder);
        constraintRate = findViewById(R.id.rateHolder);
        constraintShare = findViewById(R.id.shareHolder);
        constraintPrivacy = findViewById(R.id.privacyHolder);
        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.native_ad_holder);

    }


    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | java.lang.OutOfMemoryError ignored) {

        }


        super.onDestroy();

        System.gc();
        Runtime.getRuntime().gc();


        // The cast expects the holder's first child to be the AdView added from getBanner;
        // destroying it releases that banner.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();

    }

    @Override
    public void onBackPressed() {
        // With no ad manager instance the back press does nothing; otherwise finishing waits for
        // onInterstitialClose whenever an ad is shown.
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
    protected void onResume() {
        super.onResume();
        StickerAdsManager.inApp = true;

        // Registered again because PrivacyPolicyActivity makes itself the listener when opened,
        // and callbacks must reach this screen again on return.
        if (StickerAdsManager.getInstance() != null)
            StickerAdsManager.getInstance().setAdManagerListener(this);

        // Example: after the native ad is tapped, onNativeClicked has requested a new ad and set
        // the flag, so this resume only clears it; the resume after that requests normally.
        if(StickerAdsManager.getInstance() != null && !nativeClicked)
            StickerAdsManager.getInstance().getNativeAd();
        else if(nativeClicked)
            nativeClicked=false;


        if(BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if(StickerAdsManager.getInstance() != null)
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(SettingActivity.this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.moreAppsHolder:
                // More apps and rate open their configured links in whatever app handles
                // ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink)));
                startActivity(browserIntent);
                break;
            case R.id.rateHolder:
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink)));
                startActivity(browserIntent2);
                break;
            case R.id.shareHolder:
                // Shares the app name as subject and the rate link as text.
                ShareToAll(getString(R.string.app_name),getString(R.string.rateLink));
                break;
            case R.id.privacyHolder:
                SettingActivity.this.startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a chooser titled with the
     * shareLinkText string, so the user picks the target app each time.
     */
    public void ShareToAll(String subject, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareLinkText)));
    }

    @Override
    public void onInterstitialClose(String placementId) {
        finish();
    }


    @Override
    public void onNativeClicked() {
        // Requests the replacement native ad now and marks the click, so onResume after the user
        // returns from the ad does not request another.
        if(StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // A null ad or a missing holder hides the native area when the holder exists; a real ad
        // sets nativeLoaded and hides the banner first.
        if(unifiedNativeAd != null && NativeHolder != null) {

            nativeLoaded =true;

            BannerHolder.setVisibility(View.GONE);



            // Inflated without a parent; it is attached to NativeHolder only after the ad is
            // bound.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_small, null);
            //Map UnifiedNativeAdView
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(
                    reformatText(unifiedNativeAd.getHeadline(),30));
            ((TextView) adView.getBodyView()).setText(
                    reformatText(unifiedNativeAd.getBody(),90));
            ((TextView) adView.getCallToActionView()).setText(
                    reformatText(unifiedNativeAd.getCallToAction(),15));

            // Headline, body and call-to-action are cut to 30, 90 and 15 characters above; a
            // 42-character headline, for example, shows its first 30 plus "...". The views must be
            // mapped before setNativeAd binds the ad to them.
            adView.setNativeAd(unifiedNativeAd);

            // Clearing first keeps a single native ad in the holder when another one loads later.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
        }
        else if(NativeHolder != null)
            NativeHolder.setVisibility(View.GONE);

    }

    /**
     * Cuts text longer than maxLength. Example: 40 characters with maxLength = 30 become 30
     * characters plus "..." (33 in all). Text of exactly maxLength characters is kept. Null gives "".
     */
    private CharSequence reformatText(CharSequence text, int maxLength) {
        if(text != null)
            if(text.length() > maxLength)
                return text.subSequence(0,maxLength)+"...";
            else
                return text;
        else
            return "";
    }

    @Override
    public void onRewardedVideoEnds(String placementId, boolean isCompleted) {

    }

    @Override
    public void onBannerLoaded() {
        // A banner that loads after a native ad stays hidden.
        if(BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner: the old AdView is destroyed and removed, then a new banner
        // from the manager is added when an instance exists.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(StickerAdsManager.getInstance() != null)
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));

        }
    }

    @Override
    public void onInterstitialLoaded(String placementId) {
    }

    @Override
    public void onInterstitialShow(String placementId) {

    }
}
