/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelectionArray (not
 * served by Maven Central): the selections reported through onTracksChanged (none, in the stand-in).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
