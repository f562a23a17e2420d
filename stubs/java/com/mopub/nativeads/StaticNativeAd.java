/*
 * Stand-in for MoPub's com.mopub.nativeads.StaticNativeAd (not served by Maven Central): the
 * network-side part of a stand-in native ad (what NativeAd.getBaseNativeAd returns).
 */
package com.mopub.nativeads;

public class StaticNativeAd {

    private final String privacyInformationIconClickThroughUrl;

    StaticNativeAd(String privacyInformationIconClickThroughUrl) {
        this.privacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    /** The page the ad's privacy information icon opens. */
    public String getPrivacyInformationIconClickThroughUrl() {
        return privacyInformationIconClickThroughUrl;
    }
}
