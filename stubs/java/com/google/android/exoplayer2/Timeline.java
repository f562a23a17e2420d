/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (not served by Maven Central):
 * reported through onTimelineChanged when a source is prepared; it carries nothing.
 */
package com.google.android.exoplayer2;

public final class Timeline {

    Timeline() {
    }
}
