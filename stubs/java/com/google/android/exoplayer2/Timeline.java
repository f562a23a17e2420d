/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (not served by Maven Central):
 * what the stand-in player knows of a prepared source, reported through onTimelineChanged.
 */
package com.google.android.exoplayer2;

public final class Timeline {

    final long durationMs;
    final boolean looping;

    Timeline(long durationMs, boolean looping) {
        this.durationMs = durationMs;
        this.looping = looping;
    }
}
