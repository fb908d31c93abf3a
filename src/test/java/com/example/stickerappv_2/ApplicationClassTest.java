/*
 * Checks what ApplicationClass sets up at start and how the launcher screen hands over. The first
 * test reads the statics filled at start, shows the splash, then steps the paused main looper to
 * one millisecond before and exactly onto splash_screen_duration to pin down when GalleryActivity
 * is started. The second test drives onCreate twice against the CACHE preferences to show the
 * cache is emptied only when the stored version differs from the current versionCode. Statics
 * shared across Robolectric tests are put back after each test.
 */
package com.example.stickerappv_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.example.stickerappv_2.activity.SplashActivity;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.gallery.GalleryActivity;
import com.example.stickerappv_2.helper.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    @After
    public void tearDown() {
        // The Application and its ad statics would otherwise carry over into the next test in the
        // same JVM.
        TestDevice.reset();
    }

    @Test
    public void startShowsSplashThenOpensGallery() throws Exception {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // The screen size statics must equal the display metrics Robolectric reports for the
        // default device.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ApplicationClass.WIDTH_SCREEN);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, ApplicationClass.HEIGHT_SCREEN);
        assertNotNull(StickerAdsManager.getInstance());
        // The test expects six numbered sticker drawables to be counted, while the font count has
        // to match the fonts_number resource.
        assertEquals(6, Constants.getInstance().stickerCount);
        assertEquals(app.getResources().getInteger(R.integer.fonts_number), Constants.getInstance().fontCount);

        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), main.getComponent().getClassName());
        // The clock reading comes before setup, so the time left of the splash delay is measured
        // from no later than when the splash could have scheduled its hand-over.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertNotNull(splash.findViewById(R.id.app_bg).getBackground());
        ImageView logo = splash.findViewById(R.id.logoImage);
        // The logo drawable is set after setup, so the looper is run until it appears.
        assertTrue(TestDevice.idleUntil(() -> logo.getDrawable() != null));

        int duration = app.getResources().getInteger(R.integer.splash_screen_duration);
        long left = start + duration - SystemClock.uptimeMillis();
        // Idling to one millisecond short of the deadline must not yet start the next screen or
        // finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 1));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The last millisecond reaches the deadline: the gallery is started and the splash
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void clearsCacheOncePerVersionCode() throws Exception {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // versionCode is the value onCreate compares with the one stored under "version".
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SharedPreferences prefs = app.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        // the first start (before the test) stored the version
        assertEquals(versionCode, prefs.getInt("version", 0));

        // A top-level file and a file two folders deep cover both plain and recursive deletion.
        File png = TestDevice.png("kept.png", 2, 2, Color.RED);
        File nested = new File(app.getCacheDir(), "a/b");
        assertTrue(nested.mkdirs());
        File deep = new File(nested, "c.txt");
        assertTrue(deep.createNewFile());

        // With the stored version equal to the current one, onCreate leaves the cache untouched.
        app.onCreate();
        assertTrue(png.exists());
        assertTrue(deep.exists());

        // as on a first run: no stored version
        prefs.edit().clear().commit();
        // The cleared preferences read as version 0, which differs from versionCode, so onCreate
        // empties the cache and stores the version again.
        app.onCreate();
        assertFalse(png.exists());
        // The whole folder tree under the cache is gone, not only the files in it.
        assertFalse(new File(app.getCacheDir(), "a").exists());
        assertEquals(versionCode, prefs.getInt("version", 0));
    }
}
