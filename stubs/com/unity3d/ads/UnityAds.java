// Stand-in for the Unity Ads SDK class com.unity3d.ads.UnityAds (not the real SDK; no fill unless a
// test switches it on).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * initialize marks the SDK initialized and keeps the listener. Every placement is ready only while
 * initialized and a test has switched fill on. All callbacks come later on the main thread.
 * Statics outlive a test: call resetForTests() to clear the initialized state, listener and fill.
 */
public final class UnityAds {

    /** The stand-in knows no placement names, so its single ready callback names this one. */
    public static final String READY_PLACEMENT = "video";

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static boolean initialized = false;
    private static boolean testFill = false;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /** With fill on, later calls onUnityAdsReady(READY_PLACEMENT). */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        initialized = true;
        listener = unityAdsListener;
        final IUnityAdsListener l = unityAdsListener;
        if (testFill && l != null)
            post(() -> l.onUnityAdsReady(READY_PLACEMENT));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && testFill;
    }

    /**
     * When ready, later calls onUnityAdsStart and after that onUnityAdsFinish(COMPLETED);
     * otherwise later calls onUnityAdsError.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener l = listener;
        if (l == null)
            return;
        if (!initialized) {
            post(() -> l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized"));
        } else if (!testFill) {
            post(() -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no fill: " + placementId));
        } else {
            post(() -> {
                l.onUnityAdsStart(placementId);
                post(() -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
            });
        }
    }

    /** For tests only: true makes every placement ready once initialized; false (the default) is no fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** For tests only: back to not initialized, no listener and no fill. */
    public static void resetForTests() {
        initialized = false;
        testFill = false;
        listener = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
