/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
 * (not served by Maven Central): when a cache folder holds more than maxBytes, deletes its least
 * recently used files until it fits.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {

    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Trims cacheDir; the file just written (keep) is the last to go. */
    void evict(File cacheDir, final File keep) {
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(SimpleCache.SUFFIX));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong((File f) -> f.equals(keep) ? Long.MAX_VALUE : f.lastModified()));
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
            }
        }
    }
}
