/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.BandwidthMeter (not served by
 * Maven Central).
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
