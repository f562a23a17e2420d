/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.util.Util (not served by Maven Central):
 * only getUserAgent.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** "appName (Linux;Android release) ExoPlayerStandIn". */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's own ends in ExoPlayerLib/ and its version instead.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }
}
