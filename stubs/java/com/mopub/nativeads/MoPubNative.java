/*
 * Stand-in for MoPub's native ad loader, com.mopub.nativeads.MoPubNative (not served by Maven
 * Central), cut to what the Home feed needs to fill its List<NativeAd>. There is no ad server: the
 * caller names the app layout the ad is shown in, and every request is filled with one NativeAd
 * whose createAdView inflates that layout. Use:
 *
 *   new MoPubNative(context, R.layout.list_home_ad_view, new MoPubNative.MoPubNativeNetworkListener() {
 *       public void onNativeLoad(NativeAd nativeAd) { ...put it at the ad row, notify the adapter... }
 *       public void onNativeFail(String errorCode) { ...leave the row's entry null... }
 *   }).makeRequest();
 *
 * The callback (always onNativeLoad) comes on the main looper.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(String errorCode);
    }

    /** Where the privacy icon of a stand-in ad leads. */
    static final String PRIVACY_INFORMATION_URL = "https://www.mopub.com/optout";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int adLayoutId;
    private final MoPubNativeNetworkListener listener;

    /**
     * Takes a layout id where MoPub takes an ad unit id string, and needs no registered renderer.
     */
    public MoPubNative(Context context, int adLayoutId, MoPubNativeNetworkListener listener) {
        this.adLayoutId = adLayoutId;
        this.listener = listener;
    }

    public void makeRequest() {
        final NativeAd ad = new NativeAd(adLayoutId, new StaticNativeAd(PRIVACY_INFORMATION_URL));
        mainHandler.post(() -> listener.onNativeLoad(ad));
    }
}
