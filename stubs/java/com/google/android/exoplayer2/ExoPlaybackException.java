/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlaybackException (not served by Maven
 * Central): the error handed to Player.EventListener.onPlayerError.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /** The media could not be loaded or read (its URL failed, or its bytes are not a known format). */
    static ExoPlaybackException createForSource(Exception cause) {
        return new ExoPlaybackException(cause);
    }
}
