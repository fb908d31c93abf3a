/*
 * Robolectric tests of StickerAdsManager, covering banner, start and back interstitials, the
 * native ad on the settings screen, Unity video and the hasAds switch. MobileAds.setTestFill and
 * UnityAds.setTestFill decide whether an ad is available. The manager helper rebuilds the static
 * singleton and attaches a recording listener. Callbacks are posted to the main looper, so tests
 * run them with idle() or TestDevice.idleUntil before asserting. tearDown resets TestDevice after
 * every test, which lets each test set fill again from a known start.
 */
package com.example.stickerappv_2.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;
import com.example.stickerappv_2.activity.SettingActivity;
import com.example.stickerappv_2.gallery.GalleryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerAdsManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String placement = app.getString(R.string.Ad);
    /**
     * Only the first entry of the fireRate array is used; the settings test below asserts it is 2,
     * and the loops here call showAd that many times to reach one shown ad.
     */
    private final int rate = Integer.parseInt(app.getResources().getStringArray(R.array.fireRate)[0]);
    /**
     * Names of the listener methods called, in call order; the tests look for onInterstitialClose
     * to know an interstitial was dismissed.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    /** A manager built as the Application builds it, reporting to a listener that records the calls. */
    private StickerAdsManager manager(Context context) {
        // The test reads the manager back through getInstance, not from the constructor result, so
        // the static field is cleared first so that a manager left by another test cannot be
        // returned.
        StickerAdsManager.instance = null;
        new StickerAdsManager(context, true);
        // The dynamic proxy implements every AdManagerListener method by recording its name and
        // returning null.
        StickerAdsManager.getInstance().setAdManagerListener((StickerAdsManager.AdManagerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerAdsManager.AdManagerListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        return StickerAdsManager.getInstance();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so ad loads and callbacks posted there finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerHiddenWithoutFillAndShownWithFill() throws Exception {
        // Built before any fill is set, so the holder gets an AdView but has nothing to show.
        ViewGroup empty = Robolectric.buildActivity(GalleryActivity.class).setup().get().findViewById(R.id.BannerHolder);
        assertTrue(empty.getChildAt(0) instanceof AdView);
        assertTrue(TestDevice.idleUntil(() -> empty.getVisibility() == View.GONE));

        MobileAds.setTestFill(true);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        ViewGroup filled = gallery.get().findViewById(R.id.BannerHolder);
        idle();
        assertTrue(filled.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, filled.getVisibility());
        // Each resume brings a fresh banner in place of the last one.
        gallery.pause().resume();
        assertEquals(1, filled.getChildCount());
    }

    @Test
    public void startInterstitialLoadsAtSetupAndShows() throws Exception {
        MobileAds.setTestFill(true);
        StickerAdsManager ads = manager(app);
        idle();
        // The interstitial was requested when the manager was built, and idle() let that load
        // finish, so it can show at once.
        assertTrue(ads.showStartAd());
        assertTrue(TestDevice.idleUntil(() -> calls.contains("onInterstitialClose")));
    }

    @Test
    public void nativeAdReplacesSettingsBanner() throws Exception {
        MobileAds.setTestFill(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View nativeHolder = settings.findViewById(R.id.native_ad_holder);
        assertTrue(TestDevice.idleUntil(() -> nativeHolder.getVisibility() == View.VISIBLE));
        // When the native ad fills, the banner holder on the same screen is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.BannerHolder).getVisibility());
        assertEquals("Test ad headline", ((TextView) nativeHolder.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals("Test ad body text.", ((TextView) nativeHolder.findViewById(R.id.contentad_body)).getText().toString());
        assertEquals("Open", ((TextView) nativeHolder.findViewById(R.id.contentad_call_to_action)).getText().toString());
    }

    @Test
    public void settingsBackShowsInterstitialByFireRateAndFinishesOnClose() throws Exception {
        // With a rate of 2, the first back press is call 1 and finishes at once, while the second
        // reaches the rate and shows an interstitial, so that activity finishes only when the ad
        // closes.
        assertEquals(2, rate);
        StickerAdsManager.instance = null;
        MobileAds.setTestFill(true);
        new StickerAdsManager(app, true);
        idle();

        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        first.findViewById(R.id.backBtn).performClick();
        assertTrue(first.isFinishing());

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        second.findViewById(R.id.backBtn).performClick();
        // The interstitial is on screen, so finishing waits for its close callback.
        assertFalse(second.isFinishing());
        assertTrue(TestDevice.idleUntil(second::isFinishing));
    }

    @Test
    public void fireRateCountsAcceptedCallsOnlyAndResets() throws Exception {
        MobileAds.setTestFill(true);
        StickerAdsManager ads = manager(app);
        idle();
        // Two rounds show that the counter starts over after an ad shows. With rate 2, each round
        // is one refused call, then one accepted call, then one refused call while the ad is up.
        for (int round = 0; round < 2; round++) {
            for (int i = 1; i < rate; i++) {
                assertFalse(ads.showAd(placement));
            }
            assertTrue(ads.showAd(placement));
            // while the interstitial is on screen: refused and not counted
            assertFalse(ads.showAd(placement));
            assertTrue(TestDevice.idleUntil(() -> calls.contains("onInterstitialClose")));
            calls.clear();
            // Lets the next interstitial load after the close, ready for the second round.
            idle();
        }
    }

    @Test
    public void withoutFillNothingShowsAndUnityVideoStandsInForInterstitial() throws Exception {
        StickerAdsManager ads = manager(app);
        ads.loadUnityAds(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertFalse(ads.showStartAd());
        assertFalse(ads.showUnityAd());
        // With no fill the rate is still reached and the count starts over. Otherwise the first
        // call of the next loop would already show the video and fail.
        for (int i = 0; i < rate; i++) {
            assertFalse(ads.showAd(placement));
        }
        idle();

        // After the Unity video has fill, the rate-th call shows it and reports the same close
        // callback an interstitial would.
        UnityAds.setTestFill(true);
        for (int i = 1; i < rate; i++) {
            assertFalse(ads.showAd(placement));
        }
        assertTrue(ads.showAd(placement));
        assertTrue(TestDevice.idleUntil(() -> calls.contains("onInterstitialClose")));
    }

    @Test
    public void hasAdsNoTurnsEveryCallOff() throws Exception {
        // Resources that answer "no" for hasAds and delegate every other id to the application's
        // resources.
        Resources noAds = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.hasAds ? "no" : super.getString(id);
            }
        };
        MobileAds.setTestFill(true);
        UnityAds.setTestFill(true);
        // Only the manager sees these resources; the activities built below keep the real ones.
        StickerAdsManager ads = manager(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return noAds;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.loadUnityAds(activity);
        ads.getBanner(activity);
        ads.getNativeAd();
        idle();
        for (int i = 0; i < rate; i++) {
            assertFalse(ads.showAd(placement));
        }
        assertFalse(ads.showStartAd());
        assertFalse(ads.showUnityAd());
        // With hasAds off, loadUnityAds never initializes the Unity SDK.
        assertFalse(UnityAds.isInitialized());
        idle();
        // No load, show or close callback reached the listener.
        assertTrue(calls.isEmpty());
    }
}
