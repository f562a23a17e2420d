/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayer (not served by Maven Central):
 * only the older name ExoPlayer.EventListener that the app implements.
 */
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {

    /** The same events as Player.EventListener. */
    interface EventListener extends Player.EventListener {
    }
}
