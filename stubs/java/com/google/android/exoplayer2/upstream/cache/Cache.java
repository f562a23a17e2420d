/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.Cache (not served by Maven
 * Central). getCachedFile and put are the stand-in's own plumbing, used by CacheDataSourceFactory:
 * whole media files stored under a key (the URI).
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {

    /** The file holding the bytes stored under key, or null when there are none. */
    File getCachedFile(String key);

    /** Stores data under key, replacing what was there, and returns the file holding it. */
    File put(String key, byte[] data) throws CacheException;

    /** The cache could not store or read its files. */
    class CacheException extends IOException {

        public CacheException(String message) {
            super(message);
        }

        public CacheException(Throwable cause) {
            super(cause);
        }
    }
}
