// Stand-in for Google Analytics' HitBuilders (com.google.android.gms:play-services-analytics), which Maven
// Central does not serve. Builds an empty parameter map for a hit (the Tracker keeps no hits).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            // Empty; the real builder already holds the screenview hit type.
            return new HashMap<>();
        }
    }
}
