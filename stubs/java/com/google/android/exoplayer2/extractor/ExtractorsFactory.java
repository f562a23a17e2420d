/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ExtractorsFactory (not served
 * by Maven Central). Its method is the stand-in's own plumbing, used by ExtractorMediaSource.
 */
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorsFactory {

    /** The duration in milliseconds of the media in these bytes; throws when no extractor reads them. */
    long readDurationMs(byte[] media) throws IOException;
}
