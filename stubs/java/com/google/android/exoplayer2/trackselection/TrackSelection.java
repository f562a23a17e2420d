/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelection (not
 * served by Maven Central). The stand-in player plays a file as a whole and selects no tracks.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes track selections for a DefaultTrackSelector. */
    interface Factory {
    }
}
