/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource (not served
 * by Maven Central): one media file at a URI, read through a DataSource.Factory and parsed by an
 * ExtractorsFactory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;

    /** The stand-in reports load events only to the player: eventHandler and eventListener (callers pass null) are ignored. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public long load() throws IOException {
        // The whole file is read into memory before parsing; ExoPlayer streams it instead.
        return extractorsFactory.readDurationMs(DataSource.readAll(dataSourceFactory.createDataSource(), uri));
    }

    @Override
    public boolean isLooping() {
        return false;
    }
}
