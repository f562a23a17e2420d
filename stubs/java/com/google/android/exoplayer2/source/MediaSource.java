/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (not served by Maven
 * Central). Its two methods are the stand-in's own plumbing, used by the stand-in SimpleExoPlayer.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Opens the media through the source's data-source chain, reads it whole and returns its
     * duration in milliseconds. Blocks; the player calls it on a background thread.
     */
    long load() throws IOException;

    /** Whether playback starts over at the end instead of ending. */
    boolean isLooping();
}
