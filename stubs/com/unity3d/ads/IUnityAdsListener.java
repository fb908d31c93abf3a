// Stand-in for the Unity Ads SDK interface com.unity3d.ads.IUnityAdsListener (not the real SDK; no
// fill unless a test switches it on).
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
