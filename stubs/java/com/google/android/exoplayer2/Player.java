/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Player (not served by Maven Central):
 * the playback state constants and the listener interface the app implements.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media prepared, or stopped, or failed. */
    int STATE_IDLE = 1;
    /** Media is being fetched; playback can't go on yet. */
    int STATE_BUFFERING = 2;
    /** Media is loaded; the position advances while playWhenReady is true. */
    int STATE_READY = 3;
    /** The position reached the end of a source that does not loop. */
    int STATE_ENDED = 4;

    /** Receives the player's events, always on the main looper. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();
    }
}
