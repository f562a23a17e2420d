/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultLoadControl (not served by Maven
 * Central). The stand-in player always loads the whole media before it is ready, so there is
 * nothing to configure.
 */
package com.google.android.exoplayer2;

public final class DefaultLoadControl {

    public DefaultLoadControl() {
    }
}
