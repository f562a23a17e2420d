// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which Maven Central does
// not serve. Makes Trackers that drop the hits they are sent; nothing leaves the process.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * trackingId is ignored here, unlike in the real tracker.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
