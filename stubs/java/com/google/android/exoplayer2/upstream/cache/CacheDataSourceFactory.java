/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
 * (not served by Maven Central): data sources that answer from the cache (keyed by the URI) and, on
 * a miss, fetch the whole file through the upstream factory and store it before handing it out.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String key = uri.toString();
                File cached = cache.getCachedFile(key);
                if (cached != null) {
                    return new FileInputStream(cached);
                }
                // Reads the whole file into memory first; ExoPlayer's CacheDataSource caches as it
                // reads.
                byte[] bytes = DataSource.readAll(upstreamFactory.createDataSource(), uri);
                cache.put(key, bytes);
                return new ByteArrayInputStream(bytes);
            }
        };
    }
}
