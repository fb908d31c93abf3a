/*
 * Sets up process-wide state at startup: onCreate stores the application context and display size
 * in static fields, creates the ad manager, counts stickers and fonts into the Constants
 * singleton, and clears the cache directory when the installed version code differs from the
 * recorded one. The memory callbacks pass memory pressure on to Glide. deleteCache reads the
 * static context, so that field must be assigned first.
 */
package com.example.stickerappv_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.helper.GlideApp;

import java.io.File;

public class ApplicationClass extends MultiDexApplication {
    /**
     * Display size in pixels at startup; only onCreate sets it, so a later rotation leaves it
     * unchanged.
     */
    public static int WIDTH_SCREEN;
    public static int HEIGHT_SCREEN;
    public static Context applicationContext=null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before deleteCache, which takes the package manager and preferences from this
        // field rather than from its argument.
        applicationContext = getApplicationContext();
        DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
        WIDTH_SCREEN = dm.widthPixels;
        HEIGHT_SCREEN = dm.heightPixels;

        new StickerAdsManager(this,true);
        countRes();



        checkAppReplacingState();
        deleteCache(applicationContext);

    }

    private void countRes() {

        // Any exception, such as one from listRaw, is printed and skips the rest, leaving the font
        // count unset.
        try {
            Constants.getInstance().stickerCount = Constants.getInstance().listRaw(getString(R.string.sticker_prefix),ApplicationClass.this);
            String [] fontNames = getAssets().list("font");
            // An empty font folder counts as 0; only a null listing falls back to the integer
            // resource.
            if (fontNames != null) {
                Constants.getInstance().fontCount = fontNames.length;
            }
            else
            {
                Constants.getInstance().fontCount = getResources().getInteger(R.integer.fonts_number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCache(Context context) {
        try {
            int versionCode = 1;
            try {
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            SharedPreferences prefs = applicationContext.getSharedPreferences(
                    "CACHE", Context.MODE_PRIVATE);
            int lastVersion = prefs.getInt("version", 0);
            // Example: stored 3 and installed 4 deletes the cache and stores 4, so the next launch
            // skips it; on first run the default 0 forces one clearing.
            if (lastVersion != versionCode) {
                deleteDir(context.getCacheDir());

                // The version is recorded even if deletion failed partway, so the deletion is not
                // retried until the version changes again.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("version", versionCode);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, leaving that child's later
     * siblings and the directory; a null, missing or unlistable path gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) return false;
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        //Clear cache of glide
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //Clear glide
        GlideApp.get(this).trimMemory(level);
    }

    private void checkAppReplacingState() {
        Resources res = getResources();
        if (res == null) {
            //Resource not found. We're in a bad state. Kill the process to avoid other
            //exceptions downstream.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
