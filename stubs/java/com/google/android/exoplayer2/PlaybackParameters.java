/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters (not served by Maven
 * Central). The stand-in player always plays at normal speed, so it never reports a change.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
