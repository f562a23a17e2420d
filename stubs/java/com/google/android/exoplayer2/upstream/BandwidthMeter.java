/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.BandwidthMeter (not served by
 * Maven Central).
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** Returned by getBitrateEstimate before any transfer has ended. */
    long NO_ESTIMATE = -1;

    /** Bits per second of the last finished transfer. */
    long getBitrateEstimate();
}
