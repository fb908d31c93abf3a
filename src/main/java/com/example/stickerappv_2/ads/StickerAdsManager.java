/*
 * Manages the app's AdMob interstitial, banner and native ads and its Unity video ads, with nearly
 * every path gated on the hasAds string resource being "yes". The constructor registers a static
 * single instance, starts the start-screen interstitial and builds one interstitial per configured
 * placement. showAd counts calls per placement and shows that placement's interstitial only when
 * the count reaches the placement's fire rate, falling back to a Unity video when none is loaded.
 * Outcomes reach the app through AdManagerListener, and the flags interstitialIsShow and
 * startedLoading are set on the show and reload paths and cleared by AdMob callbacks.
 */
package com.example.stickerappv_2.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.stickerappv_2.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class StickerAdsManager {

    /**
     * Set by the first constructor call; any later construction returns early and leaves its own
     * fields unset. exitApp clears it so a new construction can register again.
     */
    public static StickerAdsManager instance;
    /**
     * Set true on construction; showStartAd and showAd return false whenever it is false.
     */
    public static boolean inApp;

    private Context mContext;
    private AdManagerListener adManagerListener;

    private List<InterstitialAd> amInterstitialAds;
    private InterstitialAd amStartInterstitialAd;

    /**
     * One AdMob ad unit id per placement; a placement's number is its index here, in fireRates and
     * in fireRateCounter, so fireRates needs at least as many entries.
     */
    private String[] placementsAM;
    private String[] fireRates;
    /**
     * Counts showAd calls per placement since that placement last reached its fire rate.
     */
    private int[] fireRateCounter;

    private ArrayList<UnifiedNativeAd> arrayNativeAd;

    private UnityAdsListener unityAdsListener;
    /**
     * Set when a placement reload starts from showAd or onAdClosed, and cleared when any placement
     * finishes loading or fails.
     */
    private boolean startedLoading = false;
    /**
     * True from showing a placement interstitial until its onAdClosed; while true, showAd returns
     * false without counting the call.
     */
    private boolean interstitialIsShow = false;
    /**
     * Guards initAllAds so the interstitial list and counters are built only once, however many
     * callbacks call it.
     */
    private boolean isAllAdsInit = false;

    /**
     * Shared request reused for every placement load and banner.
     */
    private AdRequest adRequest;
    /**
     * Set by loadUnityAds; both Unity show methods pass it to UnityAds.show, so loadUnityAds must
     * have run first.
     */
    private Activity activityUnityAd;

    /**
     * Placement strings are the placement index in decimal for placement ads, and the StartAd,
     * ExitAd or RewardVideo resource text for the others.
     */
    public interface AdManagerListener{
        void onInterstitialLoaded(String placement);
        void onInterstitialShow(String placement);
        void onInterstitialClose(String placement);
        void onBannerLoaded();
        void onBannerFailedToLoad();
        void onBannerClicked();
        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd);
        void onNativeClicked();
        void onRewardedVideoEnds(String placement, boolean isCompleted);
    }

    /**
     * If an instance already exists, this returns before setting any field, so the new object is
     * left without a context; callers should use getInstance.
     */
    public StickerAdsManager(Context context, boolean unityAd){
        if(instance != null){
            return;
        }

        adRequest = new AdRequest.Builder().build();
        instance = this;
        arrayNativeAd = new ArrayList<>();
        mContext = context;
        try {
            // AdMob is initialized only when the app id resource is non-empty and not the literal
            // "app_id_za_adMob"; any exception is swallowed so construction carries on.
            if(!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID))
                    && mContext.getString(R.string.AdMobAppID).length() > 0)
                MobileAds.initialize(mContext, context.getString(R.string.AdMobAppID));
        }catch (Exception e){}

        placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);

        inApp = true;

        unityAdsListener = new UnityAdsListener();

        // The start ad's request goes out first; initAllAds then runs directly when ads are on, so
        // placements don't wait for the start ad, whose callbacks call initAllAds again to no
        // effect.
        loadAMStartInterstitial();
        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes"))
            initAllAds();
    }

    public void setAdManagerListener(AdManagerListener listener){
        adManagerListener = listener;
    }

    public static StickerAdsManager getInstance() {
        return instance;
    }

    /**
     * Creates the start interstitial once and reuses it; its callbacks report the StartAd string
     * as the placement.
     */
    private void loadAMStartInterstitial(){
        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            if (amStartInterstitialAd == null) {
                amStartInterstitialAd = new InterstitialAd(mContext);
                amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));
                amStartInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Log.v("INTERSTITIAL_START_AM", "onAdClosed");

                        if(adManagerListener != null){
                            adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.v("INTERSTITIAL_START_AM", "Error: " + i);

                        // Placement ads are still set up when the start ad fails.
                        initAllAds();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.v("INTERSTITIAL_START_AM", "onAdLoaded");

                        if(adManagerListener != null){
                            adManagerListener.onInterstitialLoaded(mContext.getResources().getString(R.string.StartAd));
                        }

                        initAllAds();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                        if(adManagerListener != null){
                            Log.v("INTERSTITIAL_START_AM", "onAdOpened");
                            adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                        }
                    }
                });
            }

            if (!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading()) {
                amStartInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Builds interstitial i for placementsAM[i], zeroes its counter, then requests a load for
     * every placement.
     */
    private void initAllAds(){
        if(isAllAdsInit)
            return;

        isAllAdsInit = true;

        amInterstitialAds = new ArrayList<>();
        fireRateCounter = new int[placementsAM.length];

        int index = 0;
        while (index < placementsAM.length){

            //AM
            amInterstitialAds.add(initAMInterstitial(placementsAM[index], index));
            fireRateCounter[index] = 0;
            index++;
        }

        loadAds();
    }

    private void loadAds(){
        for(int index = 0; index < placementsAM.length; index++){

            //AM
            if (!amInterstitialAds.get(index).isLoaded() || !amInterstitialAds.get(index).isLoading()) {
                amInterstitialAds.get(index).loadAd(adRequest);
            }
        }
    }

    /**
     * Returns true only when the start ad was loaded and shown. It does not set
     * interstitialIsShow, so it doesn't block showAd.
     */
    public boolean showStartAd(){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp){
            if(amStartInterstitialAd != null && amStartInterstitialAd.isLoaded()){
                amStartInterstitialAd.show();
                return true;
            }
        }

        return false;
    }

    /**
     * The placement must be a decimal index into placementsAM; a non-number throws
     * NumberFormatException and an out-of-range index throws ArrayIndexOutOfBoundsException.
     * Before setup finishes, the call starts setup and returns false without counting.
     */
    public boolean showAd(String placement){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes") && inApp) {

            if(isAllAdsInit){

                if(interstitialIsShow){
                    return false;
                }

                int plac = Integer.parseInt(placement);

                // With a fire rate of "3", calls one and two return false and call three resets
                // the counter and tries to show; a rate of "1" tries on every call.
                fireRateCounter[plac]++;

                int fireRate = Integer.parseInt(fireRates[plac]);

                if (fireRate == fireRateCounter[plac]) {
                    fireRateCounter[plac] = 0;

                    // am
                    if (amInterstitialAds.get(plac).isLoaded()) {
                        interstitialIsShow = true;
                        amInterstitialAds.get(plac).show();
                        return true;
                    }
                    // Allows only one reload from this path across all placements at a time. A
                    // finished load, failed or not, clears the flag.
                    if (!startedLoading) {
                        startedLoading = true;
                        amInterstitialAds.get(plac).loadAd(adRequest);
                    }
                    // Returns whether the Unity default video could be shown in place of the
                    // interstitial.
                    return showUnityAd();
                }
            }else {

                initAllAds();
            }

        }
        return false;
    }

    /**
     * Hands out a queued ad if there is one; otherwise the result arrives later through
     * onNativeLoaded. The listener is called without a null check, so it must be set first.
     */
    public void getNativeAd(){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {

            if (arrayNativeAd.isEmpty()) {
                createNativeAd();
            } else {
                adManagerListener.onNativeLoaded(arrayNativeAd.remove(0));
            }
        }
    }

    /**
     * Each call builds a new AdLoader for the nativeAM unit and passes the loaded ad straight to
     * the listener. Failures are only logged, so the caller gets no callback then.
     */
    private void createNativeAd(){

            AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.nativeAM));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adManagerListener.onNativeLoaded(unifiedNativeAd);
                }
            });

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adManagerListener.onNativeClicked();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.v("NATIVE_ADMOB: ", "onAdFailedToLoad = " + i);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * The index is captured so callbacks report the placement as String.valueOf(index), the same
     * string showAd parses.
     */
    private InterstitialAd initAMInterstitial(String adUnitId, final int index){
        final InterstitialAd mInterstitialAd = new InterstitialAd(mContext);

        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.v("INTERSTITIAL_AM", "onAdOpened");

                if(adManagerListener != null){
                    adManagerListener.onInterstitialShow(String.valueOf(index));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.v("INTERSTITIAL_AM", "onAdLoaded");
                // Clearing the flag lets showAd start another reload.
                startedLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.v("INTERSTITIAL_AM", "Failed " + i);
                startedLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "onAdClosed");

                // Clearing this lets the next showAd call show an ad again.
                interstitialIsShow = false;

                if(adManagerListener != null){
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                }

                // am
                if (!amInterstitialAds.get(index).isLoading() ||
                        !amInterstitialAds.get(index).isLoaded()) {
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }

            }
        });
        return mInterstitialAd;
    }

    /**
     * Always returns an AdView, but it is sized, given a unit id and loaded only when ads are on.
     * Its callbacks use adManagerListener without a null check.
     */
    public AdView getBanner(final Activity activity){

        AdView adView = new AdView(activity);

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {

            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                    Log.v("BANNER_AM", "onAdOpened");
                    adManagerListener.onBannerClicked();
                }

                @Override
                public void onAdFailedToLoad(int errCode)
                {
                    Log.v("BANNER_AM", "onAdFailedToLoad = " + errCode);
                    adManagerListener.onBannerFailedToLoad();
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    Log.v("BANNER_AM", "onAdLoaded");
                    adManagerListener.onBannerLoaded();
                }
            });

            // Rebuilds the shared request if it is null before loading.
            if (adRequest != null) {
                adView.loadAd(adRequest);
            } else {

                adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
            }
        }
        return adView;
    }

    /**
     * Stores the activity for later Unity show calls, then initializes the Unity SDK once, with
     * the exitUnity resource as game id, and sends its events to unityAdsListener.
     */
    public void loadUnityAds(Activity activity){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {

            activityUnityAd = activity;

            if (unityAdsListener == null) {
                unityAdsListener = new UnityAdsListener();
            }

            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
            }
        }
    }

    /**
     * Shows the DefaultVideo placement only when the SDK reports it ready; UnityAdsListener then
     * reports it to the app as ExitAd.
     */
    public boolean showUnityAd(){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {

            if(UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
                UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false without showing when the reward video isn't ready, so the caller can tell the
     * user no reward is available.
     */
    public boolean showUnityAdReward(){

        if(mContext.getResources().getString(R.string.hasAds).equalsIgnoreCase("yes")) {

            if (isUnityRewardLoaded()) {
                UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
                return true;
            }
        }

        return false;
    }

    private boolean isUnityRewardLoaded(){

        if(UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
            return true;
        }

        return false;
    }

    /**
     * Only clears the static reference; the next construction builds a fresh manager and loads its
     * ads again.
     */
    public void exitApp(){
        instance = null;
    }

    /**
     * Translates Unity placement ids into the strings the app receives: DefaultVideo becomes
     * ExitAd and RewardVideo stays RewardVideo, while other placements are ignored.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placement) {
            Log.v("UNITY_ADS", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String placement) {

            if(adManagerListener != null) {

                if(placement.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                }else if (placement.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))){
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState result) {

            if(adManagerListener != null) {

                if(placement.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                }

                if(placement.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))){
                    // Only a COMPLETED finish counts as rewarded; a skipped or failed video
                    // reports false.
                    if(UnityAds.FinishState.COMPLETED == result){
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), true);
                    }else {
                        adManagerListener.onRewardedVideoEnds(mContext.getResources().getString(R.string.RewardVideo), false);
                    }
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.v("UNITY_ADS", "onUnityAdsError = " + message);
        }
    }
}
