/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not
 * served by Maven Central): the app makes one but reads media only through CacheDataSourceFactory,
 * so it keeps nothing it is given and hands out no data source.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
    }

    @Override
    public DataSource createDataSource() {
        // This throws, where ExoPlayer's factory returns a DefaultDataSource.
        throw new UnsupportedOperationException("the app reads media through CacheDataSourceFactory");
    }
}
