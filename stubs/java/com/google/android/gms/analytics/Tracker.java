// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics), which Maven
// Central does not serve. It takes the screen name and the hits it is sent and keeps none of them; nothing
// leaves the process.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
