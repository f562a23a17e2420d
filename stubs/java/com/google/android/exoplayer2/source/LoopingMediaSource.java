/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.LoopingMediaSource (not served
 * by Maven Central): plays its child source over and over, so the player never reaches STATE_ENDED.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public long load() throws IOException {
        return childSource.load();
    }

    @Override
    public boolean isLooping() {
        return true;
    }
}
